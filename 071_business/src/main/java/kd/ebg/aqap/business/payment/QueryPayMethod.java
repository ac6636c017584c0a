/*
 * Answers a client query for the payment state of one batch, found by its batch sequence ID. When
 * the extension data sets isUserHandled to true, the records updated by system operation are
 * grouped and queried at the bank on the calling thread, and the bank's results are merged with
 * the records that were set aside. Otherwise the batch is grouped and handed to
 * QueryPaymentUtil.async when it is still submitting or awaiting a result, unless
 * CacheQueryPayStorage reports the customer-and-batch key as a repeat, and the stored records are
 * returned. The helper methods split or test the record list for these two paths.
 */
package kd.ebg.aqap.business.payment;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Preconditions;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.cache.CacheQueryPayStorage;
import kd.ebg.aqap.business.payment.task.BankQueryPayTask;
import kd.ebg.aqap.business.payment.utils.AccessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentConvert;
import kd.ebg.aqap.business.payment.utils.QueryPaymentUtil;
import kd.ebg.aqap.common.entity.biz.querypay.QueryPayRequest;
import kd.ebg.aqap.common.entity.biz.querypay.QueryPayResponse;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.entity.biz.status.UpdateOpState;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.zookeeper.node.SingleNodeIDGetter;

import org.slf4j.MDC;

/**
 * 查询付款服务
 *
 */
public class QueryPayMethod implements EBServiceMethod<QueryPayRequest, QueryPayResponse> {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(QueryPayMethod.class);

    @Override
    public QueryPayResponse executeClientRequest(QueryPayRequest request, EBContext context) {
        AccessUtils.checkPaymentAllowed(context);
        // The business MDC keys are cleared and set up again so that log lines of this call do not
        // carry values left on the thread by an earlier request.
        MDCUtil.clearBussinessMDC();
        MDCUtil.initMDC();
        MDC.put("bussiness_type", "bussiness_process");
        String batchSeqID = request.getBody().getBatchSeqId();
        // A blank batch ID fails at once with Guava's IllegalArgumentException, before any storage
        // lookup.
        Preconditions.checkArgument(StrUtil.isNotBlank(batchSeqID)
            , ResManager.loadKDString("批次流水号不能为空。", "QueryPayMethod_0", "ebg-aqap-business", new Object[0]));
        List<PaymentInfo> infos = PaymentInfoService.getInstance().selectByBatchSeqID(batchSeqID);
        // An unknown batch is reported as a pre-check error coded unknown_batch, not as an empty
        // response.
        if (infos.isEmpty()) {
            throw EBExceiptionUtil.preCheckException("unknown_batch", String.format(ResManager.loadKDString("查无批次号: %s。", "QueryPayMethod_3", "ebg-aqap-business", new Object[0]), batchSeqID));
        }
        // 提供强制同步的入口，只允许用户调用,不走缓存，不走任务处理，直接同步
        String customId = request.getHeader().getCustomId();
        // Key for the repeat check is the customer ID and batch ID joined with no separator, for
        // example customer C1 and batch B9 give C1B9.
        String key = customId + batchSeqID;
        boolean isForceSync = false;
        String extData = "";
        // Extension data at request level wins; the body's extension data is used only when the
        // request level is empty.
        if (StringUtils.isNotEmpty(request.getExtData())) {
            extData = request.getExtData();
        } else if (StringUtils.isNotEmpty(request.getBody().getExtData())) {
            extData = request.getBody().getExtData();
        }
        if (StringUtils.isNotEmpty(extData)) {
            JSONObject jsonObject = JSONObject.parseObject(extData);
            if (jsonObject.containsKey("isUserHandled")) {
                // Only a JSON boolean true turns forced sync on; a missing key, false or null
                // keeps the normal cached path.
                isForceSync = Boolean.TRUE.equals(jsonObject.getBoolean("isUserHandled"));
            }
        }
        if (isForceSync) {
            // The isUserHandled flag is placed in the context's running params, and the bank query
            // task receives that context below.
            Map<String, String> runningParams = new HashMap<>(16);
            runningParams.put("isUserHandled", "true");
            context.setRunningParams(runningParams);
            try {
                // Must run before grouping: it removes the records not updated by system operation
                // from infos and returns them, so only system-operated records are queried at the
                // bank while the others still appear in the response.
                List<PaymentInfo> result = getQueryPaymentInfo(infos);
                Set<List<PaymentInfo>> paymentInfoSet = QueryPaymentUtil.setOfForceQueryPay(infos);
                for (List<PaymentInfo> infoList : paymentInfoSet) {
                    BankPayRequest bankPayRequest = QueryPaymentUtil.getQueryPayRequest(infoList);
                    MDC.put("logger_detail_no", infoList.get(0).getBankBatchSeqID());
                    // The task is called directly on this thread rather than queued, so the bank's
                    // answer is part of this response.
                    EBBankPayResponse bankPayResponse = new BankQueryPayTask(bankPayRequest, context).call();
                    // A null bank response keeps the group's stored records, so none of them drop
                    // out of the response.
                    if (bankPayResponse != null) {
                        result.addAll(bankPayResponse.getPaymentInfos());
                    } else {
                        result.addAll(infoList);
                    }
                }
                QueryPayResponse queryPayResponse = PaymentConvert.convertToResponse(result, request);
                // The response echoes the extension data that was used, including the
                // isUserHandled flag.
                queryPayResponse.getBody().setExtData(extData);
                return queryPayResponse;
            } catch (Exception e) {
                logger.error("强制同步付款查询异常", e);
                // Any failure in the forced path is logged and rethrown as a service exception; no
                // partial result is returned.
                throw EBExceiptionUtil.serviceException(e);
            }
        }
        // Cached path: the bank is not called here; groups are only handed to async, and in every
        // branch the stored records are returned at the end.
        if (!CacheQueryPayStorage.checkRepeat(key)) {
            boolean isHasSubmitting = isHasSubmitting(infos);
            boolean isQueryPay = isNeedQueryPay(infos);
            if (isHasSubmitting) {
                // 若提交中状态持续超时，则将提交中状态改为未知，然后进行查询处理
                LocalDateTime submitSuccessTime = infos.get(0).getSubmitSuccessTime();
                if (submitSuccessTime != null) {
                    Duration duration = Duration.between(submitSuccessTime, LocalDateTime.now());
                    long minutes = duration.toMinutes();
                    if (minutes > 20) {
                        for (PaymentInfo info : infos) {
                            if (info.getStatus() == PaymentState.SUBMITTING.getId()) {
                                info.setStatus(PaymentState.UNKNOWN.getId());
                                info.setStatusName(PaymentState.UNKNOWN.getEnName());
                                info.setStatusMsg(String.format(ResManager.loadKDString("%s，提交中状态持续已超过20分钟。", "QueryPayMethod_4", "ebg-aqap-business", new Object[0]), PaymentState.UNKNOWN.getCnName()));
                                info.setEbgID(SpringContextUtil.getBean(SingleNodeIDGetter.class).nodeID());
                            }
                        }
                    }
                }

                //处于提交中状态
                Set<List<PaymentInfo>> paymentInfoSet = QueryPaymentUtil.setOfPay(infos);
                // The records changed above are the same objects passed on here and returned in
                // the response.
                QueryPaymentUtil.async(paymentInfoSet, request);
            } else if (isQueryPay) {
                //需要进行查询操作
                Set<List<PaymentInfo>> paymentInfoSet = QueryPaymentUtil.setOfPay(infos);
                QueryPaymentUtil.async(paymentInfoSet, request);
            } else {
                logger.info("当前批次不存在需要同步状态的付款");
            }
        } else {
            logger.info("当前批次已经存在同步查询的请求，本次查询付款请求不生效");
        }
        // The response is built from the records read at the start, including any
        // SUBMITTING-to-UNKNOWN changes made above.
        return PaymentConvert.convertToResponse(infos, request);
    }


