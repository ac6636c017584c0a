package kd.ebg.aqap.business.balance.bank;

import java.util.List;

import kd.ebg.egf.common.framework.bank.info.EBBankResponse;
import kd.sdk.annotation.SdkDeprecated;

/**
 * Description: Model of balance response from bank to Business
 */
public class EBBankBalanceResponse extends EBBankResponse {

    /**
     * Stays null with the no-arg constructor. Converters and the split component read it without a
     * null check.
     */
    private List<BalanceInfo> balances;

    public EBBankBalanceResponse() {

    }

    public EBBankBalanceResponse(List<BalanceInfo> balances) {
        this.balances = balances;
    }

    public List<BalanceInfo> getBalances() {
        return balances;
    }

    /**
     * @deprecated  non-public interface, forbidden to use the method
     */
    @SdkDeprecated
    public void setBalances(List<BalanceInfo> balances) {
        this.balances = balances;
    }

}
