package kd.ebg.aqap.banks.ccb.ccip.utils;

import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;

/**
 * Account helpers of the CCB CCIP services.
 */
public class PaymentUtils {

    /**
     * Whether the account is a 财资类 (treasury / real-time cash pool) account: account type "caizi".
     */
    public static boolean isCaiziAcnt(String accNo) {
        return "caizi".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(accNo));
    }
}
