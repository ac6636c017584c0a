package kd.ebg.aqap.common.entity.biz.linkpay;

import java.io.Serializable;
import java.util.List;

import kd.ebg.aqap.common.entity.biz.pay.PayDetail;
import kd.ebg.aqap.common.model.LinkPaymentInfo;

/**
 * 联动支付请求报文对象
 *
 * The setters keep the caller's list itself, not a copy.
 */
public class LinkPayRequestBody implements Serializable {
    private String batchSeqID; // 批次流水号(内部)
    private List<PayDetail> details; // 付款明细(第一步付款)
    /**
     * The later steps: each names its step-one detail by detailSeqId (that detail's detailSeqID),
     * its linkpayType and step, and in linkPayInfo the payment it submits as JSON (PayDetail's fields).
     */
    private List<LinkPaymentInfo> linkPayDetails; // 后续步骤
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

    public List<PayDetail> getDetails() {
        return details;
    }

    public void setDetails(List<PayDetail> details) {
        this.details = details;
    }

    public List<LinkPaymentInfo> getLinkPayDetails() {
        return linkPayDetails;
    }

    public void setLinkPayDetails(List<LinkPaymentInfo> linkPayDetails) {
        this.linkPayDetails = linkPayDetails;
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
