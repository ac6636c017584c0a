package kd.ebg.aqap.common.framework.properties;

/**
 * Account-level bank settings, stored per account number (object id = account number).
 */
public class BankAcntPropertyConfig {

    private BankAcntPropertyConfig() {
    }

    /**
     * The account's type (bank_accType: normal, fixed, notice, caizi, vcp, cashpool ...), the same
     * setting {@link BankPropertyConfig#getAccNoType(String)} reads.
     */
    public static String getAccType(String accNo) {
        return BankPropertyConfig.getAccNoType(accNo);
    }
}
