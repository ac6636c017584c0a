package kd.ebg.aqap.business.payment.utils;

import com.google.common.base.Preconditions;

import kd.bos.dataentity.resource.ResManager;

/**
 * Field checks on incoming payments. They throw IllegalArgumentException, which the payment
 * checks collect per entry.
 */
public class CheckUtil {

    /**
     * A null value passes; a longer one fails with the field name and the limit in the message.
     */
    public static void checkLength(String fieldName, String value, int maxLength) {
        if (value == null) {
            return;
        }
        Preconditions.checkArgument(value.length() <= maxLength,
                String.format(ResManager.loadKDString("字段[%1$s]长度不能超过%2$s。", "CheckUtil_0", "ebg-aqap-business", new Object[0]), fieldName, maxLength));
    }
}
