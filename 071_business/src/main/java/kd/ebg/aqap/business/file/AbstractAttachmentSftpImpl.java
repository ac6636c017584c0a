/*
 * doBiz first runs the message round for each attachment and marks failures one by one. It then
 * opens one SFTP channel for the whole batch and passes every attachment to attachmentRelatePay.
 * Without a channel, all attachments are marked failed, including those whose message round
 * succeeded. The channel and its session are closed after linking, whether it returns or throws.
 */
package kd.ebg.aqap.business.file;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.Session;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.bank.BankAttachmentRequest;
import kd.ebg.aqap.business.payment.bank.BankAttachmentResponse;
import kd.ebg.aqap.common.entity.biz.status.AttachmentState;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.file.PayAttachment;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

/**
 * Attachment upload for banks that take each attachment by message (pack, send, receive, parse
 * per attachment) and then link the uploaded files to their payment through a file sent over
 * SFTP (attachmentRelatePay). The SFTP server is the bank login's upload_sftp_* parameters.
 */
public abstract class AbstractAttachmentSftpImpl extends AbstractAttachmentImpl {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractAttachmentSftpImpl.class);

    /**
     * Links the uploaded attachments to their payment; sets the final upload states.
     */
    protected abstract void attachmentRelatePay(List<PayAttachment> payAttachments, ChannelSftp sftpChannel);

    @Override
    public BankAttachmentResponse doBiz(BankAttachmentRequest request) {
        List<PayAttachment> payAttachments = request.getPayAttachments();
        // A null or empty list is returned at once, so no SFTP connection is opened.
        if (CollectionUtil.isEmpty(payAttachments)) {
            return new BankAttachmentResponse(payAttachments);
        }
        prepareAttachment(payAttachments);
        for (PayAttachment payAttachment : payAttachments) {
            try {
                String requestStr = pack(payAttachment);
                String responseStr = sendAndRecvMsg(requestStr);
                parse(payAttachment, responseStr);
            } catch (Exception e) {
                logger.error("附件上传银行出现异常：" + payAttachment.getFileName(), e);
                setUploadStatus(payAttachment, AttachmentState.FAIL, "", cut(e.getMessage()));
            }
        }
        // Opened only after all messages have been sent; null means the connection could not be
        // made.
        ChannelSftp channelSftp = getChannelSftp();
        if (channelSftp == null) {
            // Overwrites every attachment's state with FAIL, even ones the message round had set,
            // because none of them can be linked.
            setUploadStatus(payAttachments, AttachmentState.FAIL, "",
                    ResManager.loadKDString("附件关联交易的SFTP连接失败。", "AbstractAttachmentSftpImpl_0", "ebg-aqap-business", new Object[0]));
            return new BankAttachmentResponse(payAttachments);
        }
        try {
            attachmentRelatePay(payAttachments, channelSftp);
        } finally {
            // Closes the connection even if attachmentRelatePay throws; that exception still
            // leaves doBiz.
            disconnect(channelSftp);
        }
        return new BankAttachmentResponse(payAttachments);
    }

    private void disconnect(ChannelSftp channelSftp) {
        try {
            // The session is read before the channel is closed. Errors while closing are only
            // logged, so they do not replace the linking result.
            Session session = channelSftp.getSession();
            channelSftp.disconnect();
            if (session != null) {
                session.disconnect();
            }
        } catch (Exception e) {
            logger.error("关闭SFTP连接出现异常", e);
        }
    }

    /**
     * Keeps the first 255 characters, so 400 characters become 255; shorter or null messages pass
     * through unchanged.
     */
    private static String cut(String message) {
        if (message != null && message.length() > 255) {
            return message.substring(0, 255);
        }
        return message;
    }
}
