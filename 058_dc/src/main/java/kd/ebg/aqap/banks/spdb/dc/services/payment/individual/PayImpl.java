/*
 * Reuses CompanyPaymentImpl's 8801 request and answer handling for payments to individuals,
 * changing only payeeType, the matching rule and the query class.
 */
package kd.ebg.aqap.banks.spdb.dc.services.payment.individual;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.spdb.dc.services.payment.company.CompanyPaymentImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.common.model.PaymentInfo;

/** 8801 单笔支付 to an individual (payeeType 1); its status through RouteQuery (EY03 / 8804 对私). */
public class PayImpl extends CompanyPaymentImpl {

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // With no import, this names the RouteQuery of the individual package, not the company
        // one.
        return RouteQuery.class;
    }

    @Override
    protected String getPayeeType() {
        return "1";
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Only pay payments to individuals match, so allocations are not taken here.
        return "pay".equalsIgnoreCase(paymentInfo.getSubBizType()) && paymentInfo.is2Individual();
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对私单笔支付(8801)", "PayImpl_60", "ebg-aqap-banks-spdb-dc");
    }
}