    /**
     * 从infos中移除非系统操作的数据并返回,
     * infos中剩下运行状态为系统操作、需要查询的数据
     *
     * @return 无需查询、直接返回的数据
     */
    public List<PaymentInfo> getQueryPaymentInfo(List<PaymentInfo> infos) {
        List<PaymentInfo> result = new ArrayList<>(16);
        Iterator<PaymentInfo> infoIterator = infos.listIterator();
        while (infoIterator.hasNext()) {
            PaymentInfo info = infoIterator.next();
            // The comparison ignores case; a null updateOperation counts as non-system and is
            // moved to the result.
            if (!UpdateOpState.SYSTEM.getId().equalsIgnoreCase(info.getUpdateOperation())) {
                logger.info("明细号[" + info.getDetailSeqID() + "]付款,不再进行强制同步付款查询");
                result.add(info);
                // Removal goes through the iterator so the list can shrink during the loop, which
                // means infos must be a modifiable list.
                infoIterator.remove();
            }
        }
        return result;
    }

    /**
     * True when at least one record is SUBMITTING; a null or empty list gives false.
     */
    public boolean isHasSubmitting(List<PaymentInfo> infos) {
        if (CollectionUtil.isNotEmpty(infos)) {
            return infos.stream().anyMatch(info -> info.getStatus() == PaymentState.SUBMITTING.getId());
        }
        return false;
    }

    /**
     * True when any record's status ID lies between the SUBMITED and UNKNOWN IDs inclusive, which
     * depends on the numeric order of the state IDs; a null or empty list gives false.
     */
    public boolean isNeedQueryPay(List<PaymentInfo> infos) {
        if (CollectionUtil.isNotEmpty(infos)) {
            return infos.stream().anyMatch(info -> info.getStatus() >= PaymentState.SUBMITED.getId() && info.getStatus() <= PaymentState.UNKNOWN.getId());
        }
        return false;
    }

    /**
     * Account-number checking is always requested for this service.
     */
    public boolean needCheckAccNo() {
        return true;
    }

    public String bizName() {
        return "queryPay";
    }

}
