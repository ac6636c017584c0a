/*
 * Batch payment result that pairs the per-payment records with batch-level totals and the bank's
 * batch sequence ID; all four values are set independently, so the totals are never derived from
 * the list.
 */
package kd.ebg.aqap.business.payment.bank;

import java.math.BigDecimal;
import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.info.EBBankResponse;
import kd.sdk.annotation.SdkDeprecated;

public class EBBankPayResponse extends EBBankResponse {
    private BigDecimal totalAmount;
    /**
     * Primitive field, so an unset count reads as 0 while an unset amount or batch ID reads as
     * null.
     */
    private int totalCount;
    private String bankBatchSeqID;
    private List<PaymentInfo> paymentInfos;

    public EBBankPayResponse() {

    }

    public EBBankPayResponse(List<PaymentInfo> paymentInfos) {
        this.paymentInfos = paymentInfos;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getBankBatchSeqID() {
        return bankBatchSeqID;
    }

    public void setBankBatchSeqID(String bankBatchSeqID) {
        this.bankBatchSeqID = bankBatchSeqID;
    }

    public List<PaymentInfo> getPaymentInfos() {
        return paymentInfos;
    }

    /**
     * Marked deprecated for SDK users; the list-taking constructor fills the same field.
     */
    @SdkDeprecated
    public void setPaymentInfos(List<PaymentInfo> paymentInfos) {
        this.paymentInfos = paymentInfos;
    }
}
