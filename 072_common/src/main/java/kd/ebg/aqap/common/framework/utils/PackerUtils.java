/*
 * Amount helpers for building bank messages: converting yuan to a cent string, summing payment
 * amounts to two decimals, and testing whether an amount is not positive.
 */
package kd.ebg.aqap.common.framework.utils;

import java.math.BigDecimal;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 报文打包工具类
 */
public class PackerUtils {

    public static final BigDecimal ONE_HUNDRED = new BigDecimal("100.00");
    public static final BigDecimal ZERO = new BigDecimal("0.00");

    /**
     * 将元单位金额转为分
     *
     * @param yuan 元金额
     * @return 分金额，去除小数点
     */
    @SdkDeprecated
    public static String convertYuan2CentStr(BigDecimal yuan) {
        // setScale(0) has no rounding mode, so fractional cents throw ArithmeticException. 12.34
        // gives "1234", while 12.345 becomes 1234.50000 and throws.
        yuan = yuan.multiply(ONE_HUNDRED);
        yuan = yuan.setScale(0);
        return yuan.toString();
    }


    /**
     * 获得接口中的特定金额的和，进行格式化
     */
    public static String getTotalAmount(PaymentInfo[] paymentInfos) {
        // An empty array gives "0.00". The sum is rounded half up to two places, so 1.005 becomes
        // "1.01".
        BigDecimal bigDecimal = new BigDecimal("0.00");
        for (PaymentInfo info : paymentInfos) {
            bigDecimal = bigDecimal.add(info.getAmount());
        }
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static boolean isBelowZero(BigDecimal amount) {
        // Returns true for null, zero and negative amounts; only a strictly positive amount gives
        // false.
        boolean flag = true;
        if (null != amount && amount.compareTo(ZERO) > 0) {
            flag = false;
        }
        return flag;
    }

}
