/*
 * Sends payment attachments to the bank in two stages. First, pack builds a CMRB81 request for
 * each file, and parse stores the UFileId that comes back as the attachment's file ID.
 * attachmentRelatePay then links the files to their payment. It writes a GBK text index of the
 * accepted attachments, uploads that index by SFTP and sends a CMRB82 request naming it. The
 * bank's reply settles each attachment's state. The two stages share the context's running params:
 * pack records the payment's implementation class under "pay_impl", and the link request reads it
 * to choose COD_BUS_TYP.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.oversea;

import com.google.common.collect.Lists;
import com.jcraft.jsch.ChannelSftp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Packer;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Parser;
import kd.ebg.aqap.banks.abc.dc.service.AcntNumberHelper;
import kd.ebg.aqap.business.file.AbstractAttachmentSftpImpl;
import kd.ebg.aqap.common.entity.biz.status.AttachmentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.repository.PaymentInfoRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.file.PayAttachment;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.file.FileCommonUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class AttachmentUploadImpl extends AbstractAttachmentSftpImpl {

    /**
     * Extensions the bank accepts for linking. The match is case-sensitive, so "scan.PDF" yields
     * "PDF" and is skipped.
     */
    private List<String> suffixs = Lists.newArrayList("pdf", "jpg", "jpeg", "bmp", "png");
    private EBGLogger logger = EBGLogger.getInstance().getLogger(AttachmentUploadImpl.class);

    /**
     * Builds the index and link request for attachments that all belong to the payment of the
     * first element's BankDetailSeqID. That payment supplies the account, currency and bank
     * reference. An empty list fails at get(0).
     */
    @Override
    protected void attachmentRelatePay(List<PayAttachment> payAttachments, ChannelSftp sftpChannel) {

        StringBuilder builder = new StringBuilder();
        int num = 0;
        List<PayAttachment> relateAttachments = Lists.newArrayList();
        PaymentInfoRepository paymentInfoRepository = SpringContextUtil.getBean(PaymentInfoRepository.class);
        // A single payment lookup serves every attachment, because the code assumes they share the
        // first element's payment.
        PaymentInfo info = paymentInfoRepository.findByBankDetailSeqID(payAttachments.get(0).getBankDetailSeqID());
        for (int i = 0; i < payAttachments.size(); i++) {
            PayAttachment attachment = payAttachments.get(i);
            // The ID only exists when parse saw a "0000" reply for this file, so files that failed
            // the first stage are left out here.
            if (StringUtils.isEmpty(attachment.getFileID())) {
                logger.info(String.format("附件%s上传后未获取到Ufile_ID，跳过附件关联", attachment.getFileName()));
                continue;
            }
            String fileName = attachment.getFileName();
            // With no dot, lastIndexOf gives -1, so the whole name becomes the "extension". That
            // value is then rejected unless the name itself equals one of the listed suffixes.
            String lastWith = fileName.substring(fileName.lastIndexOf(".") + 1);
            if (!suffixs.contains(lastWith)) {
                logger.info(String.format("附件%s格式不在银行支持范围内，跳过附件关联", attachment.getFileName()));
                continue;
            }
            // One index line per attachment:
            // fileID|_|ext|_|fileName|_|yyyyMMddHHmmss|_|bankRefID|_| followed by CRLF. For
            // example, ID U1 and a.pdf give "U1|_|pdf|_|a.pdf|_|<timestamp>|_|<ref>|_|".
            builder.append(attachment.getFileID()).append("|_|")//ufile_id
                    .append(lastWith).append("|_|")//FMTID
                    .append(fileName).append("|_|").append(
                            LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")))//时间戳
                    .append("|_|").append(info.getBankRefID()).append("|_|").append("\r\n");
            // num becomes AMT_UFILE in the request. It must match the lines written and the size
            // of relateAttachments.
            num++;
            relateAttachments.add(attachment);
        }
        // If every attachment was skipped, nothing is written or sent, and no attachment state is
        // changed here.
        if (num > 0) {
            logger.info("附件关联交易文件上传内容:{}", builder.toString());
            // The name is the seq ID, "_CMRB82_", a second-resolution timestamp and ".txt". It is
            // also sent as BatchFileName, so the bank can find the uploaded file under this name.
            String localFileName = payAttachments.get(0).getBankDetailSeqID() + "_CMRB82" + "_" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + ".txt";
            String uploadLocalPath = super
                    .getOverseaAttachmentPath(payAttachments.get(0).getBankVersionID());
            String filePath = uploadLocalPath + File.separator + localFileName;
            try {
                // The index is written in GBK. Any I/O or encoding error becomes a service
                // exception before anything is uploaded.
                try (FileOutputStream fileOutputStream = new FileOutputStream(FileCommonUtils.getFileByPath(uploadLocalPath, localFileName));
                     OutputStreamWriter out = new OutputStreamWriter(fileOutputStream, "GBK");
                ) {
                    out.write(builder.toString());
                    out.flush();
                }
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("附件关联文件生成失败,%s", "AttachmentUploadImpl_0", "ebg-aqap-banks-abc-dc"), e.getMessage()), e);
            }
            //2.文件通过sftp上传到农行
            boolean uploadStatus = super.uploadToBankBySFTP(sftpChannel, uploadLocalPath, localFileName, RequestContextUtils.getBankParameterValue("upload_sftp_path"));
            if (uploadStatus) {

                // The link request repeats the payer province, account and currency used in pack.
                // It ties the file to the payment through NUM_SEQ_REQ, the bank reference.
                Element abcRoot = ABC_DC_Packer.createABCRoot4New("CMRB82", Sequence.genSequence());
                Element cmp = JDomUtils.addChild(abcRoot, "Cmp");
                JDomUtils.addChild(cmp, "DbProv", AcntNumberHelper.getAreaCodeByPaymentInfo(info, false));
                JDomUtils.addChild(cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(info.getAccNo()));
                JDomUtils.addChild(cmp, "DbCur", info.getCurrency());
                Element tulip = JDomUtils.addChild(abcRoot, "Tulip");
                Element its = JDomUtils.addChild(tulip, "ITS");
                JDomUtils.addChild(its, "NUM_SEQ_REQ", info.getBankRefID());
                JDomUtils.addChild(its, "NUM_BUS_NO", "");
                JDomUtils.addChild(its, "AMT_UFILE", String.valueOf(num));
                JDomUtils.addChild(its, "COD_MODU_TYP", "RM");
                Map<String, String> runningParams = EBContext.getContext().getRunningParams();
                // COD_BUS_TYP is PAN0 for GFRB10PayImpl, NMN0 for GFRB13PayImpl and empty
                // otherwise. When running params are null, the element is left out altogether.
                if (runningParams != null) {
                    String COD_BUS_TYP = "";
                    String pay_impl = runningParams.get("pay_impl");
                    if ("kd.ebg.aqap.banks.abc.dc.service.payment.oversea.GFRB10PayImpl".equalsIgnoreCase(pay_impl)) {
                        COD_BUS_TYP = "PAN0";
                    } else if ("kd.ebg.aqap.banks.abc.dc.service.payment.oversea.GFRB13PayImpl".equalsIgnoreCase(pay_impl)) {
                        COD_BUS_TYP = "NMN0";
                    }
                    JDomUtils.addChild(its, "COD_BUS_TYP", COD_BUS_TYP);
                }

                JDomUtils.addChild(cmp, "BatchFileName", localFileName);
                JDomUtils.addChild(abcRoot, "FileFlag", "1");
                String rqstStr = ABC_DC_Packer.covert2ABCMessage(abcRoot);
                String rspStr = super.sendAndRecvMsg(rqstStr);
                // The bank's answer is applied only to the attachments written to the index file.
                paserRelate(relateAttachments, rspStr);

            } else {
                // When the SFTP upload fails, every attachment passed in is marked FAIL, including
                // the ones skipped above.
                payAttachments.forEach(attachment -> setUploadStatus(attachment, AttachmentState.FAIL, "", ResManager.loadKDString("关联附件上传sftp失败", "AttachmentUploadImpl_1", "ebg-aqap-banks-abc-dc")));

            }
        }


    }

    /**
     * Gives every linked attachment the same outcome: SUCCESS when the header code is "0000" (any
     * case), otherwise FAIL. Either way the bank's code and message are kept.
     */
    private void paserRelate(List<PayAttachment> payAttachments, String rspStr) {
        Element eleRoot = ABC_DC_Parser.parseString2Root(rspStr);
        BankResponse bankResponse = ABC_DC_Parser.parseHeader(eleRoot);
        if ("0000".equalsIgnoreCase(bankResponse.getResponseCode())) {
            payAttachments.forEach(attachment ->
                    setUploadStatus(attachment, AttachmentState.SUCCESS, bankResponse.getResponseCode(), bankResponse.getResponseMessage()));

        } else {
            payAttachments.forEach(attachment ->
                    setUploadStatus(attachment, AttachmentState.FAIL, bankResponse.getResponseCode(), bankResponse.getResponseMessage()));

        }

    }

    /**
     * Builds the CMRB81 upload request for one attachment, with a fresh sequence number. It saves
     * the payment's implementation class so the later link request can derive COD_BUS_TYP.
     */
    @Override
    public String pack(PayAttachment attachment) {
        Element eleRoot = ABC_DC_Packer.createABCRoot4New(getBizCode(), Sequence.genSequence());
        Element cmpElement = JDomUtils.addChild(eleRoot, "Cmp");
        PaymentInfoRepository paymentInfoRepository = SpringContextUtil.getBean(PaymentInfoRepository.class);
        PaymentInfo info = paymentInfoRepository.findByBankDetailSeqID(attachment.getBankDetailSeqID());
        Map<String, String> runningParams = EBContext.getContext().getRunningParams();
        // The params map is created and set on the context when missing, so the "pay_impl" entry
        // survives until attachmentRelatePay.
        if (runningParams == null) {
            runningParams = new HashMap<>(5);
            EBContext.getContext().setRunningParams(runningParams);
        }
        runningParams.put("pay_impl", info.getImplClassName());
        JDomUtils.addChild(cmpElement, "DbProv", AcntNumberHelper.getAreaCodeByPaymentInfo(info, false));
        JDomUtils.addChild(cmpElement, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(info.getAccNo()));
        JDomUtils.addChild(cmpElement, "DbCur", info.getCurrency());
        JDomUtils.addChild(cmpElement, "BatchFileName", attachment.getFileName());
        JDomUtils.addChild(eleRoot, "FileFlag", "1");
        Element corp = JDomUtils.addChild(eleRoot, "Corp");
        JDomUtils.addChild(corp, "FileType", "1");
        return ABC_DC_Packer.covert2ABCMessage(eleRoot);
    }

    /**
     * On "0000" it copies Corp/UFileId into the attachment's file ID and marks it SUBMITED, not
     * SUCCESS. SUCCESS only comes once the CMRB82 link is accepted.
     */
    @Override
    public void parse(PayAttachment attachment, String responseStr) {
        Element eleRoot = ABC_DC_Parser.parseString2Root(responseStr);
        BankResponse bankResponse = ABC_DC_Parser.parseHeader(eleRoot);
        if ("0000".equalsIgnoreCase(bankResponse.getResponseCode())) {

            Element corp = JDomUtils.getChildElement(eleRoot, "Corp");
            String uFileId = JDomUtils.getChildText(corp, "UFileId");
            attachment.setFileID(uFileId);

            setUploadStatus(attachment, AttachmentState.SUBMITED, bankResponse.getResponseCode(), bankResponse.getResponseMessage());
        } else {
            setUploadStatus(attachment, AttachmentState.FAIL, bankResponse.getResponseCode(), bankResponse.getResponseMessage());
        }
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "CMRB81";
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
