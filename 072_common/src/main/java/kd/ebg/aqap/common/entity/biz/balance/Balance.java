/*
 * Serializable record of one account balance. Every field, amounts and date-time included, is a
 * String, so no parsing, scale or rounding happens here. Setters store whatever is passed, null
 * included, and getters return it unchanged. The @SdkDeprecated mark sits on the getters for
 * current balance, available balance, balance date-time and error, while their setters carry none.
 */
package kd.ebg.aqap.common.entity.biz.balance;

import java.io.Serializable;

import kd.sdk.annotation.SdkDeprecated;

/**
 * No serialVersionUID is declared, so the serialization runtime derives one from the class shape;
 * adding, removing or retyping a field changes it, and instances serialized earlier then fail to
 * deserialize.
 */
public class Balance implements Serializable {
    private String balanceID;
    private String accNo;
    private String extraAccNo;
    private String currency;
    /**
     * Amounts are text, and compared as strings "9" sorts above "10", so they need converting to
     * numbers before any arithmetic or comparison.
     */
    private String currentBalance;//当前余额
    private String availableBalance;//可用余额
    private String lastDayAvailableBalance;
    /**
     * The date-time has no fixed format here; whatever text the setter receives is returned as is.
     */
    private String balanceDateTime;
    private String flowSerialNo;
    private String requestSerialNo;
    private String responseSerialNo;
    private String freezeBalance;//冻结金额
    private String depositBalance;//定期总额
    /**
     * extData is free text with no structure checked by this class.
     */
    private String extData;

    private String error;

    private String largeDepositBalance;//大额存单

    public String getBalanceID() {
        return balanceID;
    }

    public void setBalanceID(String balanceID) {
        this.balanceID = balanceID;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @SdkDeprecated
    public String getCurrentBalance() {
        return currentBalance;
    }

    public void setCurrentBalance(String currentBalance) {
        this.currentBalance = currentBalance;
    }

    @SdkDeprecated
    public String getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(String availableBalance) {
        this.availableBalance = availableBalance;
    }

    public String getLastDayAvailableBalance() {
        return lastDayAvailableBalance;
    }

    public void setLastDayAvailableBalance(String lastDayAvailableBalance) {
        this.lastDayAvailableBalance = lastDayAvailableBalance;
    }

    @SdkDeprecated
    public String getBalanceDateTime() {
        return balanceDateTime;
    }

    public void setBalanceDateTime(String balanceDateTime) {
        this.balanceDateTime = balanceDateTime;
    }

    public String getFlowSerialNo() {
        return flowSerialNo;
    }

    public void setFlowSerialNo(String flowSerialNo) {
        this.flowSerialNo = flowSerialNo;
    }

    public String getRequestSerialNo() {
        return requestSerialNo;
    }

    public void setRequestSerialNo(String requestSerialNo) {
        this.requestSerialNo = requestSerialNo;
    }

    public String getResponseSerialNo() {
        return responseSerialNo;
    }

    public void setResponseSerialNo(String responseSerialNo) {
        this.responseSerialNo = responseSerialNo;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    @SdkDeprecated
    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getExtraAccNo() {
        return extraAccNo;
    }

    public void setExtraAccNo(String extraAccNo) {
        this.extraAccNo = extraAccNo;
    }

    public String getFreezeBalance() {
        return freezeBalance;
    }

    public void setFreezeBalance(String freezeBalance) {
        this.freezeBalance = freezeBalance;
    }

    public String getDepositBalance() {
        return depositBalance;
    }

    public void setDepositBalance(String depositBalance) {
        this.depositBalance = depositBalance;
    }

    public String getLargeDepositBalance() {
        return largeDepositBalance;
    }

    public void setLargeDepositBalance(String largeDepositBalance) {
        this.largeDepositBalance = largeDepositBalance;
    }
}
