/*
 * Runs one status query for a bank batch on the task's thread and saves the outcome. doBiz hands
 * the request to queryPay, which sets the EBContext and logging context and marks the task row
 * running. It then resolves the query implementation through getQueryPayImpl and calls the bank
 * while holding an FEP access that a finally releases. A second phase stamps and saves the entries
 * whatever the outcome, and runs the second status check and any linked-pay step only on success.
 * It then closes the task row and always releases the batch from CachePayStorage.
 */
package kd.ebg.aqap.business.payment.task;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.cache.CachePayStorage;
import kd.ebg.aqap.business.payment.pool.EBThreadPools;
import kd.ebg.aqap.business.payment.utils.LinkPayStepHelper;
import kd.ebg.aqap.business.payment.utils.QueryPaymentUtil;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.lock.FEPAccess;
import kd.ebg.egf.common.framework.lock.FEPAccessUtil;
import kd.ebg.egf.common.framework.task.AbstractTask;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.slf4j.MDC;

/**
 * Queries the bank for the states of one bank batch and saves what the bank answered. The batch
 * is queried with the query implementation the entries were routed to; each entry's sync time and
 * count are updated whether the bank answered or not.
 */
public class BankQueryPayTask extends AbstractTask {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(BankQueryPayTask.class);
    private final BankPayRequest request;
    private final EBContext context;

    public BankQueryPayTask(BankPayRequest request, EBContext context) {
        this.request = request;
        this.context = context;
    }

    /**
     * Runs the query in the calling thread and returns the saved entries, or null when the query
     * failed (the entries then keep their stored states).
     */
    @Override
    public EBBankPayResponse call() {
        // The cast holds because doBiz returns queryPay's result, an EBBankPayResponse or null.
        return (EBBankPayResponse) super.call();
    }

    @Override
    public Object doBiz() {
        return queryPay(request, context);
    }

    public EBBankPayResponse queryPay(BankPayRequest request, EBContext context) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // Nothing to query: returns null without touching the task row or the batch cache.
        if (paymentInfos == null || paymentInfos.isEmpty()) {
            return null;
        }
        String bankBatchSeqID = request.getBankBatchSeqID();
        if (StringUtils.isEmpty(context.getBizName())) {
            context.setBizName("queryPay");
        }
        EBContext.setContext(context);
        // Clearing first keeps MDC values that an earlier task left on this pooled thread out of
        // this task's logs.
        MDCUtil.clearBussinessMDC();
        MDCUtil.initMDC(context);
        MDC.put("bussiness_type", "bussiness_process");
        EBThreadPools.updateBizTask(getTaskId(), EBThreadPools.TASK_RUNNING, null);
        logger.info("开始同步付款状态，银行批次号：{}，记录数：{}", bankBatchSeqID, paymentInfos.size());

        // The first entry alone decides the bank version and the query implementation for the
        // whole batch.
        PaymentInfo first = paymentInfos.get(0);
        String bankVersionID = first.getBankVersionID();
        FEPAccess fepAccess = null;
        List<PaymentInfo> result;
        EBBankPayResponse response = null;
        String failMsg = null;
        try {
            IQueryPay queryPay = getQueryPayImpl(first);
            logger.info("查询付款的实现类为：{}", queryPay.getClass().getName());
            EBContext.initParameter();
            // Logs are tagged as bank traffic only while the bank is called; the finally switches
            // the tag back.
            MDC.put("bussiness_type", "bussiness_bank");
            fepAccess = FEPAccessUtil.access(bankVersionID, context.getBankLoginID());
            response = queryPay.queryPay(request);
            // When the bank gives no answer, or an answer with no entries, the request's own
            // entries are saved unchanged apart from the sync fields.
            result = (response == null || response.getPaymentInfos() == null) ? paymentInfos : response.getPaymentInfos();
        } catch (Throwable e) {
            logger.error("同步付款状态出现异常，银行批次号：" + bankBatchSeqID, e);
            failMsg = e.getMessage();
            result = paymentInfos;
            response = null;
        } finally {
            FEPAccessUtil.release(fepAccess);
            MDC.put("bussiness_type", "bussiness_process");
        }

