/*
 * Uploads payment attachments one at a time. For each attachment doBiz first posts the file to the
 * bank and hands the bank's answer to parseUpload, then packs, sends and parses the message about
 * it. uploadFile builds the post from getUploadBody and getBinaryBodyName, and the scheme of the
 * URL that getUploadUrl assembles picks HTTPS or HTTP. A failure in any step marks only that
 * attachment failed, and the loop goes on.
 */
package kd.ebg.aqap.business.file;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.bank.BankAttachmentRequest;
import kd.ebg.aqap.business.payment.bank.BankAttachmentResponse;
import kd.ebg.aqap.common.entity.biz.status.AttachmentState;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.file.PayAttachment;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Attachment upload for banks that take the file itself by an HTTP(S) multipart post to the bank
 * login's address (exchangeProtocol, ip, exchangePort) plus getUploadUri, then a message that
 * refers to the uploaded file (pack, send, receive, parse per attachment).
 */
public abstract class AbstractAttachmentHttpImpl extends AbstractAttachmentImpl {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractAttachmentHttpImpl.class);

    /**
     * Path of the upload on the bank's server.
     */
    public abstract String getUploadUri();

    /**
     * Form fields sent with the file; null for none.
     */
    public abstract Map<String, String> getUploadBody();

    /**
     * Name of the form part holding the file.
     */
    public abstract String getBinaryBodyName();

    /**
     * Reads the answer to the file upload (for example the file id the message then refers to).
     */
    public abstract void parseUpload(PayAttachment payAttachment, String rspStr);

    @Override
    public BankAttachmentResponse doBiz(BankAttachmentRequest request) {
        List<PayAttachment> payAttachments = request.getPayAttachments();
        // A null or empty list comes back wrapped as it is, without preparing anything or
        // contacting the bank.
        if (CollectionUtil.isEmpty(payAttachments)) {
            return new BankAttachmentResponse(payAttachments);
        }
        // Runs once over the whole list before any attachment is uploaded.
        prepareAttachment(payAttachments);
        for (PayAttachment payAttachment : payAttachments) {
            try {
                // Order matters: parseUpload must put the upload's answer onto the attachment
                // before pack builds the message that refers to it.
                String uploadRsp = uploadFile(payAttachment);
                parseUpload(payAttachment, uploadRsp);
                String requestStr = pack(payAttachment);
                String responseStr = sendAndRecvMsg(requestStr);
                parse(payAttachment, responseStr);
            } catch (Exception e) {
                // Caught per attachment, so the remaining attachments are still uploaded.
                logger.error("附件上传银行出现异常：" + payAttachment.getFileName(), e);
                String message = e.getMessage();
                // Keeps at most 255 characters: a 300-character message keeps characters 0 to 254,
                // and a null message stays null.
                if (message != null && message.length() > 255) {
                    message = message.substring(0, 255);
                }
                setUploadStatus(payAttachment, AttachmentState.FAIL, "", message);
            }
        }
        // Returns the same list, now carrying each attachment's upload state.
        return new BankAttachmentResponse(payAttachments);
    }

    private String uploadFile(PayAttachment payAttachment) {
        // The file is looked for under the attachment path of the attachment's bank version; a
        // missing file throws, and doBiz turns that into FAIL.
        String localPath = getOverseaAttachmentPath(payAttachment.getBankVersionID());
        File file = new File(localPath, payAttachment.getFileName());
        if (!file.exists()) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("附件不存在：%s。", "AbstractAttachmentHttpImpl_0", "ebg-aqap-business", new Object[0]), file.getPath()));
        }
        // A null body becomes an empty map, so the post still goes out with only the file part.
        Map<String, String> body = getUploadBody() == null ? new HashMap<>(1) : getUploadBody();
        // An empty part name falls back to "file".
        String partName = StringUtils.isEmpty(getBinaryBodyName()) ? "file" : getBinaryBodyName();
        String url = getUploadUrl();
        // The scheme comes from the URL built below, so exchangeProtocol decides which upload call
        // is used.
        if (url.startsWith("https")) {
            return uploadToBankByHttps(url, localPath, payAttachment.getFileName(), partName, body);
        }
        return uploadToBankByHttp(url, localPath, payAttachment.getFileName(), partName, body);
    }

    private String getUploadUrl() {
        String protocol = RequestContextUtils.getBankParameterValue("exchangeProtocol");
        String ip = RequestContextUtils.getBankParameterValue("ip");
        String port = RequestContextUtils.getBankParameterValue("exchangePort");
        String scheme = protocol != null && protocol.trim().equalsIgnoreCase("HTTPS") ? "https" : "http";
        StringBuilder url = new StringBuilder(scheme).append("://").append(ip);
        if (StringUtils.isNotEmpty(port)) {
            url.append(':').append(port.trim());
        }
        String uri = getUploadUri();
        if (StringUtils.isNotEmpty(uri)) {
            // A slash is added only when the uri lacks one; an empty uri leaves just the host and
            // port.
            if (!uri.startsWith("/")) {
                url.append('/');
            }
            url.append(uri);
        }
        return url.toString();
    }
}
