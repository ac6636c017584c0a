/*
 * Base request carrying an overseas payment body; getBody narrows the return type to
 * OverseaPayRequestBody for callers.
 */
package kd.ebg.aqap.common.entity.biz.pay;

import kd.ebg.egf.common.entity.base.EBRequest;

/**
 * 境外付款请求对象
 */
public class OverseaPayRequest extends EBRequest {
    private OverseaPayRequestBody body;

    @Override
    public OverseaPayRequestBody getBody() {
        return body;
    }

    public void setBody(OverseaPayRequestBody body) {
        this.body = body;
    }
}
