/*
 * Base request carrying a linked-payment body; the first-step details and the later steps both
 * travel inside it.
 */
package kd.ebg.aqap.common.entity.biz.linkpay;

import kd.ebg.egf.common.entity.base.EBRequest;

/**
 * 联动支付请求对象
 */
public class LinkPayRequest extends EBRequest {
    private LinkPayRequestBody body;

    @Override
    public LinkPayRequestBody getBody() {
        return body;
    }

    public void setBody(LinkPayRequestBody body) {
        this.body = body;
    }
}
