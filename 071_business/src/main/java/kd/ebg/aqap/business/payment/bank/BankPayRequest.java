package kd.ebg.aqap.business.payment.bank;

import java.math.BigDecimal;
import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.info.BankRequest;
import kd.sdk.annotation.SdkDeprecated;

/**
 * One bank batch handed to a bank's pay or query-pay implementation: the payments that share a
 * bank batch number, with their count and total. The header (bank version, login, account,
 * currency) comes from BankRequest.
 */
public class BankPayRequest extends BankRequest {

    /**
     * The setter keeps the caller's list itself, so bank code that changes the state of an entry
     * changes the entry the caller holds.
     */
    private List<PaymentInfo> paymentInfos;

    private String bankBatchSeqID;

    private int totalCount;

    private BigDecimal totalAmount;

    public List<PaymentInfo> getPaymentInfos() {
        return paymentInfos;
    }

    @SdkDeprecated
    public void setPaymentInfos(List<PaymentInfo> paymentInfos) {
        this.paymentInfos = paymentInfos;
    }

    /**
     * The same entries as getPaymentInfos, as an array in list order. The array is new on every
     * call, while the entries are shared.
     */
    public PaymentInfo[] getPaymentInfoAsArray() {
        if (paymentInfos == null) {
            return new PaymentInfo[0];
        }
        return paymentInfos.toArray(new PaymentInfo[0]);
    }

    public String getBankBatchSeqID() {
        return bankBatchSeqID;
    }

    @SdkDeprecated
    public void setBankBatchSeqID(String bankBatchSeqID) {
        this.bankBatchSeqID = bankBatchSeqID;
    }

    public int getTotalCount() {
        return totalCount;
    }

    @SdkDeprecated
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    @SdkDeprecated
    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }
}
