package kd.ebg.aqap.business.util;

import java.math.BigDecimal;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Checks on balance values a bank returns, and the texts balance parsers put on a balance row
 * when the answer does not fit the request.
 */
public class BalanceUtils {

    /**
     * A check run on a balance value before it is stored. It throws when the value is not
     * acceptable.
     */
    public interface Verification {
        void verify(String value);
    }

    /**
     * The current balance is required and must be a number (thousands separators allowed).
     */
    public static final Verification currentBalanceVerification = value -> {
        if (StringUtils.isEmpty(value) || StringUtils.isEmpty(value.trim())) {
            throw EBExceiptionUtil.serviceException(nonNullCurrentBalance());
        }
        try {
            new BigDecimal(BalanceUtil.clean(value));
        } catch (NumberFormatException e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回的当前余额不是数字：%s。", "BalanceUtils_4", "ebg-aqap-business", new Object[0]), value));
        }
    };

    public static String nonNullCurrentBalance() {
        return ResManager.loadKDString("银行返回的当前余额为空。", "BalanceUtils_0", "ebg-aqap-business", new Object[0]);
    }

    public static String inconsistentAcc() {
        return ResManager.loadKDString("银行返回的账号与请求的账号不一致。", "BalanceUtils_1", "ebg-aqap-business", new Object[0]);
    }

    public static String inconsistentCurrency() {
        return ResManager.loadKDString("银行返回的币种与请求的币种不一致。", "BalanceUtils_2", "ebg-aqap-business", new Object[0]);
    }

    public static String wrongDateFormatter() {
        return ResManager.loadKDString("银行返回的余额日期格式不正确。", "BalanceUtils_3", "ebg-aqap-business", new Object[0]);
    }
}
