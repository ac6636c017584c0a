/*
 * Shares the answer handling and HTTP header of the YNHTB_DC payment classes. The reply goes to
 * YnhtbParser.parsePay with the request's payments, and the response is built from those same
 * payment objects, so whatever parsePay records on them is what comes back.
 */
package kd.ebg.aqap.banks.ynhtb.dc.services.payment;

import kd.ebg.aqap.banks.ynhtb.dc.utils.YnhtbParser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * A YNHTB_DC payment request (the single transfer, the batch and the salary batch): the answer read by
 * YnhtbParser.parsePay; PretreatmentImpl picks the class.
 */
public abstract class AbstractYnhtbPayImpl extends AbstractPayImpl implements IPay {

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String rsp) {
        YnhtbParser.parsePay(request.getPaymentInfos(), rsp);
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setHttpHeader("Content-Type", "text/xml");
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // match answers false for every payment; selection relies on the class name the routing
        // sets.
        return false;
    }

    @Override
    public String getDeveloper() {
        return null;
    }
}
