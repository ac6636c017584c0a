/*
 * Runs one bank payment batch as a task: doBiz hands the stored request and context to submitPay.
 * submitPay checks permission and instance ownership, drops records rejected by payment control,
 * obtains bank access, moves records into the submitting state, filters out records that already
 * have a submit record, and calls the bank plugin's pay method. Exceptions from the bank call are
 * mapped to payment states by handleThrowableAfterSend or handleThrowable. The resulting list is
 * normalised by processSubmitPayFail, saved, and chained to the next link-pay step when the
 * sub-business name is linkPay. The thread-local EBContext, the MDC business type and the FEP
 * access permit are shared state that submitPay sets up and releases in finally blocks.
 */
package kd.ebg.aqap.business.payment.task;

import com.google.common.base.Preconditions;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.cache.CachePayStorage;
import kd.ebg.aqap.business.payment.intercept.PayControlManager;
import kd.ebg.aqap.business.payment.utils.AccessUtils;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.LinkPayStepHelper;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.entity.biz.status.UpdateOpState;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfoRecord;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBBaseException;
import kd.ebg.egf.common.exception.EBLoginAccessException;
import kd.ebg.egf.common.exception.EBPayFailException;
import kd.ebg.egf.common.exception.EBRePayException;
import kd.ebg.egf.common.framework.lock.FEPAccess;
import kd.ebg.egf.common.framework.lock.FEPAccessUtil;
import kd.ebg.egf.common.framework.task.AbstractTask;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.slf4j.MDC;

/**
 * Carries one batch request and its context; all the work happens in submitPay when the task
 * framework calls doBiz.
 */
public class BankPayTask extends AbstractTask {
    EBGLogger logger = EBGLogger.getInstance().getLogger(BankPayTask.class);
    private BankPayRequest request;
    private EBContext context;

    /**
     * Only stores the arguments; nothing is validated until doBiz runs.
     */
    public BankPayTask(BankPayRequest request, EBContext context) {
        this.request = request;
        this.context = context;
    }

    @Override
    public Object doBiz() {
        // Passes the fields through, so the task's result is submitPay's response, or null when
        // the batch was stopped or failed outside the bank call.
        EBBankPayResponse response = submitPay(request, context);
        return response;
    }

