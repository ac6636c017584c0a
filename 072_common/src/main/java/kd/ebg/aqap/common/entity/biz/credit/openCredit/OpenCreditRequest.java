/*
 * Base request carrying one letter-of-credit operation body, returned by the overridden getBody
 * with its narrower type.
 */
package kd.ebg.aqap.common.entity.biz.credit.openCredit;

import kd.ebg.egf.common.entity.base.EBRequest;

/**
 * 信用证开证请求对象（开证、修改、承兑、拒付、付款）
 */
public class OpenCreditRequest extends EBRequest {
    private OpenCreditRequestBody body;

    @Override
    public OpenCreditRequestBody getBody() {
        return body;
    }

    /**
     * Replaces any earlier body.
     */
    public void setBody(OpenCreditRequestBody body) {
        this.body = body;
    }
}
