package kd.ebg.aqap.business.payment;

import kd.ebg.aqap.common.entity.biz.pay.OverseaPayRequest;
import kd.ebg.aqap.common.entity.biz.querypay.QueryPayResponse;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;

/**
 * 境外付款服务
 *
 * The client's oversea pay request (payments with their oversea fields) through the same steps as
 * PayMethod.
 */
public class OverseaPayMethod implements EBServiceMethod<OverseaPayRequest, QueryPayResponse> {

    @Override
    public QueryPayResponse executeClientRequest(OverseaPayRequest request, EBContext context) {
        return new PayMethod().pay(request, context);
    }
}
