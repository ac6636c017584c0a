/*
 * Base request carrying a payment status query body, returned typed by the overridden getBody.
 */
package kd.ebg.aqap.common.entity.biz.querypay;

import kd.ebg.egf.common.entity.base.EBRequest;

/**
 * 查询付款请求对象
 */
public class QueryPayRequest extends EBRequest {
    private QueryPayRequestBody body;

    @Override
    public QueryPayRequestBody getBody() {
        return body;
    }

    public void setBody(QueryPayRequestBody body) {
        this.body = body;
    }
}
