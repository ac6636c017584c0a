/*
 * Uploads one attachment of an oversea payment to the bank through the SDK ServiceBean and records
 * the result on the attachments. The file is read from the oversea attachment directory for the
 * attachment's bank version. It is sent with the bank batch sequence as its file group, a fresh
 * trace number and a token. A success code stores the returned file id, a bank error code marks
 * the upload FAIL, a missing file marks it FAIL, and any other exception marks it UNKNOWN.
 */
package kd.ebg.aqap.banks.zsb.opa.services.payment.oversea;

import com.alibaba.fastjson.JSON;
import com.czb.sap.sdk.ServiceBean;
import com.czb.sap.sdk.inf.UploadFileIn;
import com.czb.sap.sdk.inf.UploadFileOut;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.zsb.opa.services.token.TokenService;
import kd.ebg.aqap.banks.zsb.opa.services.utils.SdkInit;
import kd.ebg.aqap.business.file.AbstractAttachmentImpl;
import kd.ebg.aqap.business.payment.bank.BankAttachmentRequest;
import kd.ebg.aqap.business.payment.bank.BankAttachmentResponse;
import kd.ebg.aqap.common.entity.biz.status.AttachmentState;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.file.PayAttachment;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 上传境外付款附件
 */
public class AttachmentUploadImpl extends AbstractAttachmentImpl {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(AttachmentUploadImpl.class);

    public String pack(PayAttachment payAttachment) {
        return null;
    }

    public void parse(PayAttachment payAttachment, String bankReturnMsg) {

    }

    @Override
    public BankAttachmentResponse doBiz(BankAttachmentRequest evt) {
        List<PayAttachment> payAttachments = evt.getPayAttachments();
        // A null or empty list returns at once, so the bank is never called.
        if (CollectionUtil.isEmpty(payAttachments)){
            return new BankAttachmentResponse(payAttachments);
        }
        super.prepareAttachment(payAttachments);
        //只上传第一个附件
        PayAttachment payAttachment = payAttachments.get(0);
        String overseaAttachmentPath = super.getOverseaAttachmentPath(payAttachment.getBankVersionID());
        String fileName = payAttachment.getFileName();

        // The full path is the oversea directory and the file name joined by the platform
        // separator.
        Path path = Paths.get(overseaAttachmentPath + File.separator + fileName);

        try {
            UploadFileIn uploadFileIn = new UploadFileIn();
            uploadFileIn.setFilename(fileName);
            uploadFileIn.setFilegroup(payAttachment.getBankBatchSeqID());
            uploadFileIn.setTraceno(Sequence.genSequence());
            // A missing file makes readAllBytes throw NoSuchFileException, which the first catch
            // turns into FAIL with an "attachment does not exist" message.
            uploadFileIn.setFile(Files.readAllBytes(path));
            // The request is logged before the token is set, so the token is not part of this log
            // line.
            logger.info("文件上传请求报文:{}", JSON.toJSONString(uploadFileIn));
            uploadFileIn.setToken(TokenService.getInstance().getToken());
            UploadFileOut uploadFileOut = ServiceBean.getService(SdkInit.getTenantKey()).uploadFile(uploadFileIn);
            logger.info("文件上传响应报文:{}", JSON.toJSONString(uploadFileOut));

            String statusCode = uploadFileOut.getResultcode();
            String statusDesc = uploadFileOut.getResultdesc();
            //上传附件结果：000000：成功
            if ("000000".equalsIgnoreCase(statusCode)) {
                String fileID = uploadFileOut.getFileid();
                logger.info("上传附件成功，fileid：{}。", fileID);
                payAttachment.setFileID(fileID);
                // Success status is applied to the whole list, whereas the failure paths mark only
                // the first attachment.
                setUploadStatus(payAttachments, AttachmentState.SUCCESS, "", statusDesc);

            } else {
                logger.info("上传附件失败，状态码{}。", statusDesc);
                setUploadStatus(payAttachment, AttachmentState.FAIL, "", statusDesc);
            }
        } catch (FileNotFoundException | NoSuchFileException e) {
            logger.error(e.getMessage());
            setUploadStatus(payAttachment, AttachmentState.FAIL, "", ResManager.loadKDString("附件不存在。","AttachmentUploadImpl_0","ebg-aqap-banks-zsb-opa", new Object[]{}));
        } catch (Exception e) {
            logger.error(e.getMessage());
            String message = e.getMessage();
            // Error text is capped at 255 characters: a 300-character message keeps its first 255.
            if (StringUtils.isNotEmpty(message) && message.length() > 255){
                message = message.substring(0,255);
            }
            // Any exception other than a missing file, such as an SDK or token error, leaves the
            // state UNKNOWN rather than FAIL.
            setUploadStatus(payAttachment, AttachmentState.UNKNOWN, "", message);
        }
        // Returns the same list it received, now carrying the updated states and, on success, the
        // file id.
        return new BankAttachmentResponse(payAttachments);
    }

    public String getDeveloper() {
        return "";
    }

    public String getBizCode() {
        return "uploadFile";
    }

    public String getBizDesc() {
        return "";
    }
}
