package kd.ebg.aqap.common.entity.biz.linkpay;

import java.util.List;

import kd.ebg.aqap.common.entity.biz.pay.PayRequestBody;
import kd.ebg.aqap.common.model.LinkPaymentInfo;

/**
 * 联动支付请求报文对象
 *
 * A pay request body whose details are the first step's payments, plus the later steps.
 * The setters keep the caller's list itself, not a copy.
 */
public class LinkPayRequestBody extends PayRequestBody {
    /**
     * The later steps: each names its step-one detail by detailSeqId (that detail's detailSeqID),
     * its linkpayType and step, and in linkPayInfo the payment it submits as JSON (PayDetail's fields).
     */
    private List<LinkPaymentInfo> linkPayDetails; // 后续步骤

    public List<LinkPaymentInfo> getLinkPayDetails() {
        return linkPayDetails;
    }

    public void setLinkPayDetails(List<LinkPaymentInfo> linkPayDetails) {
        this.linkPayDetails = linkPayDetails;
    }
}
