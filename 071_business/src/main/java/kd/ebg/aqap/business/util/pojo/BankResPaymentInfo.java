/*
 * Holds one entry from a bank response: a match key built from payee fields, plus the payment
 * state, bank status and message to apply to the matching payment. The key comes from the same key
 * routine used for payment keys, with the rule chosen by which constructor is called. The
 * no-argument constructor leaves the key null until it is set.
 */
package kd.ebg.aqap.business.util.pojo;

import java.math.BigDecimal;

import kd.ebg.aqap.business.util.CommonPayStatusMatchUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * 付款单状态匹配模型
 */
public class BankResPaymentInfo {
    //付款单匹配信息
    private String bankMatchKey;
    //状态信息
    private PaymentState paymentState;
    private String bankMsg;
    private String bankStatus;

    public BankResPaymentInfo() {
    }

    public BankResPaymentInfo(String incomeAccNo, String incomeAccName, String Amount) {
        PaymentInfo tempInfo = new PaymentInfo();
        tempInfo.setIncomeAccNo(incomeAccNo);
        tempInfo.setIncomeAccName(incomeAccName);
        // setScale(2) fixes the amount at two decimals, so "100" becomes 100.00. A value that
        // would need rounding, such as "1.005", throws ArithmeticException, and a non-numeric
        // string throws NumberFormatException.
        tempInfo.setAmount(new BigDecimal(Amount).setScale(2));
        this.bankMatchKey = CommonPayStatusMatchUtil.getKeyByPaymentInfo(tempInfo, MatchRule.MATCH_DEFAULT);
    }

    public BankResPaymentInfo(String incomeAccNo, String Amount) {
        PaymentInfo tempInfo = new PaymentInfo();
        tempInfo.setIncomeAccNo(incomeAccNo);
        tempInfo.setAmount(new BigDecimal(Amount).setScale(2));
        // Without a name the key uses the account-and-amount rule, so it only lines up with
        // payment keys built under that same rule.
        this.bankMatchKey = CommonPayStatusMatchUtil.getKeyByPaymentInfo(tempInfo, MatchRule.MATCH_ACCOUNT_AMOUNT);
    }

    public PaymentState getPaymentState() {
        return paymentState;
    }

    public void setPaymentState(PaymentState paymentState) {
        this.paymentState = paymentState;
    }

    public String getBankMsg() {
        return bankMsg;
    }

    public void setBankMsg(String bankMsg) {
        this.bankMsg = bankMsg;
    }

    public String getBankStatus() {
        return bankStatus;
    }

    public void setBankStatus(String bankStatus) {
        this.bankStatus = bankStatus;
    }

    public String getBankMatchKey() {
        return bankMatchKey;
    }

    public void setBankMatchKey(String bankMatchKey) {
        this.bankMatchKey = bankMatchKey;
    }
    @Override
    public String toString() {
        return "BankResPaymentInfo{" +
                "bankMatchKey='" + bankMatchKey + '\'' +
                ", paymentState=" + paymentState +
                ", bankMsg='" + bankMsg + '\'' +
                ", bankStatus='" + bankStatus + '\'' +
                '}';
    }
}