    /**
     * 提交批量付款
     *
     * @param request
     * @param context
     * @return
     */
    public EBBankPayResponse submitPay(BankPayRequest request, EBContext context) {
        /** 1.校验权限*/
        AccessUtils.checkPaymentAllowed(context);

        // bizSeqID is read before the outer try so the finally block can release the cache entry
        // keyed by the same batch sequence ID.
        String bizSeqID = request.getBankBatchSeqID();
        context.setBizSeqID(bizSeqID);
        // An existing business name is kept; "pay" is only a default.
        if (StringUtils.isEmpty(context.getBizName())) {
            context.setBizName("pay");
        }
        // Installing the context as the thread context is required because later steps read it
        // back through EBContext.getContext(), for example the throwable the plugin records after
        // sending.
        EBContext.setContext(context);
        try {
            /**设置反馈额度返回的结果*/
            PaymentUtil.setReDevResult(request.getPaymentInfos().get(0));
            {
                /**设置日志到MDC*/
                MDCUtil.clearBussinessMDC();
                // The MDC is cleared before being rebuilt so keys from an earlier task on the same
                // thread do not leak into this batch's log lines.
                MDCUtil.initMDC(context);
                MDC.put("bussiness_type", "bussiness_process");
                logger.infoIndex("\u5f00\u59cb\u8fdb\u884c\u4ed8\u6b3e\u4e1a\u52a1\u5904\u7406,{}", bizSeqID);
                logger.info("\u5f00\u59cb\u4ed8\u6b3e,\u603b\u8bb0\u5f55\u6570\uff1a{}\u6761", request.getPaymentInfos().size());
            }
            /**默认处理全量记录*/
            List<PaymentInfo> paymentInfos = request.getPaymentInfos();
            // An empty batch ends the run with null and nothing is saved.
            if (paymentInfos.isEmpty()) {
                return null;
            }
            /**
             * 分布式部署: 校验待处理付款记录是否属于当前实例处理，防止出现重复付款的情况
             */
            PaymentInfoService paymentInfoService = PaymentInfoService.getInstance();
            // When another instance owns the batch the run stops with null before any record is
            // touched, so two nodes never both submit it.
            if (!paymentInfoService.isBatchOwnMe(request.getBankBatchSeqID())) {
                logger.warn("\u5f85\u5904\u7406\u4ed8\u6b3e\u8bb0\u5f55\u4e0d\u5c5e\u4e8e\u5f53\u524d\u5b9e\u4f8b\u8282\u70b9\uff0c\u4e2d\u65ad\u672c\u6b21\u6267\u884c");
                return null;
            }
            /**付款管控,提交前检验*/
            Map<PaymentInfo, String> interceptedPayments = PayControlManager.interceptPaymentsAndReasons(request.getPaymentInfos());
            // Intercepted records are saved with whatever the control manager set on them; a
            // failed save is only logged so the rest of the batch can still go out. Example: 5
            // records with 2 intercepted leaves 3 to submit, filtered by map key lookup on the
            // PaymentInfo objects.
            if (interceptedPayments.size() > 0) {
                logger.warn("\u4ed8\u6b3e\u6821\u9a8c\u51fa\u73b0\u5f02\u5e38\u8bb0\u5f55\u6570\uff1a{}\u6761", interceptedPayments.size());
                try {
                    paymentInfoService.save(Arrays.asList(interceptedPayments.keySet().toArray(new PaymentInfo[interceptedPayments.size()])));
                } catch (Throwable e) {
                    logger.error("\u4fdd\u5b58\u5f02\u5e38\u4ed8\u6b3e\u8bb0\u5f55\u51fa\u73b0\u9519\u8bef\uff0c\u4e0d\u4e2d\u65ad\u5f53\u524d\u4ed8\u6b3e\u6d41\u7a0b", e);
                }
                paymentInfos = paymentInfos.stream().filter(paymentInfo -> !interceptedPayments.containsKey(paymentInfo)).collect(Collectors.toList());
            }
            logger.debug("\u901a\u8fc7\u4ed8\u6b3e\u7b7e\u540d\u6821\u9a8c\u7684\u8bb0\u5f55\u6570\uff1a{}\u6761", paymentInfos.size());
            // If control rejected every record there is nothing to send, so the run stops with
            // null.
            if (paymentInfos.size() == 0) {
                logger.info("\u5f53\u524d\u6ca1\u6709\u9700\u8981\u63d0\u4ea4\u7684\u4ed8\u6b3e\u8bb0\u5f55\uff0c\u7ec8\u6b62\u4ed8\u6b3e\u6d41\u7a0b");
                return null;
            }
            /** 2.获取“付款”实现类*/
            String bankVersionID = context.getBankVersionID();
            // The whole batch is paid by the implementation named on its first remaining record.
            String implClassName = paymentInfos.get(0).getImplClassName();
            IPay pay = BankBundleManager.getInstance().getImplByClassName(bankVersionID, IPay.class, implClassName);
            // For this one implementation class the log shows its business description instead of
            // the class name.
            if ("kd.ebg.aqap.banks.cus.service.payment.PaymentImpl".equals(pay.getClass().getName())) {
                logger.info("\u94f6\u884c\u63d2\u4ef6\u7684\u5b9e\u73b0\u7c7b\u4e3a\uff1a{}", pay.getBizDesc());
            } else {
                logger.info("\u94f6\u884c\u63d2\u4ef6\u7684\u5b9e\u73b0\u7c7b\u4e3a\uff1a{}", pay.getClass().getName());
            }
            List<PaymentInfo> result;
            FEPAccess fepAccess = null;
            try {
                // The thread resources are initialised before the bank call; this try's finally
                // restores the MDC type and releases the permit on every path, including the early
                // null returns below.
                EBContext.initParameter();//初始化线程资源
                /**通过MDC标识打印到银企直联侧的日志*/
                MDC.put("bussiness_type", "bussiness_bank");
                // The permit is taken per bank version and login ID before any state change, so
                // records are only marked as submitting once the bank can be reached under this
                // login.
                fepAccess = FEPAccessUtil.access(context.getBankVersionID(), context.getBankLoginID());   //获取访问许可
                /** 业务状态二次确认*/
                if (!AccessUtils.isPaymentAllowed(context)) {
                    return null;
                }
                /**更新待处理付款之前做一次状态检查*/
                paymentInfos = paymentInfoService.compareAndStateState(paymentInfos, PaymentState.PACKAGED, PaymentState.SUBMITTING);
                if (Objects.isNull(paymentInfos) || paymentInfos.isEmpty()) {
                    return null;
                }
                /** 分布式处理：标记提交中的付款记录
                 *  如果异常回退，状态可以重新设置为"已打包"继续处理 */
                paymentInfos = paymentInfoService.updateWithVersion(paymentInfos);
                // A null or empty result from the versioned update ends the run with null and
                // nothing further is saved.
                if (Objects.isNull(paymentInfos) || paymentInfos.isEmpty()) {
                    logger.error("\u4ed8\u6b3e\u72b6\u6001\u66f4\u65b0\u5931\u8d25\uff0c\u89e6\u53d1\u6570\u636e\u5e93\u4e50\u89c2\u9501\u673a\u5236\uff0c\u4e2d\u65ad\u672c\u6b21\u6267\u884c\uff0cbankBatchSeqId:{}", request.getBankBatchSeqID());
                    return null;
                }
                // The request is updated so later steps, including exception handling, act on the
                // records that were actually claimed.
                request.setPaymentInfos(paymentInfos);
                {
                    /**依据付款提交记录，过滤掉重复提交的记录*/
                    List<PaymentInfo>  checkedPaymentInfos = checkPaymentInfo(request.getPaymentInfos(), paymentInfoService);
                    // If every claimed record already had a submit record, nothing is sent and
                    // null is returned.
                    if(Objects.isNull(checkedPaymentInfos)  || checkedPaymentInfos.isEmpty()){
                        logger.error("\u62e6\u622a\u6389\u91cd\u590d\u63d0\u4ea4\u540e\uff0c\u5df2\u6ca1\u6709\u9700\u8981\u652f\u4ed8\u7684\u4ed8\u6b3e\u8bb0\u5f55\uff0c\u4e2d\u65ad\u672c\u6b21\u6267\u884c");
                        return null;
                    }
                    // From here request.getPaymentInfos() holds only first-time submissions, which
                    // is the list the plugin receives and the exception handlers change.
                    request.setPaymentInfos(checkedPaymentInfos);
                }
                // 3.执行付款
                EBBankPayResponse response = pay.pay(request);
                // A throwable stored in the context after sending means the request may have
                // reached the bank, so the plugin's response is ignored and the sent records are
                // marked unknown.
                if (Objects.nonNull(EBContext.getContext().getThrowableAfterSend())) {
                    handleThrowableAfterSend(request.getPaymentInfos());
                    result = request.getPaymentInfos();
                } else {
                    // A null response or null detail list throws IllegalStateException, which the
                    // catch below maps through handleThrowable's final branch to UNKNOWN.
                    Preconditions.checkState(Objects.nonNull(response), ResManager.loadKDString("\u8fd4\u56de\u5bf9\u8c61\u4e0d\u80fd\u4e3a\u7a7a\u3002", "BankPayTask_5", "ebg-aqap-business"));
                    Preconditions.checkState(Objects.nonNull(response.getPaymentInfos()), ResManager.loadKDString("\u8fd4\u56de\u7684\u4ed8\u6b3e\u660e\u7ec6\u4e0d\u80fd\u4e3a\u7a7a\u3002", "BankPayTask_6", "ebg-aqap-business"));
                    result = response.getPaymentInfos();
                }
            } catch (Throwable e) {
                // On any exception the records on the request are used as the result, with states
                // set by handleThrowable.
                handleThrowable(e, request.getPaymentInfos());
                result = request.getPaymentInfos();
            } finally {
                FEPAccessUtil.release(fepAccess);   //释放访问许可
                MDC.put("bussiness_type", "bussiness_process");
            }
        /*
         * 最终要落库的付款明细状态处理
         */
            LocalDateTime submitSuccessTime = LocalDateTime.now();
            // processSubmitPayFail must run first, because it may set SUBMIT_PAY_FAIL, which then
            // keeps the submit success time off that record.
            result.forEach(r -> {
                processSubmitPayFail(r);
                // Every record gets the same timestamp unless its update operation is PAY_FAIL or
                // SUBMIT_PAY_FAIL; after processSubmitPayFail, no record in FAIL status is
                // stamped.
                if(!UpdateOpState.PAY_FAIL.getId().equalsIgnoreCase(r.getUpdateOperation())
                        &&!UpdateOpState.SUBMIT_PAY_FAIL.getId().equalsIgnoreCase(r.getUpdateOperation()))
                r.setSubmitSuccessTime(submitSuccessTime);
            });
            // This single save persists the final states of the whole result list, whether they
            // came from the plugin or from an exception handler.
            paymentInfoService.save(result);
            /*
             * 联行拆分，执行下一步：代发，转账。start
             */
            String subBizName = context.getSubBizName();
            // For linkPay batches the saved result is copied into a new list and handed to the
            // next step.
            if ("linkPay".equalsIgnoreCase(subBizName)) {
                List<PaymentInfo> linkPaymentInfos = new ArrayList<>(result);
                LinkPayStepHelper.doNextStep(linkPaymentInfos);
            }
        /*
         * 联行拆分，执行下一步 end。
         */
            EBBankPayResponse response = new EBBankPayResponse();
            // The response carries the list on the request, not the result list, together with the
            // original header and batch sequence ID.
            response.setHeader(request.getHeader());
            response.setPaymentInfos(request.getPaymentInfos());//在这里与父任务交换数据
            response.setBankBatchSeqID(request.getBankBatchSeqID());
            return response;
        }catch (Throwable e){
            // Any exception outside the bank call is logged and swallowed; control then falls
            // through to return null.
            logger.error("\u4ed8\u6b3e\u6d41\u7a0b\u51fa\u73b0\u5f02\u5e38\uff0c\u7ec8\u6b62\u4ed8\u6b3e\u6d41\u7a0b", e);
        }finally {
            {
                /**设置反馈额度返回的结果,清除掉*/
                PaymentUtil.clearReDevResult();
                //缓存的释放
                CachePayStorage.release(bizSeqID);
            }
        }
        // Reached only after the outer catch, so callers see null for failure just as for the
        // early exits.
        return null;
    }

