/*
 * Uploads one batch of pay attachments through the bank plugin and records the outcome. doBiz
 * hands off to submitUpload, which sets the given EBContext and logging MDC on the executing
 * thread. It resolves the IUpload implementation named by the first attachment and calls it while
 * holding an FEPAccess for the bank version and login. Attachments the plugin returns are saved,
 * and on any throwable every batch attachment is marked FAIL and saved. Afterwards, if any batch
 * attachment has FAIL status, a fixed tip is added to the linked payment's bank message.
 */
package kd.ebg.aqap.business.payment.task;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.file.atomic.IUpload;
import kd.ebg.aqap.business.payment.bank.BankAttachmentRequest;
import kd.ebg.aqap.business.payment.bank.BankAttachmentResponse;
import kd.ebg.aqap.common.entity.biz.status.AttachmentState;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.repository.PaymentInfoRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.lock.FEPAccess;
import kd.ebg.egf.common.framework.lock.FEPAccessUtil;
import kd.ebg.egf.common.framework.service.file.PayAttachmentService;
import kd.ebg.egf.common.framework.task.AbstractTask;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;
import kd.ebg.egf.common.model.file.PayAttachment;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.slf4j.MDC;

public class AttachmentUploadTask extends AbstractTask {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(AttachmentUploadTask.class);
    private BankAttachmentRequest bankAttachmentRequest;
    private EBContext context;
    /**
     * MDC keys under which the context's identifiers are placed, so log lines can be matched to
     * this request.
     */
    private static final String REQUEST_SEQ_ID_KEY = "requestSeqID";
    private static final String BIZ_NAME_KEY = "bizName";
    private static final String BIZ_SEQ_KEY = "bizSeqID";
    private static final String CUSTOMER_ID = "customerID";
    private static final String BANK_VERSION_ID = "bankVersionID";

    public AttachmentUploadTask(BankAttachmentRequest bankAttachmentRequest,EBContext context){
        this.bankAttachmentRequest = bankAttachmentRequest;
        this.context = context;
    }
    @Override
    public Object doBiz() {
        BankAttachmentResponse bankAttachmentResponse = submitUpload(bankAttachmentRequest,context);
        return bankAttachmentResponse;
    }
    /**
     * The returned response wraps the request's own attachment list, not the plugin's response, so
     * callers see the statuses as they stand on the request objects.
     */
    private BankAttachmentResponse submitUpload(BankAttachmentRequest bankAttachmentRequest, EBContext context) {
        List<PayAttachment> payAttachments = bankAttachmentRequest.getPayAttachments();
        // The first attachment decides the bank version and implementation class for the whole
        // batch. An empty list fails here with IndexOutOfBoundsException.
        PayAttachment attachment = payAttachments.get(0);
        // The task runs on a pool thread, so the context and MDC are set again here rather than
        // inherited from the job that built them.
        EBContext.setContext(context);
        PayAttachmentService payAttachmentService = SpringContextUtil.getBean(PayAttachmentService.class);
        // Bank MDC entries are cleared first so values left on this thread by an earlier task do
        // not show up in these logs.
        MDCUtil.clearBankMDC();
        MDCUtil.initMDC(context);
        MDC.put("bussiness_type", "bussiness_process");
        MDC.put(REQUEST_SEQ_ID_KEY, context.getRequestSeqID());
        MDC.put(BIZ_SEQ_KEY, context.getBizSeqID());
        MDC.put(CUSTOMER_ID, context.getCustomID());
        MDC.put(BIZ_NAME_KEY, context.getBizName());
        MDC.put(BANK_VERSION_ID, context.getBankVersionID());
        logger.infoIndex(String.format(ResManager.loadKDString("开始进行附件上传业务处理,%s", "AttachmentUploadTask_0", "ebg-aqap-business"),context.getLogger_batch_no()));
        IUpload upload = (IUpload) BankBundleManager.getInstance().getImplByClassName(attachment.getBankVersionID(), IUpload.class, attachment.getImplClassName());
        logger.info("银行插件的实现类为：{}", attachment.getImplClassName());

        FEPAccess access = null;
        try {
            // Parameter setup and FEP access happen inside the try, so a failure there is handled
            // like an upload failure and marks the batch FAIL.
            EBContext.initParameter();
            access = FEPAccessUtil.access(context.getBankVersionID(), context.getBankLoginID());
            BankAttachmentResponse bankAttachmentResponse = upload.upload(bankAttachmentRequest);
            // Only a non-null response that has attachments is saved. Otherwise nothing is written
            // on this path.
            if (bankAttachmentResponse != null && CollectionUtil.isNotEmpty(bankAttachmentResponse.getPayAttachments())) {
                payAttachmentService.updateAll(bankAttachmentResponse.getPayAttachments());
            }
        } catch (Throwable e) {
            logger.error("附件上传异常", e);
            if (CollectionUtil.isNotEmpty(payAttachments)) {
                for (PayAttachment payAttachment : payAttachments) {
                    payAttachment.setStatus(AttachmentState.FAIL.getId());
                    payAttachment.setStatusName(AttachmentState.FAIL.getEnName());
                    payAttachment.setStatusMsg(AttachmentState.FAIL.getCnName());
                    // The throwable's message is cut to its first 255 characters before it is
                    // stored as the bank message. A null or empty message is stored unchanged.
                    String error = e.getMessage();
                    if (StringUtils.isNotEmpty(error) && error.length() > 255) {
                        error = error.substring(0, 255);
                    }
                    payAttachment.setBankMsg(error);
                }
                payAttachmentService.updateAll(payAttachments);
            }
        } finally {
            // Release also runs when access was never obtained, and in that case it receives null.
            FEPAccessUtil.release(access);
            MDC.put("bussiness_type", "bussiness_process");
            // Failure is judged on the request's attachments. Both a caught exception and a FAIL
            // status set on these objects by the plugin lead to the payment message update.
            List<PayAttachment> list = payAttachments.stream().filter(payAttachment ->
                    payAttachment.getStatus().equals(AttachmentState.FAIL.getId())).collect(Collectors.toList());
            if (CollectionUtil.isNotEmpty(list)) {
                PaymentInfoRepository paymentInfoRepository = SpringContextUtil.getBean(PaymentInfoRepository.class);
                // Only the payment linked to the first failed attachment is updated.
                PaymentInfo paymentInfo = paymentInfoRepository.findByBankDetailSeqID(list.get(0).getBankDetailSeqID());
                StringBuilder sb = new StringBuilder();
                if (StringUtils.isNotEmpty(paymentInfo.getBankMsg())) {
                    sb.append(paymentInfo.getBankMsg());
                }

                String tips = ResManager.loadKDString("附件上传银行失败，请与银行联系确认失败附件内容或通过银企日志确认附件传输情况", "AttachmentUploadTask_1", "ebg-aqap-business");
                // The tip is added at most once. An empty message becomes the tip alone, and a
                // message that already contains it is kept. Any other message, such as "timeout",
                // becomes "timeout," followed by the tip.
                if (StringUtils.isEmpty(paymentInfo.getBankMsg())) {
                    sb.append(tips);
                } else if (!paymentInfo.getBankMsg().contains(tips)) {
                    sb.append(",").append(tips);
                }
                paymentInfo.setBankMsg(sb.toString());
                paymentInfoRepository.updateAll(Lists.newArrayList(paymentInfo));
            }
        }
        BankAttachmentResponse bankAttachmentResponse = new BankAttachmentResponse();
        bankAttachmentResponse.setPayAttachments(payAttachments);
        return bankAttachmentResponse;
    }
}
