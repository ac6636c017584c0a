/*
 * Picks the payment class for each CRCB_DC payment. getBusiImplInfo writes the chosen
 * implementation class name onto the PaymentInfo, and appendData then records the route trace. The
 * company and individual payment classes all answer false to match, so that stored class name is
 * how one of them is chosen.
 */
package kd.ebg.aqap.banks.crcb.dc.payment;

import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

/**
 * Routes a CRCB_DC payment: to individuals (and salaries) the batch private pay (CL0008); to companies the same-bank
 * (CL0005) or the cross-bank transfer (CL0006); capital allocations likewise.
 */
public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = getBusiImplInfo(paymentInfo);
        setPayRouteTrace(paymentInfo, busiImplInfo);
    }

    @Override
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        // Salaries always go to the private batch, whatever the individual flag says; a plain pay
        // goes there only when it is marked individual. A capital allocation marked individual
        // still falls to the company branch below.
        if (isPay_for_salary(paymentInfo) || (isPay(paymentInfo) && isIndividual(paymentInfo))) {
            setImplClassName(paymentInfo, kd.ebg.aqap.banks.crcb.dc.payment.individual.PaymentImpl.class.getName());
        } else if (isPay(paymentInfo) || isPay_for_capital_allocation(paymentInfo)) {
            if (isSameBank(paymentInfo)) {
                setImplClassName(paymentInfo, kd.ebg.aqap.banks.crcb.dc.payment.company.sameBank.PaymentImpl.class.getName());
            } else {
                setImplClassName(paymentInfo, kd.ebg.aqap.banks.crcb.dc.payment.company.otherBank.PaymentImpl.class.getName());
            }
        } else {
            // Any other sub-type stops here with the framework's sub-type check message.
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getSubBizTypeCheckMsg(paymentInfo.getSubBizType()));
        }
        busiImplInfo.setPackageKey("");
        return busiImplInfo;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Accepts every payment, so every payment of this bank passes through the routing above.
        return true;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "Pretreatment";
    }

    @Override
    public String getBizDesc() {
        return "Pretreatment";
    }
}
