/*
 * Plain mutable holder read by AbstractFinancingImpl.doBiz: orders use every field, while queries
 * read only seqNo. No field is validated, so a missing value is put into the gateway body as null.
 */
package kd.ebg.aqap.banks.icbc.opa.service.financing;

import kd.ebg.aqap.common.model.financing.FinancingInfo;

/**
 * A financing product purchase or redemption of an account, or the status query of one (by its serial seqNo).
 */
public class FinancingRequest {
    private String accNo;
    private String currency;
    private String productCode;
    /**
     * Serves as the order's head serial when ordering and as qryfSeqno when querying, so a query
     * must carry the seqNo of its order.
     */
    private String seqNo;
    private FinancingInfo financingInfo;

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

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public FinancingInfo getFinancingInfo() {
        return financingInfo;
    }

    public void setFinancingInfo(FinancingInfo financingInfo) {
        this.financingInfo = financingInfo;
    }
}
