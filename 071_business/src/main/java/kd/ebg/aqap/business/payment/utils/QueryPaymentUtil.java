/*
 * Decides which payment records need their bank result queried again and groups them into batches
 * by bank batch sequence id. It then sends one asynchronous BankQueryPayTask per batch to a thread
 * pool chosen by customer and bank login. setOfPay or setOfForceQueryPay produce the groups that
 * async consumes, and async builds each batch's request through getQueryPayRequest and getHeader.
 * Batches whose bank batch id holds a submit lock in CachePayStorage are skipped.
 * secondCheckPayStatus is separate: it marks unknown or failed payments as successful when a
 * stored transaction detail carries their reconciliation code, then saves them.
 */
package kd.ebg.aqap.business.payment.utils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.cache.CachePayStorage;
import kd.ebg.aqap.business.payment.pool.EBThreadPools;
import kd.ebg.aqap.business.payment.task.BankQueryPayTask;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.entity.biz.status.UpdateOpState;
import kd.ebg.aqap.common.framework.properties.SystemPropertyConfig;
import kd.ebg.aqap.common.framework.services.DetailInfoService;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.entity.base.EBRequest;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.JsonUtil;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import net.sf.json.JSONObject;

public class QueryPaymentUtil {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(QueryPaymentUtil.class);
    /**
     * Key read from the request's ext data JSON; when present it is copied into the task context's
     * running params as the string "true" or "false".
     */
    public static final String IS_USER_HANDLED = "isUserHandled";  //用户发起标记

    /**
     * Keeps only SUBMITED, UNKNOWN and SUBMITTING records and drops those whose update operation
     * is MANUAL or PAY_FAIL (compared ignoring case). The rest are grouped by bank batch id.
     * Example: two SUBMITED records in batch B1 plus one SUCCESS record in B2 give a set with one
     * list of two. Every returned list is non-empty.
     */
    public static  Set<List<PaymentInfo>> setOfPay(List<PaymentInfo> infos){
        Map<String,List<PaymentInfo>> map = Maps.newHashMap();
        List<PaymentInfo> toQuery = infos.stream().filter(
                info -> info.getStatus()==PaymentState.SUBMITED.getId()||
                        info.getStatus()==PaymentState.UNKNOWN.getId()||
                        info.getStatus()==PaymentState.SUBMITTING.getId()).collect(Collectors.toList());
        for(PaymentInfo info:toQuery){
            if(UpdateOpState.MANUAL.getId().equalsIgnoreCase(info.getUpdateOperation())
                    || UpdateOpState.PAY_FAIL.getId().equalsIgnoreCase(info.getUpdateOperation())){
                //如果是手工勾对成功或者手工更新为失败的，不再执行查询
                continue;
            }
            String bankBatchSeqId = info.getBankBatchSeqID();
            // HashMap accepts a null key, so records without a bank batch id are grouped together
            // rather than rejected.
            if(map.containsKey(bankBatchSeqId)) {
                map.get(bankBatchSeqId).add(info);
            } else {
                map.put(bankBatchSeqId, Lists.newArrayList());
                map.get(bankBatchSeqId).add(info);
            }
        }
        // The groups are hashed by list content once they are in the HashSet, so callers must not
        // add to or remove from a list afterwards; iteration order is not defined.
        return Sets.newHashSet(map.values());
    }

    /**
     * 强制查询付款结果，只会查询失败和未知状态
     * @param infos
     * @return
     */
    public static  Set<List<PaymentInfo>> setOfForceQueryPay(List<PaymentInfo> infos){
        Map<String,List<PaymentInfo>> map = Maps.newHashMap();
        List<PaymentInfo> toQuery = infos.stream().filter(
                info -> info.getStatus()==PaymentState.FAIL.getId()||
                        info.getStatus()==PaymentState.UNKNOWN.getId()).collect(Collectors.toList());
        for(PaymentInfo info:toQuery){
            String bankBatchSeqId = info.getBankBatchSeqID();
            if(map.containsKey(bankBatchSeqId)) {
                map.get(bankBatchSeqId).add(info);
            } else {
                map.put(bankBatchSeqId, Lists.newArrayList());
                map.get(bankBatchSeqId).add(info);
            }
        }
        return Sets.newHashSet(map.values());
    }


