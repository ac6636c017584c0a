/*
 * Base response carrying a payment query result body, returned typed by the overridden getBody;
 * null until set.
 */
package kd.ebg.aqap.common.entity.biz.querypay;

import kd.ebg.egf.common.entity.base.EBResponse;

/**
 * 查询付款响应对象
 */
public class QueryPayResponse extends EBResponse {
    private QueryPayResponseBody body;

    @Override
    public QueryPayResponseBody getBody() {
        return body;
    }

    public void setBody(QueryPayResponseBody body) {
        this.body = body;
    }
}
