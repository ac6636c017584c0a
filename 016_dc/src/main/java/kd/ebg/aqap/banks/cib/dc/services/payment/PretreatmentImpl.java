/*
 * Chooses the implementation for each CIB payment before it is sent: appendData records, as the
 * payment's route trace, what getBusiImplInfo picks. Only cross-border payments get an
 * implementation class; no class is set for any other payment.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment;

import kd.ebg.aqap.banks.cib.dc.services.payment.oversea.OverseaPayImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * Routes CIB payments: a cross-border payment (overseaPay) is an outward remittance
 * ({@link OverseaPayImpl}); the version offers no other payment.
 */
public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        setPayRouteTrace(paymentInfo, getBusiImplInfo(paymentInfo));
    }

    @Override
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo implInfo = new BusiImplInfo();
        // The package key is empty in every case. The class name goes through setImplClassName
        // with the payment, not into implInfo, so the returned info carries only that empty key.
        implInfo.setPackageKey("");
        if (isPay_for_overseaPay(paymentInfo)) {
            setImplClassName(paymentInfo, OverseaPayImpl.class.getName());
        }
        return implInfo;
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
        return "";
    }

    @Override
    public String getBizDesc() {
        return "";
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Matches every payment, so this pretreatment runs for all payments of the version.
        return true;
    }
}
