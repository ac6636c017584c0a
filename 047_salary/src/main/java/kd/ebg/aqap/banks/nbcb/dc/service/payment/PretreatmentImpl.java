/*
 * Chooses the NBCB_DC implementation for a payment: match accepts every payment, and
 * getBusiImplInfo lets only salary payments through, setting InnerAndOuterWageAgency as their
 * implementation class. Any other sub-business type ends in a service exception carrying the
 * sub-type check message. appendData runs the same choice and then records the route trace, so a
 * refused payment never gets a trace.
 */
package kd.ebg.aqap.banks.nbcb.dc.service.payment;

import kd.ebg.aqap.banks.nbcb.dc.service.payment.individual.salary.InnerAndOuterWageAgency;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

/**
 * Routes NBCB_DC payments: salary (inner and outer payees alike) goes to InnerAndOuterWageAgency,
 * the one payment interface of the version; other sub-business types are not supported.
 */
public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Every payment is accepted here, and the refusal of non-salary types happens in
        // getBusiImplInfo.
        return true;
    }

    @Override
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        if (!isPay_for_salary(paymentInfo)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getSubBizTypeCheckMsg(paymentInfo.getSubBizType()));
        }
        // The choice is stored on the payment as its implementation class name, and the returned
        // BusiImplInfo carries nothing more.
        setImplClassName(paymentInfo, InnerAndOuterWageAgency.class.getName());
        return new BusiImplInfo();
    }

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        // Called for its side effect of setting the class name, this must come before the trace,
        // which records the route just set.
        getBusiImplInfo(paymentInfo);
        setPayRouteTrace(paymentInfo);
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
