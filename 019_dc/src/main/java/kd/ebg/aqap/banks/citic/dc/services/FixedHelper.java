package kd.ebg.aqap.banks.citic.dc.services;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;

/**
 * Fixed (定期户) accounts: account type "fixed" among the CITIC_DC account types (normal, cash_pool, fixed).
 */
public class FixedHelper {

    public static boolean isFixedAcnt(String accNo) {
        return BankPropertyConfig.isFixedAcnt(accNo);
    }
}
