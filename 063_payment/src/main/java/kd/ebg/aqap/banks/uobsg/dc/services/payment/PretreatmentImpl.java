/*
 * Chooses which payment implementation handles a payment before it is sent: appendData resolves
 * the implementation class from the payment's channel code and the single-pay setting, then
 * records the routing trace. Payments not classed as overseas payments are rejected with an
 * exception.
 */
package kd.ebg.aqap.banks.uobsg.dc.services.payment;

import kd.ebg.aqap.banks.uobsg.dc.services.payment.fast.SingleFastPayImpl;
import kd.ebg.aqap.banks.uobsg.dc.services.payment.tt.PayImpl;
import kd.ebg.aqap.banks.uobsg.dc.services.payment.tt.SingleTTPayImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        getBusiImplInfo(paymentInfo);
        setPayRouteTrace(paymentInfo);
    }

    /**
     * The chosen class name is stored on paymentInfo through setImplClassName; the returned object
     * only carries an empty package key.
     */
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        busiImplInfo.setPackageKey("");
        if (isPay_for_overseaPay(paymentInfo)) {
            // FAST or GIRO, case-insensitive, go to the FAST implementations; for example "giro"
            // with single pay switched on selects SingleFastPayImpl.
            if ("FAST".equalsIgnoreCase(paymentInfo.getUseCN()) || "GIRO".equalsIgnoreCase(paymentInfo.getUseCN())) {
                addRoute(false, "UseCN", paymentInfo.getUseCN());
                if (isSinglePay()) {
                    setImplClassName(paymentInfo, SingleFastPayImpl.class.getName());
                } else {
                    setImplClassName(paymentInfo, kd.ebg.aqap.banks.uobsg.dc.services.payment.fast.PayImpl.class.getName());
                }
            } else if ("TT".equalsIgnoreCase(paymentInfo.getUseCN()) || "MEPS".equalsIgnoreCase(paymentInfo.getUseCN())) {
                addRoute(false, "UseCN", paymentInfo.getUseCN());
                if (isSinglePay()) {
                    setImplClassName(paymentInfo, SingleTTPayImpl.class.getName());
                } else {
                    setImplClassName(paymentInfo, PayImpl.class.getName());
                }
            }
        } else {
            // The error message is built from the payment's sub-business type.
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getSubBizTypeCheckMsg(paymentInfo.getSubBizType()));
        }
        return busiImplInfo;
    }

    /**
     * True when the business setting "uobsg_dc_pay" matches "single", which picks the single
     * rather than the batch implementations.
     */
    public boolean isSinglePay() {
        return assertBusinessConfig("uobsg_dc_pay", "single");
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
    public EBBankPayResponse doBiz(BankPayRequest request) {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Accepts every payment.
        return true;
    }
}
