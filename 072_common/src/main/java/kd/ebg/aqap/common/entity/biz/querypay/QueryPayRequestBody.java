/*
 * Names the batch whose payments are to be queried, plus optional extension data as JSON text.
 */
package kd.ebg.aqap.common.entity.biz.querypay;

import java.io.Serializable;

/**
 * 查询付款请求报文对象
 */
public class QueryPayRequestBody implements Serializable {
    /**
     * Spelled batchSeqId here, unlike batchSeqID on the pay request bodies.
     */
    private String batchSeqId; // 批次流水号
    private String extData; // 扩展字段，JSON

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

}
