package kd.ebg.aqap.business.payment.intercept;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.entity.biz.status.UpdateOpState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.repository.PaymentInfoRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Payment control before submission: an entry goes to the bank only as it was saved. Each entry is
 * compared with its stored record on the fields that decide where money goes (payer and payee
 * accounts, payee name and bank, amount, currency, bank batch and detail numbers). An entry with
 * no stored record or with a difference is intercepted: it is marked FAIL (update operation
 * PAY_FAIL, so it is never queried at the bank) with the reason, and left out of the submission.
 */
public class PayControlManager {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(PayControlManager.class);

    /**
     * The intercepted entries (the objects passed in, already marked) and why.
     */
    public static Map<PaymentInfo, String> interceptPaymentsAndReasons(List<PaymentInfo> paymentInfos) {
        Map<PaymentInfo, String> intercepted = new LinkedHashMap<>(4);
        if (paymentInfos == null || paymentInfos.isEmpty()) {
            return intercepted;
        }
        PaymentInfoRepository repository = SpringContextUtil.getBean(PaymentInfoRepository.class);
        for (PaymentInfo info : paymentInfos) {
            String reason;
            try {
                reason = check(info, StringUtils.isEmpty(info.getId()) ? null : repository.findOne(info.getId()));
            } catch (Exception e) {
                logger.error("付款记录校验出现异常：" + info.getDetailSeqID(), e);
                reason = String.format(ResManager.loadKDString("付款记录校验出现异常：%s", "PayControlManager_0", "ebg-aqap-business", new Object[0]), e.getMessage());
            }
            if (reason != null) {
                logger.warn("付款记录{}被拦截：{}", info.getDetailSeqID(), reason);
                EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL, reason, "", reason);
                info.setUpdateOperation(UpdateOpState.PAY_FAIL.getId());
                intercepted.put(info, reason);
            }
        }
        return intercepted;
    }

    private static String check(PaymentInfo info, PaymentInfo stored) {
        if (stored == null) {
            return ResManager.loadKDString("付款记录未入库，禁止提交银行。", "PayControlManager_1", "ebg-aqap-business", new Object[0]);
        }
        StringBuilder diff = new StringBuilder();
        compare(diff, "accNo", info.getAccNo(), stored.getAccNo());
        compare(diff, "incomeAccNo", info.getIncomeAccNo(), stored.getIncomeAccNo());
        compare(diff, "incomeAccName", info.getIncomeAccName(), stored.getIncomeAccName());
        compare(diff, "incomeBankName", info.getIncomeBankName(), stored.getIncomeBankName());
        compare(diff, "currency", info.getCurrency(), stored.getCurrency());
        compare(diff, "bankBatchSeqID", info.getBankBatchSeqID(), stored.getBankBatchSeqID());
        compare(diff, "bankDetailSeqID", info.getBankDetailSeqID(), stored.getBankDetailSeqID());
        if (!sameAmount(info.getAmount(), stored.getAmount())) {
            append(diff, "amount");
        }
        if (diff.length() == 0) {
            return null;
        }
        return String.format(ResManager.loadKDString("付款记录与入库记录不一致[%s]，禁止提交银行。", "PayControlManager_2", "ebg-aqap-business", new Object[0]), diff);
    }

    private static void compare(StringBuilder diff, String field, String value, String storedValue) {
        if (!Objects.equals(norm(value), norm(storedValue))) {
            append(diff, field);
        }
    }

    private static void append(StringBuilder diff, String field) {
        if (diff.length() > 0) {
            diff.append(',');
        }
        diff.append(field);
    }

    private static String norm(String value) {
        return value == null ? "" : value.trim();
    }

    private static boolean sameAmount(BigDecimal a, BigDecimal b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.compareTo(b) == 0;
    }
}
