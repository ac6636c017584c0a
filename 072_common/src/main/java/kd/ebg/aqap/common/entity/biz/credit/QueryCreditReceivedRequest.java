/*
 * Base request carrying a received-credit query body, exposed through the overridden getBody.
 */
package kd.ebg.aqap.common.entity.biz.credit;

import kd.ebg.egf.common.entity.base.EBRequest;

/**
 * 来证查询请求对象
 */
public class QueryCreditReceivedRequest extends EBRequest {
    private QueryCreditReceivedRequestBody body;

    /**
     * Null until setBody is called.
     */
    @Override
    public QueryCreditReceivedRequestBody getBody() {
        return body;
    }

    public void setBody(QueryCreditReceivedRequestBody body) {
        this.body = body;
    }
}
