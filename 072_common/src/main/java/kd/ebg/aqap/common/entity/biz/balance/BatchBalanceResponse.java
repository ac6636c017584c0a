/*
 * Balance-query response: the EBResponse base plus a single body object, null until setBody is
 * called; only getBody is marked deprecated.
 */
package kd.ebg.aqap.common.entity.biz.balance;

import kd.ebg.egf.common.entity.base.EBResponse;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 银行查询余额响应对象
 *
 */
public class BatchBalanceResponse extends EBResponse {

    private BatchBalanceResponseBody body;

    @SdkDeprecated
    public BatchBalanceResponseBody getBody() {
        return body;
    }

    public void setBody(BatchBalanceResponseBody body) {
        this.body = body;
    }
}