    /**
     * 付款明细失败状态处理
     *
     * @param paymentInfo
     */
    public void processSubmitPayFail(PaymentInfo paymentInfo) {
        // SUCCESS gets today's finish date; other statuses not listed below are left as they are.
        if (paymentInfo.getStatus() == PaymentState.SUCCESS.getId()) {
            paymentInfo.setPayFinishDate(LocalDate.now());
        } else if (paymentInfo.getStatus() == PaymentState.SUBMITTING.getId()) {//支付接口不能返回提交中状态，非正常插件实现，直接提交成功
            // A record still in SUBMITTING after the plugin returns is moved to SUBMITED with a
            // fixed explanatory message.
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, "", "", "Pay status submitting change to submitted in ebg_aqap.");
        } else if (paymentInfo.getStatus() == PaymentState.FAIL.getId()
                && !UpdateOpState.PAY_FAIL.getId().equalsIgnoreCase(paymentInfo.getUpdateOperation())) {
            // A FAIL not already marked PAY_FAIL is tagged SUBMIT_PAY_FAIL, so both failure kinds
            // stay apart when saved.
            paymentInfo.setUpdateOperation(UpdateOpState.SUBMIT_PAY_FAIL.getId());
        }
    }

    /**
     * 付款提交过程出现异常
     *
     * @param paymentInfoList
     */
    public void handleThrowableAfterSend(List<PaymentInfo> paymentInfoList) {
        // Every branch below sets UNKNOWN on all records; they differ only in the first message
        // argument.
        Throwable t = EBContext.getContext().getThrowableAfterSend();
        logger.error("\u4ed8\u6b3e\u8fc7\u7a0b\u4e2d\u51fa\u73b0\u5f02\u5e38", t);
        if (t instanceof EBBaseException) {// 业务异常
            // For the two proxy connection error codes the first message is left empty and only
            // the exception message is stored; other error codes get the localized BankPayTask_4
            // message.
            if(((EBBaseException) t).getErrorCode().equalsIgnoreCase("ProxyCreateConnectionException")){
                EBGBusinessUtils.setPaymentState(paymentInfoList, PaymentState.UNKNOWN, "", "", t.getMessage());
            }else if(((EBBaseException) t).getErrorCode().equalsIgnoreCase("ProxyConnectionException")){
                EBGBusinessUtils.setPaymentState(paymentInfoList, PaymentState.UNKNOWN, "", "", t.getMessage());
            }else {
                EBGBusinessUtils.setPaymentState(paymentInfoList, PaymentState.UNKNOWN, ResManager.loadKDString("\u4ed8\u6b3e\u8bf7\u6c42\u53d1\u9001\u65f6\u5f02\u5e38\uff0c\u652f\u4ed8\u7ed3\u679c\u672a\u77e5\uff0c\u8bf7\u540c\u6b65\u4ed8\u6b3e\u7ed3\u679c\u3002", "BankPayTask_4", "ebg-aqap-business"), "", t.getMessage());
            }
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfoList, PaymentState.UNKNOWN, ResManager.loadKDString("\u4ed8\u6b3e\u8bf7\u6c42\u53d1\u9001\u65f6\u5f02\u5e38\uff0c\u652f\u4ed8\u7ed3\u679c\u672a\u77e5\uff0c\u8bf7\u540c\u6b65\u4ed8\u6b3e\u7ed3\u679c\u3002", "BankPayTask_4", "ebg-aqap-business"), "", t.getMessage());
        }
    }

    /**
     * 处理付款异常
     *
     * @param e
     * @param paymentInfoList
     */
    public void handleThrowable(Throwable e, List<PaymentInfo> paymentInfoList) {
        // The MDC type is reset here as well, so this error log is tagged as business processing
        // rather than bank processing.
        MDC.put("bussiness_type", "bussiness_process");
        logger.error("\u4ed8\u6b3e\u8fc7\u7a0b\u4e2d\u51fa\u73b0\u5f02\u5e38", e);
        // Login failure happens before anything reaches the bank. Records go back to PACKAGED,
        // marked PAY_FAIL, and lose their submit records, so they can be submitted again.
        if (e instanceof EBLoginAccessException) { // 登录信息未正确建立
            EBGBusinessUtils.setPaymentState(paymentInfoList, PaymentState.PACKAGED, "", "", "");
            PaymentInfoService.getInstance().deleteSubmitBankRecord(paymentInfoList);
            // PAY_FAIL also keeps submitPay from setting a submit success time on these records.
            for (PaymentInfo info : paymentInfoList) {
                info.setBackErrorMsg(e.getMessage());
                info.setUpdateOperation(UpdateOpState.PAY_FAIL.getId());
            }
            logger.error("\u4ed8\u6b3e\u72b6\u6001\u9000\u56de\"\u5df2\u6253\u5305\"\u72b6\u6001");
        } else if (e instanceof EBRePayException) { // 付款过程中因银行端无应答或超时，界面提示无需重新提交, 付款中
            String errorMsg = ResManager.loadKDString("\u4ed8\u6b3e\u8fc7\u7a0b\u4e2d\u51fa\u73b0\u5f02\u5e38\u3002", "BankPayTask_7", "ebg-aqap-business");
            if (!StringUtils.isEmpty(e.getMessage()))
                errorMsg += "," + e.getMessage();
            logger.error(errorMsg);

            // The state is not changed on this path; only the message is stored, so records still
            // in SUBMITTING are later moved to SUBMITED by processSubmitPayFail.
            for (PaymentInfo info : paymentInfoList) {
                info.setBackErrorMsg(e.getMessage());
            }
        }else if (e instanceof EBPayFailException) {
            // 付款过程中出现明确错误场景，设置对应的状态，记录错误信息
            String errorMsg = ResManager.loadKDString("\u4ed8\u6b3e\u8fc7\u7a0b\u4e2d\u51fa\u73b0\u5f02\u5e38\u3002", "BankPayTask_7", "ebg-aqap-business");
            if (!StringUtils.isEmpty(e.getMessage()))
                errorMsg += "," + e.getMessage();
            // The cause's message goes into the last state argument, with a fixed English text
            // when there is no cause.
            String causeMessage = e.getCause() != null ? e.getCause().getMessage() : "Cause message is empty.";
            EBGBusinessUtils.setPaymentState(paymentInfoList, PaymentState.FAIL, errorMsg, "", causeMessage);
            // PAY_FAIL makes processSubmitPayFail leave the update operation as is.
            for (PaymentInfo info : paymentInfoList) {
                info.setBackErrorMsg(e.getMessage());
                info.setUpdateOperation(UpdateOpState.PAY_FAIL.getId());
            }
        } else {
            // Any other exception, including the null-response checks, marks every record UNKNOWN
            // with the exception message in both message arguments.
            String errorMsg = e.getMessage();
            EBGBusinessUtils.setPaymentState(paymentInfoList, PaymentState.UNKNOWN, errorMsg, "", e.getMessage());
        }
    }

    /**
     * 付款防重提交检查
     *
     * @param paymentInfoList
     */
    private Map<String, List<PaymentInfo>> checkRepeatSubmitPaymentInfo(List<PaymentInfo> paymentInfoList, PaymentInfoService paymentInfoService) {
        logger.info("\u51c6\u5907\u4ed8\u6b3e\u9632\u91cd\u63d0\u4ea4\u68c0\u67e5");
        // Each record goes into exactly one of the distinct or repeat lists, with a matching
        // insert or update submit record.
        List<PaymentInfo> distinctPaymentInfos = new ArrayList<>(1);
        List<PaymentInfo> repeatSubmitPaymentInfos = new ArrayList<>(1);
        List<PaymentInfoRecord> insertRecords = new ArrayList<>(1);
        List<PaymentInfoRecord> updateRecords = new ArrayList<>(1);
        Map<String, List<PaymentInfo>> maps = new ConcurrentHashMap<>(2);
        // Existing records are looked up in groups of at most 200 records per query.
        HashSet<List<PaymentInfo>> groupPaymentInfoSet = getINQueryGroup(paymentInfoList, 200);
        for (List<PaymentInfo> paymentInfos : groupPaymentInfoSet) {
            Map<String, PaymentInfoRecord> paymentInfoRecordMap = paymentInfoService.getExistPaymentRecord(paymentInfos);
            for (PaymentInfo paymentInfo : paymentInfos) {
                // Example: ids A, B, C where B already has a record with update count 2: B becomes
                // a repeat with count 3 and a new update time, while A and C get new records with
                // count 0 and only they are paid.
                if (paymentInfoRecordMap.containsKey(paymentInfo.getId())) {
                    repeatSubmitPaymentInfos.add(paymentInfo);
                    PaymentInfoRecord paymentInfoRecord = paymentInfoRecordMap.get(paymentInfo.getId());
                    paymentInfoRecord.setUpdateCount(paymentInfoRecord.getUpdateCount() + 1);
                    paymentInfoRecord.setUpdateTime(LocalDateTime.now());
                    updateRecords.add(paymentInfoRecord);
                } else {
                    distinctPaymentInfos.add(paymentInfo);
                    PaymentInfoRecord insertRecord = new PaymentInfoRecord();
                    insertRecord.setUpdateCount(0);
                    insertRecord.setId(paymentInfo.getId());
                    insertRecord.setCreateTime(LocalDateTime.now());
                    insertRecords.add(insertRecord);
                }
            }
        }
        // Only the distinct list is read by checkPaymentInfo; the repeat list is built but not
        // used by this class.
        maps.put("distinctPaymentInfo", distinctPaymentInfos);
        maps.put("repeatSubmitPaymentInfo", repeatSubmitPaymentInfos);
        // Both lists are saved before the bank call, so a rerun finds these records and filters
        // them out unless they were deleted, as the login-failure path does.
        paymentInfoService.saveSubmitBankRecord(updateRecords, true);
        paymentInfoService.saveSubmitBankRecord(insertRecords, false);
        logger.info("\u4ed8\u6b3e\u9632\u91cd\u63d0\u4ea4\u68c0\u67e5\u5b8c\u6210");
        return maps;
    }

    private HashSet<List<PaymentInfo>> getINQueryGroup(List<PaymentInfo> paymentInfos, int groupSize) {
        HashSet<List<PaymentInfo>> groupPaymentInfoSet = new HashSet<>(16);
        int totalSize = paymentInfos.size();
        int groupNum;
        // Rounds the group count up. Example: 450 records with size 200 gives 450 / 200 + 1 = 3
        // groups covering positions 0 to 199, 200 to 399 and 400 to 449; an empty list gives zero
        // groups.
        if (totalSize % groupSize == 0) {
            groupNum = totalSize / groupSize;
        } else {
            groupNum = totalSize / groupSize + 1;
        }
        for (int i = 0; i < groupNum; i++) {
            int start = i * groupSize;
            int end = (i + 1) * groupSize;
            // Clamps the last group to the list size so it does not read past the end.
            if (end > totalSize) {
                end = totalSize;
            }
            List<PaymentInfo> newGroupPaymentInfos = new ArrayList<>(16);
            for (int j = start; j < end; j++) {
                newGroupPaymentInfos.add(paymentInfos.get(j));
            }
            groupPaymentInfoSet.add(newGroupPaymentInfos);
        }
        return groupPaymentInfoSet;
    }

    /**
     * 过滤掉重复提交的付款记录，返回未提交过的记录
     *
     * @param paymentInfoList
     */
    private List<PaymentInfo> checkPaymentInfo(List<PaymentInfo> paymentInfoList,PaymentInfoService paymentInfoService) {
        // Saves the submit records as a side effect, then returns only the records that had none.
        Map<String, List<PaymentInfo>> paymentMap = checkRepeatSubmitPaymentInfo(paymentInfoList, paymentInfoService);
        List<PaymentInfo> distinctPaymentInfo = paymentMap.get("distinctPaymentInfo");
        return distinctPaymentInfo;
    }
}
