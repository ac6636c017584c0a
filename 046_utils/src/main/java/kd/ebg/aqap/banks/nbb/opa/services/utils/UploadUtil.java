/*
 * Uploads the attachments stored for a payment batch to the bank and reports the outcome.
 * uploadAttachment loads the attachments by the batch sequence ID, builds a logging and login
 * context from the first one, installs it as the current EBContext, then hands all attachments to
 * AttachmentUploadImpl.doBiz. The response is success with the bank reference IDs only when every
 * returned attachment has SUCCESS status, fail otherwise, and notExist when none are stored.
 */
package kd.ebg.aqap.banks.nbb.opa.services.utils;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.banks.nbb.opa.services.payment.oversea.AttachmentUploadImpl;
import kd.ebg.aqap.business.payment.bank.BankAttachmentRequest;
import kd.ebg.aqap.business.payment.bank.BankAttachmentResponse;
import kd.ebg.aqap.common.entity.biz.status.AttachmentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.framework.service.file.PayAttachmentService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.file.PayAttachment;

public class UploadUtil {

    private PayAttachmentService payAttachmentService;

    public UploadUtil() {
        this.payAttachmentService = SpringContextUtil.getBean(PayAttachmentService.class);
    }

    /**
     * Each call builds a new instance, so the Spring bean lookup in the constructor runs again
     * every time.
     */
    public static UploadUtil getInstance() {
        return new UploadUtil();
    }

    public UploadResponse uploadAttachment(PaymentInfo paymentInfo) {
        List<PayAttachment> payAttachments = payAttachmentService.findByBankBatchSeqId(paymentInfo.getBankBatchSeqID());
        // Returns before any context is built or bank call is made.
        if (payAttachments.isEmpty()) {
            return UploadResponse.notExist();
        }

        // Only the first attachment supplies the customer, bank version and login ID, though the
        // whole list is sent.
        PayAttachment payAttachment = payAttachments.get(0);
        EBContext context = EBContext.builder()
                .createTime(System.currentTimeMillis())
                .customID(payAttachment.getCustomID())
                .logRequestSeqID(paymentInfo.getBankBatchSeqID())
                .bizName("attachmentUpload")
                .subBizName("attachmentUpload")
                .bankVersionID(payAttachment.getBankVersionID())
                .bankLoginID(payAttachment.getBankLoginID())
                .logBizSeqID(paymentInfo.getBankBatchSeqID())
                .bizSeqID(Sequence.genSequence())
                .requestSeqID(Sequence.genSequence())
                .loggerBatchNo(paymentInfo.getBankBatchSeqID())
                .loggerDetailNo(Sequence.genSequence())
                .loggerBankNo(Sequence.genSequence())
                .build();
        BankAcnt bankAcnt = new BankAcnt();
        context.setBankAcnt(bankAcnt);
        // Set before doBiz is called, so the upload runs under this context.
        EBContext.setContext(context);

        BankAttachmentRequest bankAttachmentRequest = new BankAttachmentRequest();
        bankAttachmentRequest.setPayAttachments(payAttachments);
        BankAttachmentResponse bankAttachmentResponse = new AttachmentUploadImpl()
                .doBiz(bankAttachmentRequest);
        List<String> fileUploadCodes = new ArrayList<>(2);
        List<PayAttachment> attachments = bankAttachmentResponse.getPayAttachments();
        for (PayAttachment attachment : attachments) {
            if (attachment.getStatus().intValue() == AttachmentState.SUCCESS.getId()) {
                fileUploadCodes.add(attachment.getBankRefID());
            }
        }
        // For example, 3 returned with 2 successful gives 2 != 3, so fail and the codes are
        // dropped; an empty returned list gives success with no codes.
        return fileUploadCodes.size() != attachments.size() ?
                UploadResponse.fail() :
                UploadResponse.success(fileUploadCodes);
    }
}
