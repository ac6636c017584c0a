/*
 * Base request carrying a credit query body, returned by the overridden getBody.
 */
package kd.ebg.aqap.common.entity.biz.credit;

import kd.ebg.egf.common.entity.base.EBRequest;

/**
 * 信用证查询请求对象
 */
public class QueryCreditRequest extends EBRequest {
    private QueryCreditRequestBody body;

    @Override
    public QueryCreditRequestBody getBody() {
        return body;
    }

    /**
     * Keeps the caller's body object itself.
     */
    public void setBody(QueryCreditRequestBody body) {
        this.body = body;
    }
}
