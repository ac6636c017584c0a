/*
 * Base request carrying a payment body whose details are PayDetail entries; getBody returns it
 * typed.
 */
package kd.ebg.aqap.common.entity.biz.pay;

import kd.ebg.egf.common.entity.base.EBRequest;

/**
 * 付款请求对象
 */
public class PayRequest extends EBRequest {
    private PayRequestBody body;

    @Override
    public PayRequestBody getBody() {
        return body;
    }

    public void setBody(PayRequestBody body) {
        this.body = body;
    }
}