    /**
     * 按批次异步提交查询付款任务
     */
    public static void async(Set<List<PaymentInfo>> set, EBRequest queryPayRequest) {
        // loggerBankNo comes from the header's ext data JSON; a parse error is only logged and
        // leaves it empty, and a missing key gives null.
        String extDate = queryPayRequest.getHeader().getExtData();
        String loggerBankNo = "";
        try {
            if (extDate != null) {
                JSONObject object = JSONObject.fromObject(extDate);
                loggerBankNo = (String) object.get("loggerBankNo");
            }
        } catch (Exception e) {
            logger.error("获取日志跟踪号异常：", e);
        }
        for (List<PaymentInfo> infos : set) {
            // Everything per batch (version, customer, account, batch ids) is taken from the first
            // record, relying on the non-empty lists that setOfPay and setOfForceQueryPay return.
            BankPayRequest request = getQueryPayRequest(infos);
            PaymentInfo paymentInfo = infos.get(0);
            String bankVersion = paymentInfo.getBankVersionID();
            // The login id comes from the account looked up in getHeader, not from the record's
            // own bankLoginID field.
            String bankLoginId = request.getHeader().getAcnt().getBankLoginId();
            String bizType = queryPayRequest.getHeader().getBizType();
            String customerId = paymentInfo.getCustomID();
            String batchSeqId = paymentInfo.getBatchSeqId();
            String requestSeqId = "";
            // When the incoming header carries a request sequence id, every batch in this call
            // reuses it; otherwise each batch gets a fresh generated one.
            if (queryPayRequest.getHeader().getRequestSeqID() == null) {
                requestSeqId = Sequence.genSequence();
            } else {
                requestSeqId = String.valueOf(queryPayRequest.getHeader().getRequestSeqID());
            }
            // String.valueOf turns a null header value into the text "null" rather than failing.
            String logRequestSeqId = String.valueOf(queryPayRequest.getHeader().getLogRequestSeqID());
            String logBizSeqId = String.valueOf(queryPayRequest.getHeader().getLogBizSeqID());
            String accNo = paymentInfo.getAccNo();
            BankAcnt bankAcnt = new BankAcnt();
            bankAcnt.setAccNo(accNo);
            bankAcnt.setBankLoginId(bankLoginId);
            bankAcnt.setBankVersionId(bankVersion);
            String subBizType = bizType;
            // Any non-empty link-pay type switches the sub business name to "linkPay"; otherwise
            // it mirrors bizType.
            if (StringUtils.isNotEmpty(paymentInfo.getLinkpayType())) {
                subBizType = "linkPay";
            }
            EBContext context = EBContext.builder()
                    .createTime(System.currentTimeMillis())
                    .customID(customerId)
                    .requestSeqID(requestSeqId)
                    .bizName(bizType)
                    .subBizName(subBizType)
                    .bankVersionID(bankVersion)
                    .bankLoginID(bankLoginId)
                    .bizSeqID(batchSeqId)
                    .logBizSeqID(logBizSeqId)
                    .logRequestSeqID(logRequestSeqId)
                    .loggerBatchNo(batchSeqId)
                    .loggerDetailNo(paymentInfo.getBankBatchSeqID())
                    .loggerBankNo(loggerBankNo)
                    .build();
            context.setBankAcnt(bankAcnt);
            // This is the request-level ext data, distinct from the header ext data parsed above.
            // Only the IS_USER_HANDLED entry is passed on. Its value is read as a string, and
            // parseBoolean yields true only for "true" in any case.
            String extData = queryPayRequest.getExtData();
            if (StringUtils.isNotEmpty(extData)){
                //透传扩展参数
                Map<String, Object> extMap = JsonUtil.fromJson(extData, Map.class);
                if (extMap.containsKey(IS_USER_HANDLED)){
                    boolean isUserHandled = Boolean.parseBoolean((String)extMap.get(IS_USER_HANDLED)); //用户手动发起标记
                    Map<String, String> runningParams = new HashMap<String, String>(16);
                    runningParams.put(IS_USER_HANDLED, String.valueOf(isUserHandled));
                    context.setRunningParams(runningParams);
                }
            }

            String bankBatchSeqID = paymentInfo.getBankBatchSeqID();
            // The lock is checked only after the request and context are built, so a locked batch
            // costs a header lookup but gets no task id and is never submitted.
            if(CachePayStorage.checkSubmitLock(bankBatchSeqID)) {
                //存储的包含该流水号则不再提交任务
                logger.info(String.format("查询付款正在处理中，批次号为%s，查询付款任务不提交线程池", bankBatchSeqID));
                continue;
            }
            logger.debug(String.format("查询付款提交线程池（%s,%s）", customerId, bankLoginId));
            // The business task is registered first so its id can be attached to the task before
            // submission.
            String taskID = EBThreadPools.createBizTask(context);
            BankQueryPayTask bankQueryPayTask = new BankQueryPayTask(request, context);
            bankQueryPayTask.setTaskId(taskID);
            // Pools are keyed by customer and bank login, so batches for different logins are
            // queued separately.
            EBThreadPools.getQueryPayThreadPool(customerId, bankLoginId).submit(bankQueryPayTask);
            logger.debug("查询付款提交线程池:完成");
        }
    }

    /**
     * The total amount is copied from the first record rather than summed, and the count is the
     * list size, so a batch of 3 records reports totalCount 3.
     */
    public static BankPayRequest getQueryPayRequest(List<PaymentInfo> infos){
        BankPayRequest request = new BankPayRequest();
        String bankBatchSeqID = infos.get(0).getBankBatchSeqID();
        BigDecimal totalAmount = infos.get(0).getTotalAmount();
        request.setBankBatchSeqID(bankBatchSeqID);
        request.setPaymentInfos(infos);
        request.setTotalAmount(totalAmount);
        request.setTotalCount(infos.size());
        request.setHeader(getHeader(infos.get(0)));
        return request;
    }

