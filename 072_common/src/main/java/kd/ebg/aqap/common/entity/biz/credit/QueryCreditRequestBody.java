package kd.ebg.aqap.common.entity.biz.credit;

import java.io.Serializable;

/**
 * 信用证查询请求报文对象
 *
 * The sub business type (hold or info) travels in the request header.
 */
public class QueryCreditRequestBody implements Serializable {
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
