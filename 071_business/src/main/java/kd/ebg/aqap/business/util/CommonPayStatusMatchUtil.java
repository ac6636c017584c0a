/*
 * Matches payment records against status rows returned by a bank and writes each bank status onto
 * the payment it matches. HandlePayStatus keys every payment with getKeyByPaymentInfo under the
 * match rule and looks up each bank row by its match key. It then updates the hits and stores
 * entries for keys listed in the context result. PayStatusMatchUtil hooks run before and after,
 * with flags derived from the rule. Other helpers load batch payments by bank batch number and
 * cross-check one payment against the account, name and amount the bank reports.
 */
package kd.ebg.aqap.business.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.util.StringUtils;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.util.pojo.BankResPaymentInfo;
import kd.ebg.aqap.business.util.pojo.MatchPayStatusModel;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;

public class CommonPayStatusMatchUtil {

    public static List<PaymentInfo> HandlePayStatus(MatchPayStatusModel matchPayStatusModel, List<PaymentInfo> paymentInfoAll) {
        EBGLogger logger = EBGLogger.getInstance().getLogger(CommonPayStatusMatchUtil.class);
        // SEQ_EXP turns on both the serial and explanation flags, SEQ only the serial flag, EXP
        // only the explanation flag, and any rule other than ACCOUNT_AMOUNT includes the payee name.
        boolean isBothContain = "ACCOUNT_NAME_AMOUNT_SEQ_EXP".equals(matchPayStatusModel.getMatchRule());
        boolean isContainSeq = "ACCOUNT_NAME_AMOUNT_SEQ".equals(matchPayStatusModel.getMatchRule()) || isBothContain;
        boolean isContainExp = "ACCOUNT_NAME_AMOUNT_EXP".equals(matchPayStatusModel.getMatchRule()) || isBothContain;
        boolean isContainIncomeName = !"ACCOUNT_AMOUNT".equals(matchPayStatusModel.getMatchRule());
        // The same three flags go to the check before keying and to the handler after matching, so
        // both see the fields the rule includes.
        PayStatusMatchUtil.preBatchSameItemCheck(paymentInfoAll, isContainIncomeName, isContainSeq, isContainExp);
        // Payments with equal keys overwrite each other, so only the last of them in the list can
        // be found by that key.
        Map<String, PaymentInfo> paymentInfoMap = new HashMap<>(16);
        for (PaymentInfo paymentInfo : paymentInfoAll) {
            String keyByPaymentInfo = getKeyByPaymentInfo(paymentInfo, matchPayStatusModel.getMatchRule());
            paymentInfoMap.put(keyByPaymentInfo, paymentInfo);
        }
        List<BankResPaymentInfo> BankResPaymentInfos = matchPayStatusModel.getBankResPaymentInfoList();
        List<BankResPaymentInfo> unMatchedPaymentInfoList = new ArrayList<>(16);// 不能匹配上的流水
        for (BankResPaymentInfo bankResPaymentInfo : BankResPaymentInfos) {
            // A bank row matches only if its match key is the same string getKeyByPaymentInfo
            // built, so both sides must join the same fields in the same order; unmatched rows are
            // only logged.
            PaymentInfo paymentInfo = paymentInfoMap.get(bankResPaymentInfo.getBankMatchKey());
            if (paymentInfo == null) {
                unMatchedPaymentInfoList.add(bankResPaymentInfo);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfo, bankResPaymentInfo.getPaymentState(),
                        bankResPaymentInfo.getPaymentState().getCnName(), bankResPaymentInfo.getBankStatus(), bankResPaymentInfo.getBankMsg());
            }
        }
        if (unMatchedPaymentInfoList.size() > 0) {
            logger.info("存在无法匹配的银行返回信息===" + unMatchedPaymentInfoList.toString());
        }
        // Runs after the per-payment updates and before backBatchSameItemHandler, so the collected
        // bank entries are already in the context result when that handler runs.
        processingBankItemDataHandler(matchPayStatusModel);
        PayStatusMatchUtil.backBatchSameItemHandler(paymentInfoAll, isContainIncomeName, isContainSeq, isContainExp);
        return paymentInfoAll;
    }

    private static void processingBankItemDataHandler(MatchPayStatusModel matchPayStatusModel) {
        EBContext context = EBContext.getContext();
        // The result is expected to be a map with a key set under HashSetKeys and key-to-payment
        // lists under bankDateMap; with no result nothing happens.
        Map batchQueryPayTempData = (Map) context.getResult();
        if (null != batchQueryPayTempData) {
            Set<String> HashSetKeys = (Set<String>) batchQueryPayTempData.get("HashSetKeys");
            if (HashSetKeys.size() > 0) {
                Map<String, List<PaymentInfo>> bankDataMap = (Map<String, List<PaymentInfo>>) batchQueryPayTempData.get("bankDateMap");
                if (bankDataMap == null) {
                    bankDataMap = new HashMap<String, List<PaymentInfo>>(16);
                }
                List<BankResPaymentInfo> bankResPaymentInfoList = matchPayStatusModel.getBankResPaymentInfoList();
                for (BankResPaymentInfo bankResPaymentInfo : bankResPaymentInfoList) {
                    if (HashSetKeys.contains(bankResPaymentInfo.getBankMatchKey())) {
                        // Each bank row whose key is listed adds a fresh PaymentInfo carrying only
                        // its bank state to the list for that key, so a key the bank returns twice
                        // gets two entries.
                        PaymentInfo tempInfo = new PaymentInfo();
                        tempInfo.setToGiveUp(false);
                        EBGBusinessUtils.setPaymentState(tempInfo, bankResPaymentInfo.getPaymentState(),
                                bankResPaymentInfo.getPaymentState().getCnName(), bankResPaymentInfo.getBankStatus(), bankResPaymentInfo.getBankMsg());
                        List<PaymentInfo> tempList = bankDataMap.get(bankResPaymentInfo.getBankMatchKey());
                        if (tempList == null) {
                            tempList = new ArrayList<PaymentInfo>(16);
                        }
                        tempList.add(tempInfo);
                        bankDataMap.put(bankResPaymentInfo.getBankMatchKey(), tempList);
                        batchQueryPayTempData.put("bankDateMap", bankDataMap);
                    }
                }
            }
            context.setResult(batchQueryPayTempData);
        }
    }

    /**
     * Joins the rule's fields with no separator, using each value's string form, so a null field
     * reads as null. For example, ACCOUNT_AMOUNT with account 6222 and amount 100.00 gives
     * 6222100.00. An unknown or null rule falls back to account, name and amount.
     */
    public static String getKeyByPaymentInfo(PaymentInfo info, String matchRule) {
        StringBuilder buffer = new StringBuilder();
        if ("ACCOUNT_AMOUNT".equals(matchRule)) {
            buffer.append(info.getIncomeAccNo()).append(info.getAmount());
        } else if ("ACCOUNT_NAME_AMOUNT_SEQ".equals(matchRule)) {
            buffer.append(info.getBankSerialNo()).append(info.getIncomeAccNo()).append(info.getIncomeAccName()).append(info.getAmount());
        } else if ("ACCOUNT_NAME_AMOUNT_EXP".equals(matchRule)) {
            buffer.append(info.getIncomeAccNo()).append(info.getIncomeAccName()).append(info.getAmount()).append(info.getExplanation());
        } else if ("ACCOUNT_NAME_AMOUNT_SEQ_EXP".equals(matchRule)) {
            buffer.append(info.getBankSerialNo()).append(info.getIncomeAccNo()).
                    append(info.getIncomeAccName()).append(info.getAmount()).append(info.getExplanation());
        } else {
            buffer.append(info.getIncomeAccNo()).append(info.getIncomeAccName()).append(info.getAmount());
        }
        return buffer.toString();
    }

    public static List<PaymentInfo> getAllPaymentInfoByBankBatchNo(String bankBatchSeqID) {
        return PaymentInfoService.getInstance().selectByBankBatchSeqID(bankBatchSeqID);
    }

    /**
     * In unit-test mode the size is fixed at 100 with no query; otherwise it counts the rows
     * loaded for the batch.
     */
    public static int getAllPaymentInfoSize(String bankBatchSeqID) {
        if (EBContext.getContext().isUnitTest()) {
            return 100;
        }
        List<PaymentInfo> paymentInfos = PaymentInfoService.getInstance().selectByBankBatchSeqID(bankBatchSeqID);
        return paymentInfos.size();
    }

    /**
     * Runs the three-factor check only when isUse is true; otherwise the payment is left
     * untouched.
     */
    public static void checkPayStatusWith3Factor(PaymentInfo info, String incomeAcc, String incomeAccName, String amount, boolean isUse) {
        if (!isUse) {
            return;
        } else {
            checkPayStatusWith3Factor(info, incomeAcc, incomeAccName, amount);
        }
    }

    //3要素检查
    public static void checkPayStatusWith3Factor(PaymentInfo info, String incomeAcc, String incomeAccName, String amount) {
        EBGLogger logger = EBGLogger.getInstance().getLogger(CommonPayStatusMatchUtil.class);
        // Each check is skipped when the bank value is empty; all three run, and any mismatch
        // resets the payment to SUBMITED with a localized reason while keeping its bank status.
        if (StringUtils.isNotEmpty(incomeAcc) && !incomeAcc.equals(info.getIncomeAccNo())) {
            logger.info("当前银行收款账户{}和银行返回收款账户号{}不匹配", info.getIncomeAccNo(), incomeAcc);
            EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED,
                    PaymentState.SUBMITED.getCnName(), info.getBankStatus(),
                    ResManager.loadKDString("疑似银行返回序号有误，银行返回账户号不匹配", "CommonPayStatusMatchUtil_0", "ebg-aqap-business", new Object[0]));
        }
        if (StringUtils.isNotEmpty(incomeAccName) && !incomeAccName.equals(info.getIncomeAccName())) {
            logger.info("当前银行收款账户名{}和银行返回收款账户名{}不匹配", info.getIncomeAccName(), incomeAccName);
            EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED,
                    PaymentState.SUBMITED.getCnName(), info.getBankStatus(),
                    ResManager.loadKDString("疑似银行返回序号有误，银行返回账户名称不匹配", "CommonPayStatusMatchUtil_1", "ebg-aqap-business", new Object[0]));
        }
        if (StringUtils.isNotEmpty(amount)) {
            // setScale(2) without a rounding mode throws ArithmeticException when digits would be
            // lost, e.g. 12.345; compareTo ignores scale, so a bank value of 100 equals a stored
            // 100.0.
            BigDecimal bankAmount = new BigDecimal(amount).setScale(2);
            if (bankAmount.compareTo(info.getAmount()) != 0) {
                logger.info("当前银行付款金额{}和银行返回收付款金额{}不匹配", info.getAmount().toPlainString(), bankAmount.toPlainString());
                EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED,
                        PaymentState.SUBMITED.getCnName(), info.getBankStatus(),
                        ResManager.loadKDString("疑似银行返回序号有误，银行返回金额不匹配", "CommonPayStatusMatchUtil_2", "ebg-aqap-business", new Object[0]));
            }
        }
    }
}
