package kd.ebg.aqap.business.balance.bank;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.sdk.annotation.SdkDeprecated;

/**
 * Description: The model used from bank and business
 */
public class BalanceInfo {

    /**
     * Starts non-null, so getBalanceID returns null only after an explicit setBalanceID(null).
     */
    private String balanceID = "";//Balance id
    /**
     * Must be set before BalanceConvert.convert(BalanceInfo), which reads its account number
     * without a null check.
     */
    private BankAcnt bankAcnt;//Main bank account
    private String extraBankAcnt;//Extra bank account
    private String bankCurrency;//Currency
    private BigDecimal currentBalance;//Current balance
    private BigDecimal availableBalance;//Available balance
    private BigDecimal lastDayAvlBalance;//Last day available balance
    private BigDecimal freezeBalance;//Freeze Balance
    private BigDecimal depositBalance;//Deposit Balance
    /**
     * BalanceConvert renders only this amount with toPlainString, so it never shows exponent
     * notation.
     */
    private BigDecimal largeDepositBalance;//Large deposit Balance
    /**
     * Defaults to the creation time. The split component compares it against the query window and
     * BalanceConvert calls toString on it, so a null here throws in both places.
     */
    private LocalDateTime balanceDateTime = LocalDateTime.now();//Balance Date&Time
    /**
     * Set on the per-account, per-day records built when a window query fails; their amount fields
     * stay null.
     */
    private String error;//Error Info

    public String getBalanceID() {
        return balanceID;
    }

    public void setBalanceID(String balanceID) {
        this.balanceID = balanceID;
    }

    public BankAcnt getBankAcnt() {
        return bankAcnt;
    }

    /**
     * @deprecated  non-public interface, forbidden to use the method
     */
    @SdkDeprecated
    public void setBankAcnt(BankAcnt bankAcnt) {
        this.bankAcnt = bankAcnt;
    }

    public String getBankCurrency() {
        return bankCurrency;
    }

    /**
     * @deprecated  non-public interface, forbidden to use the method
     */
    @SdkDeprecated
    public void setBankCurrency(String bankCurrency) {
        this.bankCurrency = bankCurrency;
    }

    public BigDecimal getCurrentBalance() {
        return currentBalance;
    }

    /**
     * @deprecated  non-public interface, forbidden to use the method
     */
    @SdkDeprecated
    public void setCurrentBalance(BigDecimal currentBalance) {
        this.currentBalance = currentBalance;
    }

    public BigDecimal getAvailableBalance() {
        return availableBalance;
    }

    /**
     * @deprecated  non-public interface, forbidden to use the method
     */
    @SdkDeprecated
    public void setAvailableBalance(BigDecimal availableBalance) {
        this.availableBalance = availableBalance;
    }

    public BigDecimal getLastDayAvlBalance() {
        return lastDayAvlBalance;
    }

    public void setLastDayAvlBalance(BigDecimal lastDayAvlBalance) {
        this.lastDayAvlBalance = lastDayAvlBalance;
    }

    public LocalDateTime getBalanceDateTime() {
        return balanceDateTime;
    }

    /**
     * @deprecated  non-public interface, forbidden to use the method
     */
    @SdkDeprecated
    public void setBalanceDateTime(LocalDateTime balanceDateTime) {
        this.balanceDateTime = balanceDateTime;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getExtraBankAcnt() {
        return extraBankAcnt;
    }

    public void setExtraBankAcnt(String extraBankAcnt) {
        this.extraBankAcnt = extraBankAcnt;
    }

    public BigDecimal getFreezeBalance() {
        return freezeBalance;
    }

    /**
     * @deprecated  non-public interface, forbidden to use the method
     */
    @SdkDeprecated
    public void setFreezeBalance(BigDecimal freezeBalance) {
        this.freezeBalance = freezeBalance;
    }

    public BigDecimal getDepositBalance() {
        return depositBalance;
    }

    public void setDepositBalance(BigDecimal depositBalance) {
        this.depositBalance = depositBalance;
    }

    public BigDecimal getLargeDepositBalance() {
        return largeDepositBalance;
    }

    public void setLargeDepositBalance(BigDecimal largeDepositBalance) {
        this.largeDepositBalance = largeDepositBalance;
    }
}
