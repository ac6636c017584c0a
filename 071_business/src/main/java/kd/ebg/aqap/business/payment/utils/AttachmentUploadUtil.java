/*
 * Builds a separate context for a bank batch's attachment upload, records it as a task row and
 * queues it, then returns without waiting. The new context takes customer, bank version and login
 * from the batch's first attachment and gets a fresh request number. Its log ids come from the
 * calling thread's context, so the upload's logs join the payment's logs.
 */
package kd.ebg.aqap.business.payment.utils;

import java.util.List;

import kd.ebg.aqap.business.payment.bank.BankAttachmentRequest;
import kd.ebg.aqap.business.payment.pool.EBThreadPools;
import kd.ebg.aqap.business.payment.task.AttachmentUploadTask;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.framework.service.file.PayAttachmentService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.file.PayAttachment;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

/**
 * Starts the upload of a bank batch's payment attachments once the payment itself was accepted.
 * The upload runs as an AttachmentUploadTask on the attachment pool of the batch's customer and
 * bank login; a failed upload is retried by AttachmentUploadJob.
 */
public class AttachmentUploadUtil {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(AttachmentUploadUtil.class);

    public static void async(String bankBatchSeqID, String loggerBatchNo) {
        List<PayAttachment> attachments = PayAttachmentService.getInstance().findByBankBatchSeqId(bankBatchSeqID);
        // With no attachments, no row is recorded and nothing is queued.
        if (CollectionUtil.isEmpty(attachments)) {
            logger.info("银行批次{}没有需要上传的附件", bankBatchSeqID);
            return;
        }
        PayAttachment first = attachments.get(0);
        EBContext current = EBContext.getContext();
        EBContext context = EBContext.builder().createTime(System.currentTimeMillis())
                .customID(first.getCustomID())
                .requestSeqID(Sequence.genSequence())
                .bizName("attachmentUpload").subBizName("attachmentUpload")
                .bankVersionID(first.getBankVersionID()).bankLoginID(first.getBankLoginID())
                .bizSeqID(bankBatchSeqID)
                .logBizSeqID(current == null ? Sequence.genSequence() : current.getLogBizSeqID())
                .logRequestSeqID(current == null ? Sequence.genSequence() : current.getLogRequestSeqID())
                .loggerBatchNo(loggerBatchNo).loggerDetailNo(bankBatchSeqID)
                .build();
        // Falls back to a new empty BankAcnt when the calling context has no account.
        context.setBankAcnt(current != null && current.getBankAcnt() != null ? current.getBankAcnt() : new BankAcnt());
        BankAttachmentRequest request = new BankAttachmentRequest();
        request.setPayAttachments(attachments);
        // Stays empty if recording fails; the upload is still queued and runs unwrapped by the
        // pool's submit, and updateBizTask ignores the empty id.
        String taskID = "";
        try {
            taskID = EBThreadPools.createBizTask(context);
        } catch (Throwable e) {
            logger.error("创建附件上传业务任务记录失败：" + e.getMessage());
        }
        AttachmentUploadTask task = new AttachmentUploadTask(request, context);
        task.setTaskId(taskID);
        // The returned Future is not kept, so the upload's outcome is seen only through its row
        // and the logs.
        EBThreadPools.getAttachmentUploadThreadPool(context.getCustomID(), context.getBankLoginID()).submit(task);
        logger.info("银行批次{}的{}个附件已提交上传", bankBatchSeqID, attachments.size());
    }
}
