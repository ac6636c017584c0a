package kd.ebg.aqap.banks.ccb.dc.services.balance;

/**
 * The balance readers' log name: the fixed-account balance reader ({@link FixedBalanceParser}) logs
 * under it, so its lines appear with the other balance lines of the bank.
 */
public final class HisBalanceParser {

    private HisBalanceParser() {
    }
}
