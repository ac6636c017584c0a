/*
 * Finds payments in one batch that share the same match key and later gives those payments bank
 * results one by one. The key is built from account number, amount and, optionally, payee name,
 * serial number and purpose. preBatchSameItemCheck runs first and stores the set of duplicated
 * keys in the EBContext result map. backBatchSameItemHandler runs after the status query: it reads
 * that set and any lists stored under BANK_DATA_MAP, assigns states, and always clears the context
 * result. Both calls must use the same key flags, or the keys will not line up.
 */
package kd.ebg.aqap.business.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.JsonUtil;

/**
 * 对于批量单笔银行返回信息,缺少主键关联,使用银行账号,金额,户名作为关联条件
 * 因此出现同一组字段,出现多条记录,银行那边返回时分不清谁处理成功,
 * 设置状态时出现补偿更新错误,后续更新时可能这一记录已经存在,需要转到其他相同信息的付款单
 * 此工具就处理该场景,注意"批量实例用"
 * 使用例:
 * 1.批量付款单查询时,调用 {@link #preBatchSameItemCheck}
 * 2.批量付款单状态查询调用 {@link #backBatchSameItemHandler} ,传入未处理的主键
 */
public class PayStatusMatchUtil {

    public static EBGLogger logger = EBGLogger.getInstance().getLogger(PayStatusMatchUtil.class);
    /**
     * Key in the context result map for the set of match keys that occur more than once.
     */
    public static final String HASH_SET_KEYS = "HashSetKeys";
    /**
     * Key for a map from match key to bank-returned entries; the shown code only reads this entry.
     */
    public static final String BANK_DATA_MAP = "bankDateMap";

    /**
     * 检查批量付款单中的重复关联键,并记录到上下文结果中
     *
     * @param paymentInfos 单据列表
     */
    public static void preBatchSameItemCheck(List<PaymentInfo> paymentInfos, boolean isContainSeq, boolean isContainExp) {
        // Defaults to including the payee name in the key.
        preBatchSameItemCheck(paymentInfos, true, isContainSeq, isContainExp);
    }

    public static void preBatchSameItemCheck(List<PaymentInfo> paymentInfos, boolean isContainIncomeName, boolean isContainSeq, boolean isContainExp) {
        EBContext context = EBContext.getContext();
        // The cast assumes any existing result is a String-keyed map; if a result is already set,
        // nothing is recomputed or overwritten.
        Map<String, Object> batchQueryPayTempData = (Map<String, Object>) context.getResult();
        if (batchQueryPayTempData == null) {
            batchQueryPayTempData = new HashMap<>(16);
            Set<String> hashSetKeys = getHashSetKeys(paymentInfos, isContainIncomeName, isContainSeq, isContainExp);
            // With no duplicates the context result stays null, which backBatchSameItemHandler
            // treats as nothing to do.
            if (hashSetKeys.size() > 0) {
                batchQueryPayTempData.put(HASH_SET_KEYS, hashSetKeys);
                context.setResult(batchQueryPayTempData);
            }
        }
    }

    public static Set<String> getHashSetKeys(List<PaymentInfo> paymentInfos, boolean isContainSeq, boolean isContainExp) {
        return getHashSetKeys(paymentInfos, true, isContainSeq, isContainExp);
    }

    /**
     * 获取相同关联键的主键集合
     *
     * @return 相同关联键的主键集合
     */
    public static Set<String> getHashSetKeys(List<PaymentInfo> paymentInfos, boolean isContainIncomeName, boolean isContainSeq, boolean isContainExp) {
        // keyList keeps every key seen so far, and a key goes into the set once it has appeared
        // before; keys K1, K1, K2, K1 give {K1}, while all-distinct keys give an empty set.
        List<String> keyList = new ArrayList<>(16);
        Set<String> finalHashSetKeys = new HashSet<>(16);
        for (PaymentInfo paymentInfo : paymentInfos) {
            String key = getKeyByPaymentInfo(paymentInfo, isContainIncomeName, isContainSeq, isContainExp);
            if (keyList.contains(key)) {
                finalHashSetKeys.add(key);
            }
            keyList.add(key);
        }
        if (finalHashSetKeys.size() > 0) {
            logger.info("待补偿更新付款的主键:{}", JsonUtil.toJson(finalHashSetKeys));
        }
        return finalHashSetKeys;
    }

