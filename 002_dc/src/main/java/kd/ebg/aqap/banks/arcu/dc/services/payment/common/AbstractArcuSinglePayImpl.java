package kd.ebg.aqap.banks.arcu.dc.services.payment.common;

import java.util.List;

import kd.ebg.aqap.banks.arcu.dc.services.payment.MainQryPaymentImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * A pay interface of one payment per request: the two accounts (as the interface names them), then
 * currency, amount and remark; the result comes from MainQryPaymentImpl.
 */
public abstract class AbstractArcuSinglePayImpl extends AbstractArcuPayImpl {

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return MainQryPaymentImpl.class;
    }

    @Override
    protected void packBody(Element body, List<PaymentInfo> paymentInfos) {
        PaymentInfo p = paymentInfos.get(0);
        packAccounts(body, p);
        JDomUtils.addChild(body, "Currency", p.getCurrency());
        JDomUtils.addChild(body, "Amount", BigDecimalHelper.plain2(p.getAmount()));
        JDomUtils.addChild(body, "Remark", p.getExplanation());
    }

    /** Writes the payer's and payee's accounts (and any routing fields) before the amount. */
    protected abstract void packAccounts(Element body, PaymentInfo p);
}
