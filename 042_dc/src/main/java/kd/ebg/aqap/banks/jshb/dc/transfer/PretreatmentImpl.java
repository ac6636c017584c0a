/*
 * Routes each payment to the class that will send it to the bank. appendData picks an
 * implementation by payment type and then records the chosen route as a trace. match accepts every
 * payment and doBiz returns null, so the routing done in appendData is the work this class
 * contributes.
 */
package kd.ebg.aqap.banks.jshb.dc.transfer;

import kd.ebg.aqap.banks.jshb.dc.transfer.otherbank.PaymentImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.log.EBGLogger;

public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(PretreatmentImpl.class);

    @Override
    public String getDeveloper() {
        return "SampleDev";
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {

        BusiImplInfo busiImplInfo = new BusiImplInfo();
        busiImplInfo.setPackageKey("");
        // The chosen class name is stored on the payment itself through setImplClassName; the
        // returned info only carries an empty package key.
        if (isPay(paymentInfo)) {
            setImplClassName(paymentInfo, PaymentImpl.class.getName());
        } else if (isPay_for_salary(paymentInfo)) {
            setImplClassName(paymentInfo, kd.ebg.aqap.banks.jshb.dc.transfer.salary.PaymentImpl.class.getName());
        } else if (isPay_for_capital_allocation(paymentInfo)) {
            // Capital allocation within the same bank, and any payment type not tested here, gets
            // no class name from this method.
            if (!isSameBank(paymentInfo)) {
                setImplClassName(paymentInfo, PaymentImpl.class.getName());
            }
        }

        return busiImplInfo;
    }

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        BusiImplInfo info = getBusiImplInfo(paymentInfo);
        setPayRouteTrace(paymentInfo, info);
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return true;
    }
}