    /**
     * 根据付款单返回一个关联键
     *
     * @param info          付款单
     * @param isContainSeq  是否包含流水号
     * @param isContainExp 是否包含用途
     * @return 一个关联键
     */
    public static String getKeyByPaymentInfo(PaymentInfo info, boolean isContainSeq, boolean isContainExp) {
        return getKeyByPaymentInfo(info, true, isContainSeq, isContainExp);
    }

    private static String getKeyByPaymentInfo(PaymentInfo info, boolean isContainIncomeName, boolean isContainSeq, boolean isContainExp) {
        // Fields are joined without separators in the order serial, account number, name, amount,
        // purpose, and a null field appends as "null"; account 6222, name A, amount 100.00,
        // without serial or purpose, gives "6222A100.00".
        StringBuilder buffer = new StringBuilder();
        String incomeName = info.getIncomeAccName();
        if (!isContainIncomeName) {
            incomeName = "";
        }
        if (isContainSeq) {
            buffer.append(info.getBankSerialNo());
        }
        buffer.append(info.getIncomeAccNo())
                .append(incomeName)
                .append(info.getAmount());
        if (isContainExp) {
            buffer.append(info.getExplanation());
        }
        return buffer.toString();
    }

    /**
     * 后置批量状态匹配,为重复关联键的付款单设置状态
     *
     * @param paymentInfos 批量的付款单
     */
    public static void backBatchSameItemHandler(List<PaymentInfo> paymentInfos, boolean isContainSeq, boolean isContainExp) {
        backBatchSameItemHandler(paymentInfos, true, isContainSeq, isContainExp);
    }

    /**
     * 后置批量状态匹配,为重复关联键的付款单设置状态
     *
     * @param paymentInfos 批量的付款单
     */
    public static void backBatchSameItemHandler(List<PaymentInfo> paymentInfos, boolean isContainIncomeName, boolean isContainSeq, boolean isContainExp) {
        EBContext context = EBContext.getContext();
        // Without a context there is no stored key set, so no payment is changed.
        if (context == null) {
            return;
        }
        try {
            Map<String, Object> batchQueryPayTempData = (Map<String, Object>) context.getResult();
            if (batchQueryPayTempData != null) {
                Set<String> hashSetKeys = (Set<String>) batchQueryPayTempData.get(HASH_SET_KEYS);
                if (hashSetKeys.size() > 0) {
                    logger.info("进入后置批量状态匹配方法");
                    Map<String, List<PaymentInfo>> bankDataMap = (Map<String, List<PaymentInfo>>) batchQueryPayTempData.get(BANK_DATA_MAP);
                    //对重复key进行处理
                    for (PaymentInfo info : paymentInfos) {
                        String key = getKeyByPaymentInfo(info, isContainIncomeName, isContainSeq, isContainExp);
                        // Only payments whose key occurred more than once are touched; the others
                        // keep whatever state the caller set.
                        if (hashSetKeys.contains(key)) {
                            //设置为已提交
                            EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, "", "", "");
                            if (bankDataMap != null) {
                                List<PaymentInfo> list = bankDataMap.get(key);
                                if (list != null && list.size() > 0) {
                                    //重复key值获取对应的数据，找到最合适的放上去
                                    for (PaymentInfo tempInfo : list) {
                                        // Entries already given to an earlier duplicate are
                                        // skipped. ERROR entries are skipped as well but not
                                        // marked, so they stay in the list. With a bank list [a,
                                        // b], neither ERROR nor given up, the first payment with
                                        // that key takes a's state and the second takes b's.
                                        if (tempInfo.getToGiveUp() != null && tempInfo.getToGiveUp()) {
                                            continue;
                                        }
                                        PaymentState paymentState = PaymentState.getEnumById(tempInfo.getStatus());
                                        if (paymentState != PaymentState.ERROR) {
                                            EBGBusinessUtils.setPaymentState(info, paymentState, tempInfo.getErrorMsg(),
                                                    tempInfo.getBankStatus(), tempInfo.getBankMsg());
                                            // Marking the entry lets the next payment with the
                                            // same key take the following entry; this changes the
                                            // objects held in the shared map.
                                            tempInfo.setToGiveUp(true);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, including a bad cast, is only logged, and states already set on earlier
            // payments remain.
            logger.error("批量付款后置处理出现报错：" + e.getMessage(), e);
        } finally {
            //清空缓存
            context.setResult(null);
        }
    }

}