        try {
            LocalDateTime now = LocalDateTime.now();
            List<PaymentInfo> toSave = new ArrayList<>(result.size());
            for (PaymentInfo info : result) {
                // Null entries in the bank's answer are skipped and not saved.
                if (info == null) {
                    continue;
                }
                // Sync time and requester are stamped on every attempt, failed ones included,
                // before the save below.
                info.setLastSyncTime(now);
                info.setLastSyncRequestReq(context.getRequestSeqID());
                info.addSyncCount();
                toSave.add(info);
            }
            if (failMsg == null) {
                // Entries the bank still leaves unknown or failed may be confirmed through a
                // transaction detail carrying their reconciliation code.
                QueryPaymentUtil.secondCheckPayStatus(toSave);
            }
            PaymentInfoService.getInstance().save(toSave);
            // Following link steps start only after a successful query of a linked payment, and
            // the helper gets its own copy of the list.
            if (failMsg == null && "linkPay".equalsIgnoreCase(context.getSubBizName())) {
                LinkPayStepHelper.doNextStep(new ArrayList<>(toSave));
            }
            // Closing the row here means the pool's submit wrapper finds it finished or failed and
            // leaves it as it is.
            EBThreadPools.updateBizTask(getTaskId(), failMsg == null ? EBThreadPools.TASK_FINISHED : EBThreadPools.TASK_FAILED, failMsg);
            if (failMsg != null) {
                return null;
            }
            // The count comes from the saved entries but the amount comes from the request: a bank
            // answer of 3 entries with one null gives totalCount 2 with the request's full total.
            EBBankPayResponse saved = new EBBankPayResponse(toSave);
            saved.setHeader(request.getHeader());
            saved.setBankBatchSeqID(bankBatchSeqID);
            saved.setTotalCount(toSave.size());
            saved.setTotalAmount(request.getTotalAmount());
            return saved;
        } catch (Throwable e) {
            logger.error("保存付款状态出现异常，银行批次号：" + bankBatchSeqID, e);
            EBThreadPools.updateBizTask(getTaskId(), EBThreadPools.TASK_FAILED, e.getMessage());
            return null;
        } finally {
            // The batch may be queried or paid again.
            CachePayStorage.release(bankBatchSeqID);
        }
    }

    /**
     * The implementation named on the entry when routing chose one; otherwise the pay
     * implementation's default query class, then any query implementation that matches.
     */
    private IQueryPay getQueryPayImpl(PaymentInfo info) {
        String bankVersionID = info.getBankVersionID();
        BankBundleManager manager = BankBundleManager.getInstance();
        IQueryPay queryPay = null;
        // An implementation recorded on the entry by routing is tried first.
        if (StringUtils.isNotEmpty(info.getQueryImplClassName())) {
            queryPay = manager.getImplByClassName(bankVersionID, IQueryPay.class, info.getQueryImplClassName());
        }
        // Next comes the default query class named by the pay implementation that sent the entry.
        if (Objects.isNull(queryPay) && StringUtils.isNotEmpty(info.getImplClassName())) {
            IPay pay = manager.getImplByClassName(bankVersionID, IPay.class, info.getImplClassName());
            if (pay != null && pay.defaultQueryClass() != null) {
                queryPay = manager.getImplByClassName(bankVersionID, IQueryPay.class, pay.defaultQueryClass().getName());
            }
        }
        if (Objects.isNull(queryPay)) {
            // Last, any query implementation the bank version offers for this entry.
            queryPay = manager.getImpl(bankVersionID, IQueryPay.class, info);
        }
        if (Objects.isNull(queryPay)) {
            // Thrown inside queryPay's first try, so it ends as a failed query instead of
            // escaping.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行%s未找到查询付款接口。", "BankQueryPayTask_0", "ebg-aqap-business", new Object[0]), bankVersionID));
        }
        return queryPay;
    }
}
