/*
 * Hands one pay request's packaged batches to the pay thread pool keyed by customer and bank
 * login. run walks the set and gives each batch its own error handling. submit reads the
 * batch-level values from the batch's first entry and resolves the account, login and bank
 * currency. It then builds the bank request and an EBContext, checks the submit lock and, when the
 * batch is not locked, records a task and submits a BankPayTask.
 */
package kd.ebg.aqap.business.payment.utils;

import java.util.List;
import java.util.Set;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.cache.CachePayStorage;
import kd.ebg.aqap.business.payment.pool.EBThreadPools;
import kd.ebg.aqap.business.payment.task.BankPayTask;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.entity.base.EBRequest;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Hands the packaged bank batches of one pay request to BankPayTask, one task per batch, on the
 * pay pool of the batch's customer and bank login. A batch whose bank batch number is already
 * locked (being paid or queried) is not handed over again; BankPayTask releases the lock.
 */
public class SubmitPayRunnale implements Runnable {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(SubmitPayRunnale.class);

    /**
     * Each element is one bank batch; its first entry stands for the whole batch.
     */
    private final Set<List<PaymentInfo>> set;

    private final EBRequest payRequest;

    public SubmitPayRunnale(Set<List<PaymentInfo>> set, EBRequest payRequest) {
        this.set = set;
        this.payRequest = payRequest;
    }

    @Override
    public void run() {
        // Empty or null batches are skipped, and each batch has its own try, so a failure in one
        // still lets the rest be submitted.
        for (List<PaymentInfo> infos : set) {
            if (infos == null || infos.isEmpty()) {
                continue;
            }
            try {
                submit(infos);
            } catch (Throwable e) {
                // The batch stays PACKAGED in the store and may be submitted again.
                logger.error("付款批次提交线程池出现异常，银行批次号：" + infos.get(0).getBankBatchSeqID(), e);
            }
        }
    }

    private void submit(List<PaymentInfo> infos) {
        PaymentInfo info = infos.get(0);
        String bankBatchSeqID = info.getBankBatchSeqID();
        String customID = info.getCustomID();
        String bankVersionID = info.getBankVersionID();

        BankAcnt bankAcnt = BankAcntService.getInstance().selectByCustomIDAndAccNo(info.getAccNo(), customID);
        // The login on the payment wins; the account's login is the fallback, and the login is
        // null when the account is unknown.
        String bankLoginID = StringUtils.isNotEmpty(info.getBankLoginID()) ? info.getBankLoginID()
                : (bankAcnt == null ? null : bankAcnt.getBankLoginId());
        // the payment carries the bank's code of its currency (PaymentConvert); the account's is an ISO code
        String bankCurrency = StringUtils.isNotEmpty(info.getCurrency()) ? info.getCurrency()
                : (bankAcnt == null ? null : CurrencyUtils.convert2Bank(bankAcnt.getCurrency(), bankVersionID, customID));
        // The bank request is built before the lock check below, so it is built even for a batch
        // that is then skipped.
        BankPayRequest bankPayRequest = PaymentUtil.prepareBankPayRequest(infos, bankAcnt, bankCurrency);

        String subBizName = info.getSubBizType();
        // A link-pay type on the first entry overrides the sub business name.
        if (StringUtils.isNotEmpty(info.getLinkpayType())) {
            subBizName = "linkPay";
        }
        // A missing request sequence is replaced by a generated one.
        String requestSeqID = payRequest.getHeader().getRequestSeqID() == null
                ? Sequence.genSequence() : String.valueOf(payRequest.getHeader().getRequestSeqID());
        EBContext context = EBContext.builder()
                .createTime(System.currentTimeMillis())
                .customID(customID)
                .requestSeqID(requestSeqID)
                .bizName("pay")
                .subBizName(subBizName)
                .bankVersionID(bankVersionID)
                .bankLoginID(bankLoginID)
                .bizSeqID(bankBatchSeqID)
                .logBizSeqID(String.valueOf(payRequest.getHeader().getLogBizSeqID()))
                .logRequestSeqID(String.valueOf(payRequest.getHeader().getLogRequestSeqID()))
                .loggerBatchNo(info.getBatchSeqID())
                .loggerDetailNo(bankBatchSeqID)
                .build();
        context.setBankAcnt(bankAcnt);

        // A locked batch is only logged and skipped; no task record is created for it.
        if (CachePayStorage.checkSubmitLock(bankBatchSeqID)) {
            logger.info(String.format("付款批次正在处理中，银行批次号为%s，付款任务不提交线程池", bankBatchSeqID));
            return;
        }
        String taskID = "";
        // A failed task record is only logged; the task is still submitted, with an empty id.
        try {
            taskID = EBThreadPools.createBizTask(context);
        } catch (Throwable e) {
            logger.error("创建付款业务任务记录失败：" + e.getMessage());
        }
        BankPayTask task = new BankPayTask(bankPayRequest, context);
        task.setTaskId(taskID);
        logger.info("付款批次提交线程池，银行批次号：{}，记录数：{}", bankBatchSeqID, infos.size());
        EBThreadPools.getPayThreadPool(customID, bankLoginID).submit(task);
    }
}
