/*
 * Answers a payment query for one batch with the current state of its payments, plus extension
 * data.
 */
package kd.ebg.aqap.common.entity.biz.querypay;

import java.io.Serializable;
import java.util.List;

/**
 * 查询付款响应报文对象
 *
 * The setters keep the caller's list itself, not a copy.
 */
public class QueryPayResponseBody implements Serializable {
    /**
     * Same batchSeqId spelling as the query request body.
     */
    private String batchSeqId; // 批次流水号
    /**
     * Null until setDetails is called, so readers check before iterating.
     */
    private List<QueryPayDetail> details; // 每笔付款的当前状态
    private String extData; // 扩展字段，JSON

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public List<QueryPayDetail> getDetails() {
        return details;
    }

    public void setDetails(List<QueryPayDetail> details) {
        this.details = details;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

}
