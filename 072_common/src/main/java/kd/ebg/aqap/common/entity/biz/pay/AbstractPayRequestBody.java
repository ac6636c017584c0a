package kd.ebg.aqap.common.entity.biz.pay;

import java.io.Serializable;
import java.util.List;

/**
 * 付款请求报文对象的公共部分：批次号、明细、是否整批回滚、扩展字段
 *
 * The setters keep the caller's list itself, not a copy.
 */
public abstract class AbstractPayRequestBody<D extends PayDetail> implements Serializable {
    private String batchSeqID; // 批次流水号(内部)
    private List<D> details; // 付款明细
    /**
     * True (the default) when the whole batch must succeed or fail together; false lets each
     * detail be accepted or rejected on its own.
     */
    private boolean batchRollBack = true;
    private String extData; // 扩展字段，JSON

    public String getBatchSeqID() {
        return batchSeqID;
    }

    public void setBatchSeqID(String batchSeqID) {
        this.batchSeqID = batchSeqID;
    }

    public List<D> getDetails() {
        return details;
    }

    public void setDetails(List<D> details) {
        this.details = details;
    }

    public boolean isBatchRollBack() {
        return batchRollBack;
    }

    public void setBatchRollBack(boolean batchRollBack) {
        this.batchRollBack = batchRollBack;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
