/*
 * Balance-query request: the EBRequest base plus a single body holding the query parameters, which
 * stays null until setBody is called.
 */
package kd.ebg.aqap.common.entity.biz.balance;

import kd.ebg.egf.common.entity.base.EBRequest;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 银行查询余额请求对象
 */
public class BatchBalanceRequest extends EBRequest {
    private BatchBalanceRequestBody body;

    public BatchBalanceRequestBody getBody() {
        return body;
    }
    @SdkDeprecated
    public void setBody(BatchBalanceRequestBody body) {
        this.body = body;
    }

}
