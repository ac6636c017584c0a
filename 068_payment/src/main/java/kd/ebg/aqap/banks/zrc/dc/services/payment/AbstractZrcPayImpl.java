/*
 * Shared answer handling for ZRC_DC payment submissions. Subclasses build the request, and parse
 * sets states on the request's own payment list through ZrcParser.parsePay, then wraps that list
 * in the response.
 */
package kd.ebg.aqap.banks.zrc.dc.services.payment;

import kd.ebg.aqap.banks.zrc.dc.services.ZrcPacker;
import kd.ebg.aqap.banks.zrc.dc.services.ZrcParser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * A ZRC_DC payment request (the transfer and the salary batch): the answer read by ZrcParser.parsePay;
 * PretreatmentImpl picks the class.
 */
public abstract class AbstractZrcPayImpl extends AbstractPayImpl implements IPay {

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String rsp) {
        // retCode 0 marks the payments SUBMITED; any other code, or a missing opResult, leaves
        // them UNKNOWN.
        ZrcParser.parsePay(request.getPaymentInfos(), rsp);
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        ZrcPacker.configFactory(factory);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // No payment is matched here, whatever its fields.
        return false;
    }

    @Override
    public String getDeveloper() {
        return null;
    }
}
