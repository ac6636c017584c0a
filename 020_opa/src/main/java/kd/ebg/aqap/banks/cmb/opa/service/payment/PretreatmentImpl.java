/*
 * Routes each CMB_OPA payment before it is sent. appendData asks getBusiImplInfo for the route and
 * then records it with setPayRouteTrace. getBusiImplInfo accepts only cross-border (overseaPay)
 * payments and names OverseaPayImpl as their implementation class. Any other sub-business type
 * fails with a service exception. match accepts every payment, and doBiz sends nothing, returning
 * null.
 */
package kd.ebg.aqap.banks.cmb.opa.service.payment;

import kd.ebg.aqap.banks.cmb.opa.service.payment.oversea.OverseaPayImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

/**
 * Routes a CMB_OPA payment: a cross-border payment (overseaPay) goes to OverseaPayImpl (ortOperation); the version
 * offers no other payment service.
 */
public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {

    public void appendData(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = this.getBusiImplInfo(paymentInfo);
        // The route is resolved first, so an unsupported payment throws before any trace is
        // written.
        this.setPayRouteTrace(paymentInfo, busiImplInfo);
    }

    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        if (!this.isPay_for_overseaPay(paymentInfo)) {
            // The error message is built from the payment's own sub-business type.
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getSubBizTypeCheckMsg(paymentInfo.getSubBizType()));
        }
        // The implementation class name is stored on the payment itself. The returned BusiImplInfo
        // only carries an empty package key.
        setImplClassName(paymentInfo, OverseaPayImpl.class.getName());
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        busiImplInfo.setPackageKey("");
        return busiImplInfo;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
    }

    public String getDeveloper() {
        return "";
    }

    public String getBizCode() {
        return "Pretreatment";
    }

    public String getBizDesc() {
        return "Pretreatment";
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // This accepts every payment; rejecting unsupported types happens later in
        // getBusiImplInfo.
        return true;
    }
}
