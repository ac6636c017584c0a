package kd.ebg.aqap.banks.boc.net.service;

import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;

/**
 * Cash-pool accounts have their balances kept by the pool, not by the ordinary balance
 * interfaces.
 */
public class CashPoolHelper {

    /**
     * Whether the account's type (bank_accType) is cashpool.
     */
    public static boolean isCashPoolAcnt(String accNo) {
        return "cashpool".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(accNo));
    }
}
