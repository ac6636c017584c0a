/*
 * Uploads the attachments of an oversea payment one at a time, and each attachment's outcome is
 * written on the attachment itself. doBiz prepares each file locally, builds the gateway URL from
 * the login parameters, posts the file over http or https as chosen by that URL, and hands the
 * answer to parse. A failed preparation marks that attachment FAIL without sending anything. A
 * failure while sending or parsing marks it UNKNOWN. The same list is returned, so the caller
 * reads the statuses, messages and file codes from the objects it passed in.
 */
package kd.ebg.aqap.banks.nbb.opa.services.payment.oversea;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.file.AbstractAttachmentImpl;
import kd.ebg.aqap.business.payment.bank.BankAttachmentRequest;
import kd.ebg.aqap.business.payment.bank.BankAttachmentResponse;
import kd.ebg.aqap.common.entity.biz.status.AttachmentState;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.file.PayAttachment;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Uploads each attachment of an oversea payment to the open platform: a multipart post (part
 * "file", fields fileName and batchNo) to the login's gateway at {@link #UPLOAD_URI}. The JSON
 * answer's code "000000" means taken, and its data.fileCode is the code the payment then refers
 * to (kept as the attachment's bank reference and file id).
 */
public class AttachmentUploadImpl extends AbstractAttachmentImpl {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(AttachmentUploadImpl.class);

    /**
     * Appended after host and port by getUploadUrl.
     */
    public static final String UPLOAD_URI = "/api/file/upload";

    @Override
    public BankAttachmentResponse doBiz(BankAttachmentRequest request) {
        List<PayAttachment> payAttachments = request.getPayAttachments();
        // A null or empty list is returned as it came, and no connection is made.
        if (CollectionUtil.isEmpty(payAttachments)) {
            return new BankAttachmentResponse(payAttachments);
        }
        for (PayAttachment payAttachment : payAttachments) {
            // an attachment that cannot be fetched from the file service fails alone, nothing of it is sent
            try {
                // Preparing each attachment alone keeps one missing file from stopping the others.
                // NbbOpaTest expects nothing to be sent for a file that cannot be prepared.
                prepareAttachment(Collections.singletonList(payAttachment));
            } catch (Exception e) {
                logger.error("附件准备失败：" + payAttachment.getFileName(), e);
                setUploadStatus(payAttachment, AttachmentState.FAIL, "", ResManager.loadKDString("附件不存在。",
                        "AttachmentUploadImpl_0", "ebg-aqap-banks-nbb-opa", new Object[0]));
                continue;
            }
            // The folder comes from the bank version ID, and the uploader gets the folder and the
            // file name separately.
            String localPath = getOverseaAttachmentPath(payAttachment.getBankVersionID());
            Map<String, String> fields = new HashMap<>(4);
            fields.put("fileName", payAttachment.getFileName());
            // batchNo ties the file to the payment's bank batch, and NbbOpaTest checks that every
            // post carries it.
            fields.put("batchNo", payAttachment.getBankBatchSeqID());
            try {
                String url = getUploadUrl();
                // getUploadUrl yields only http or https schemes, so this test picks between the
                // two uploaders.
                String rsp = url.startsWith("https")
                        ? uploadToBankByHttps(url, localPath, payAttachment.getFileName(), "file", fields)
                        : uploadToBankByHttp(url, localPath, payAttachment.getFileName(), "file", fields);
                parse(payAttachment, rsp);
            } catch (Exception e) {
                // A failure here may come after the post has gone out. The attachment is therefore
                // marked UNKNOWN rather than FAIL, unlike the preparation failure above.
                logger.error("附件上传银行出现异常：" + payAttachment.getFileName(), e);
                String message = e.getMessage();
                // The message is cut to its first 255 chars, so a 300-char message keeps chars 0
                // to 254. A null message stays null.
                if (message != null && message.length() > 255) {
                    message = message.substring(0, 255);
                }
                setUploadStatus(payAttachment, AttachmentState.UNKNOWN, "", message);
            }
        }
        return new BankAttachmentResponse(payAttachments);
    }

    private String getUploadUrl() {
        String protocol = RequestContextUtils.getBankParameterValue("exchangeProtocol");
        String ip = RequestContextUtils.getBankParameterValue("ip");
        String port = RequestContextUtils.getBankParameterValue("exchangePort");
        StringBuilder url = new StringBuilder(protocol != null && "HTTP".equalsIgnoreCase(protocol.trim()) ? "http" : "https").append("://").append(ip);
        if (StringUtils.isNotEmpty(port)) {
            url.append(':').append(port.trim());
        }
        return url.append(UPLOAD_URI).toString();
    }

    /**
     * The upload is a multipart form, there is no message to pack.
     */
    @Override
    public String pack(PayAttachment payAttachment) {
        return null;
    }

    @Override
    public void parse(PayAttachment payAttachment, String responseData) {
        JSONObject rsp = JSONObject.parseObject(responseData);
        String code = rsp.getString("code");
        String msg = rsp.getString("msg");
        JSONObject data = rsp.getJSONObject("data");
        String fileCode = data == null ? null : data.getString("fileCode");
        // Both are required: a "000000" answer without data or without fileCode is marked FAIL,
        // with the bank's code and msg kept.
        if ("000000".equals(code) && StringUtils.isNotEmpty(fileCode)) {
            payAttachment.setFileID(fileCode);
            payAttachment.setBankRefID(fileCode);
            setUploadStatus(payAttachment, AttachmentState.SUCCESS, code, msg);
        } else {
            setUploadStatus(payAttachment, AttachmentState.FAIL, code, msg);
        }
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "attachmentUpload";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("境外付款附件上传", "AttachmentUploadImpl_1", "ebg-aqap-banks-nbb-opa", new Object[0]);
    }
}
