/*
 * Chooses, before a payment is sent, which service class carries it. appendData builds the route
 * info and records it as the payment's route trace. The only rule sets ReserveFundPayment as the
 * implementation class when the payee account is a key of the parsed reserve-fund pool. match
 * returns true for every payment.
 */
package kd.ebg.aqap.banks.icbc.cmp.service.payment;

import kd.ebg.aqap.banks.icbc.cmp.BankBusinessConfig;
import kd.ebg.aqap.banks.icbc.cmp.service.payment.reservefund.ReserveFundPayment;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * A payment whose payee account is in the reserve-fund account pool goes through DJGSHK (ReserveFundPayment); this
 * version offers no other payment, so other payments are left without a route.
 */
public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {

    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        busiImplInfo.setPackageKey("");
        // The pool string is parsed anew on each call. A payee absent from the pool gets no
        // implementation class set here, and the returned info then carries only an empty package
        // key.
        if (UseConvertor.getReserveFundConfig(BankBusinessConfig.getReserveFundAccountPool()).containsKey(paymentInfo.getIncomeAccNo())) {
            setImplClassName(paymentInfo, ReserveFundPayment.class.getName());
        }
        return busiImplInfo;
    }

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        setPayRouteTrace(paymentInfo, getBusiImplInfo(paymentInfo));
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

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return true;
    }
}
