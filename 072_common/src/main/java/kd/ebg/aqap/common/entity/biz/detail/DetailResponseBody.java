package kd.ebg.aqap.common.entity.biz.detail;

import java.io.Serializable;
import java.util.List;

import kd.ebg.aqap.common.model.DetailInfo;

/**
 * 交易明细查询响应报文对象
 */
public class DetailResponseBody implements Serializable {
    /**
     * The details found, in the order they were parsed. The setter keeps the caller's list itself.
     */
    private List<DetailInfo> details;
    private String extData;

    public List<DetailInfo> getDetails() {
        return details;
    }

    public void setDetails(List<DetailInfo> details) {
        this.details = details;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
