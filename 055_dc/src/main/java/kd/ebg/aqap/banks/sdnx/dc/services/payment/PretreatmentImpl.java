/*
 * Chooses the class that sends a payment. Capital-allocation and ordinary payments go to the
 * cross-bank or same-bank class depending on isSameBank, and any other business type is rejected.
 * appendData runs this choice and then records the route trace.
 */
package kd.ebg.aqap.banks.sdnx.dc.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sdnx.dc.services.payment.inner.SameBankPayImpl;
import kd.ebg.aqap.banks.sdnx.dc.services.payment.outer.OtherPayImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {

    /**
     * The chosen class name is set on the payment through setImplClassName; the returned
     * BusiImplInfo carries only an empty package key.
     */
    public BusiImplInfo getBusiImplInfo(PaymentInfo pay) {
        BusiImplInfo impl = new BusiImplInfo();
        impl.setPackageKey("");
        if (isPay_for_capital_allocation(pay) || isPay(pay)) {
            if (!isSameBank(pay)) {
                // 跨行付款
                setImplClassName(pay, OtherPayImpl.class.getName());
            } else {
                // 行内付款
                setImplClassName(pay, SameBankPayImpl.class.getName());
            }
        } else {
            // The message includes the payment's sub-business type, so the unsupported value can
            // be seen in the error.
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("未实现该种业务类型%s, 请检查该业务类型是否正确。",
                            "PretreatmentImpl_1", "ebg-aqap-banks-zzb-dc", new Object[0]),
                            pay.getSubBizType()));
        }
        return impl;
    }

    public void appendData(PaymentInfo payment) {
        // The returned info is discarded. The call is made for the class name it sets on the
        // payment, which is in place before setPayRouteTrace runs.
        getBusiImplInfo(payment);
        setPayRouteTrace(payment);
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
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
    public boolean match(PaymentInfo pay) {
        return false;
    }
}
