/*
 * Uploads the attachment files of an overseas payment batch to the bank's file server and returns
 * the setId the bank assigns to them. uploadFile looks up the batch's attachments by bank batch
 * sequence ID and calls doUpload. doUpload prepares the files and collects the paths of those
 * found under the oversea attachment root. It then builds an encrypted request and posts the
 * request and files through DCHelper.sendFileMsg. parse(String) reads the setId from the reply,
 * and doUpload writes it into every attachment as its bank reference ID.
 */
package kd.ebg.aqap.banks.cmb.opa.service.payment.oversea.upload;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmb.opa.BankBusinessConfig;
import kd.ebg.aqap.banks.cmb.opa.util.JsonUtil;
import kd.ebg.aqap.banks.cmb.opa.util.MsgPacker;
import kd.ebg.aqap.banks.cmb.opa.util.MsgParser;
import kd.ebg.aqap.business.file.AbstractAttachmentHttpImpl;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.framework.service.file.PayAttachmentService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.file.PayAttachment;
import kd.ebg.egf.common.utils.string.StringUtils;

public class AttachmentUploadImpl extends AbstractAttachmentHttpImpl {
    EBGLogger logger = EBGLogger.getInstance().getLogger(AttachmentUploadImpl.class);

    @Override
    public String getUploadUri() {
        return "/cdcserver/upload";
    }

    @Override
    public Map<String, String> getUploadBody() {
        return null;
    }

    @Override
    public String getBinaryBodyName() {
        return null;
    }

    @Override
    public void parseUpload(PayAttachment payAttachment, String rspStr) {
    }

    @Override
    public String pack(PayAttachment payAttachment) {
        return null;
    }

    @Override
    public void parse(PayAttachment payAttachment, String rspStr) {
    }

    /**
     * Delegates to the base class's prepareAttachment, which doUpload calls before it looks for
     * the files on disk.
     */
    public void prepareAttachmentList(List<PayAttachment> payAttachments) {
        super.prepareAttachment(payAttachments);
    }

    public String getAttachmentPath(String bankVersionId) {
        return super.getOverseaAttachmentPath(bankVersionId);
    }

    public String doUpload(List<PayAttachment> payAttachments) {
        String setId = "";
        // In pre-cloud mode nothing is uploaded: uploadFileByProxy only logs a warning and returns
        // an empty setId.
        if (BankBusinessConfig.isPreCloud()) {
            return uploadFileByProxy(payAttachments);
        }

        this.prepareAttachmentList(payAttachments);
        // The first attachment's bank version ID picks the root folder for all of them, so
        // payAttachments must not be empty.
        String rootPath = getAttachmentPath(payAttachments.get(0).getBankVersionID());
        List<String> filePathList = new ArrayList(1);
        boolean isContainsChinese = false;
        // One file name with Chinese characters stops the scan and cancels the whole upload. Files
        // that do not exist on disk are skipped without error.
        for (PayAttachment payAttachment : payAttachments) {
            if (StringUtils.containsChinese(payAttachment.getFileName())) {
                isContainsChinese = true;
                break;
            } else {
                File file = new File(rootPath, payAttachment.getFileName());
                if (file.exists()) {
                    filePathList.add(file.getPath()); // 获取文件路径
                }
            }
        }
        if (!isContainsChinese) {
            // The request body is empty. The head carries the biz code FILUPIFS and a fresh
            // sequence, and DCHelper sends the encrypted result as the DATA form field.
            JSONObject head = JsonUtil.getHead(getBizCode(), Sequence.genSequence());
            JSONObject body = new JSONObject();
            JSONObject request = JsonUtil.getrequest(head, body);
            String encryptData = MsgPacker.getEncryptData(request, logger, getBizCode());

            String rsp = DCHelper.sendFileMsg(encryptData, filePathList, getBizCode());
            // The raw reply is unwrapped by MsgParser.getReceMsg before parse(String) looks for
            // the setId.
            setId = this.parse(MsgParser.getReceMsg(rsp, logger));
            // Every attachment of the batch gets the same setId, including an empty one when the
            // reply held none.
            for (PayAttachment payAttachment : payAttachments) {
                payAttachment.setBankRefID(setId);
            }

        } else {
            // In this branch nothing is sent and the method returns an empty setId.
            logger.warn(ResManager.loadKDString("附件名称包含中文字符，不符合接口规范，附件上传服务终止。",
                    "AttachmentUploadImpl_1", "ebg-aqap-banks-cmb-opa", new Object[0]));
        }
        return setId;
    }

    private String uploadFileByProxy(List<PayAttachment> payAttachments) {
        logger.warn(ResManager.loadKDString("前置机云直连模式暂不支持式境外支付附件上传接口。",
                "AttachmentUploadImpl_0", "ebg-aqap-banks-cmb-opa", new Object[0]));
        return "";
    }

    public String parse(String rspStr) {
        String setId = "";
        BankResponse response = MsgParser.getResponse(rspStr, logger);
        // Any header code other than SUC0000, compared case-sensitively here, yields an empty
        // setId instead of an exception.
        if (!"SUC0000".equals(response.getResponseCode())) {
            return setId;
        }
        JSONObject request = JSONObject.parseObject(rspStr);
        JSONObject resp = request.getJSONObject("response");
        JSONObject body = resp.getJSONObject("body");
        if (body == null) {
            return setId;
        }
        JSONArray fileList = body.getJSONArray("fileList");
        // Takes the first non-empty setId in fileList. For example, entries with setId null and
        // then S1 yield S1. If no entry has one, the last entry's value, possibly null or empty,
        // is returned.
        for (int i = 0; i < fileList.size(); i++) {
            JSONObject item = fileList.getJSONObject(i);

            setId = item.getString("setId");
            // 找第一个有效的setId
            if (StringUtils.isNotEmpty(setId)) {
                break;
            }
        }
        return setId;
    }

    /**
     * 上传付款所在批次的附件，返回setId，无附件时返回空串
     */
    public String uploadFile(PaymentInfo paymentInfo) {
        // The payment's file list only decides whether to upload. The files actually sent are the
        // attachments stored under the payment's bank batch sequence ID.
        if (StringUtils.isNotEmpty(paymentInfo.getFileList())) {
            String bankBatchSeqID = paymentInfo.getBankBatchSeqID();
            List<PayAttachment> payAttachments = PayAttachmentService.getInstance().findByBankBatchSeqId(bankBatchSeqID);
            if (payAttachments.size() == 0) {
                return "";
            }
            return doUpload(payAttachments);
        }
        return "";
    }

    @Override
    public String getDeveloper() {
        return "sk";
    }

    public String getBizCode() {
        return "FILUPIFS";
    }

    public String getBizDesc() {
        return "To upload the attachment files of oversea pay.";
    }
}