    /**
     * Builds the header from one record. The account is looked up by account number and customer
     * id, and its currency is converted to the bank's code for that bank version and customer.
     */
    private static BankHeader getHeader(PaymentInfo info){
        BankHeader header = new BankHeader();
        BankAcnt acnt = BankAcntService.getInstance().selectByCustomIDAndAccNo(info.getAccNo(), info.getCustomID());
        String bankVersionID = info.getBankVersionID();
        String bankLoginID = info.getBankLoginID();
        String bankCurrency = CurrencyUtils.convert2Bank(acnt.getCurrency(), info.getBankVersionID(), info.getCustomID());
        header.setCustomerID(info.getCustomID());
        header.setBankCurrency(bankCurrency);
        header.setBankLoginID(bankLoginID);
        header.setBankVersionID(bankVersionID);
        header.setBizType(info.getBizType());
        header.setSubBizType(info.getSubBizType());
        // The bank batch id becomes the business sequence id, while the platform batch id is used
        // only for log correlation.
        header.setBizSeqID(info.getBankBatchSeqID());
        header.setLogBizSeqID(info.getBatchSeqID());
        // Each header gets the current time in milliseconds as its log request id and a new
        // request sequence id, independent of the caller's ids.
        header.setLogRequestSeqID(String.valueOf(System.currentTimeMillis()));
        header.setRequestSeqID(Sequence.genSequence());
        header.setAcnt(acnt);
        header.setClientName("ebc_bankQueryPayTask");
        header.setClientVersion("1.0");
        return header;
    }

    /**
     * 支持通过付款对账码查询交易明细，若查询到明细，则成功
     *
     * @param lists
     */
    public static void secondCheckPayStatus(List<PaymentInfo> lists) {
        if (CollectionUtil.isEmpty(lists)) {
            return;
        }
        boolean openQueryPayWithKdFlag = SystemPropertyConfig.isOpenQueryPayWithKdFlag();
        if (openQueryPayWithKdFlag) {
            logger.info("开启了付款状态二次确认");

            //查询付款没查到或者失败的，根据付款对账码对账取一次明细，成功则更新为成功
            Map<String, PaymentInfo> map = new HashMap<>();
            List<String> kdFlagIDs = Lists.newArrayList();
            for (PaymentInfo paymentInfo : lists) {
                String kdFlagID = paymentInfo.getKdFlagID();
                //1、存在对账码
                //2、对账码=帐户交易明细标识（银行返回）
                //3、付款状态：未知或者失败（银行返回）
                if (!StringUtils.isEmpty(kdFlagID) && StringUtils.equals(kdFlagID, paymentInfo.getBankDetailSeqID())
                        && (paymentInfo.getStatus() == PaymentState.UNKNOWN.getId()
                        || paymentInfo.getStatus() == PaymentState.FAIL.getId())) {
                    map.put(kdFlagID, paymentInfo);
                    kdFlagIDs.add(kdFlagID);
                }
            }
            logger.debug("满足付款状态二次确认条件的付款笔数：" + map.size());
            if (CollectionUtil.isNotEmpty(kdFlagIDs)) {
                List<PaymentInfo> results = Lists.newArrayList();
                List<DetailInfo> detailInfos = DetailInfoService.getInstance().findDetailInfoListByKDFlagIds(kdFlagIDs);
                logger.debug("根据付款对账码反查到的明细笔数："+detailInfos.size());
                for (DetailInfo detailInfo : detailInfos) {
                    // Details are matched back to payments through their pay bank detail sequence
                    // id. A payment matched by several details is updated and added to results
                    // once per match.
                    PaymentInfo paymentInfo = map.get(detailInfo.getPayBankDetailSeqID());
                    if (paymentInfo != null) {
                        // The state is set to SUCCESS with a reason naming the detail id. The
                        // update operation DETAIL_SYNC_PAY_SUCCESS then marks the change as coming
                        // from detail sync, and the reason is set again with the same text.
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS,
                                String.format(ResManager.loadKDString("存在交易明细（银企流水号%1$s），银企自动/手工更新为交易成功。", "QueryPaymentUtil_1", "ebg-aqap-business", new Object[0]),
                                        detailInfo.getId()), "", "");
                        paymentInfo.setUpdateOperation(UpdateOpState.DETAIL_SYNC_PAY_SUCCESS.getId());
                        paymentInfo.setReason(String.format(ResManager.loadKDString("存在交易明细（银企流水号%1$s），银企自动/手工更新为交易成功。", "QueryPaymentUtil_1", "ebg-aqap-business", new Object[0]),
                                detailInfo.getId()));
                        results.add(paymentInfo);
                    }
                }
                // Save runs even when no detail matched, in which case the list is empty.
                PaymentInfoService.getInstance().save(results);
                logger.debug("付款状态二次确认交易成功笔数："+results.size());
            }
        }
    }
}
