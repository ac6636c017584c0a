/*
 * Wraps a DetailRequestBody as the typed body of an EBRequest, overriding getBody to return that
 * subtype, which stays null until setBody runs.
 */
package kd.ebg.aqap.common.entity.biz.detail;

import kd.ebg.egf.common.entity.base.EBRequest;
import kd.sdk.annotation.SdkDeprecated;

public class DetailRequest extends EBRequest
{
    private DetailRequestBody body;

    @Override
    public DetailRequestBody getBody()
    {
        return body;
    }
    @SdkDeprecated
    public void setBody(DetailRequestBody body)
    {
        this.body = body;
    }

}
