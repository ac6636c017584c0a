/*
 * Holds the batch of an open-credit request, which OpenCreditRequest returns as its body: an
 * internal batch serial, the credit details and JSON extension text.
 */
package kd.ebg.aqap.common.entity.biz.credit.openCredit;

import java.io.Serializable;
import java.util.List;

import kd.ebg.aqap.common.model.OpenCreditDetail;

/**
 * 信用证开证请求报文对象
 *
 * The setters keep the caller's list itself, not a copy.
 */
public class OpenCreditRequestBody implements Serializable {
    private String batchSeqId; // 批次流水号
    /**
     * Null until setDetails is called; an empty list and null are both passed through as given.
     */
    private List<OpenCreditDetail> details; // 开证明细
    private String extData; // 扩展字段，JSON

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public List<OpenCreditDetail> getDetails() {
        return details;
    }

    public void setDetails(List<OpenCreditDetail> details) {
        this.details = details;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

}
