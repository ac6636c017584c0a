package kd.ebg.aqap.business.balance.bank;

import java.time.LocalDate;
import java.util.List;

import kd.ebg.egf.common.framework.bank.info.BankRequest;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.sdk.annotation.SdkDeprecated;

/**
 * Description: Model of balance request from business to bank
 */
public class BankBalanceRequest extends BankRequest {
    /**
     * Shared by reference with every sub-request the split component builds. It is iterated when a
     * window fails, so it must be non-null then.
     */
    private List<BankAcnt> bankAcntList;

    private String currency;//Query currency

    /**
     * Inclusive bounds. Both must be non-null before splitting or filtering.
     */
    private LocalDate startDate;

    private LocalDate endDate;

    private String extData;//Ext data

    /**
     * @deprecated  non-public interface, forbidden to use the method
     */
    @SdkDeprecated
    public String getBankCurrency() {
        // Reads the same field as getCurrency. The request has only one currency, filled with the
        // bank code by BalanceConvert.
        return currency;
    }

    public List<BankAcnt> getBankAcntList() {
        return bankAcntList;
    }

    /**
     * @deprecated  non-public interface, forbidden to use the method
     */
    @SdkDeprecated
    public void setBankAcntList(List<BankAcnt> bankAcntList) {
        this.bankAcntList = bankAcntList;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * @deprecated  non-public interface, forbidden to use the method
     */
    @SdkDeprecated
    public LocalDate getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    /**
     * @deprecated  non-public interface, forbidden to use the method
     */
    @SdkDeprecated
    public LocalDate getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
