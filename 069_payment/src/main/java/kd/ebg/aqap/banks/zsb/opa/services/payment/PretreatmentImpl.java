/*
 * Picks the implementation class that will handle a payment, based on its business type. Ordinary,
 * capital-allocation and salary payments go to PayImpl, and oversea payments go to
 * ExcrossCommonForeignCurPay. Any other sub-business type throws a service exception carrying a
 * tip message. appendData first stores the chosen class name on the PaymentInfo and then records
 * the route trace inherited from PretreatmentTrace.
 */
package kd.ebg.aqap.banks.zsb.opa.services.payment;

import kd.ebg.aqap.banks.zsb.opa.services.payment.oversea.ExcrossCommonForeignCurPay;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {
    public void appendData(PaymentInfo paymentInfo) {
        getBusiImplInfo(paymentInfo);
        // Reached only when getBusiImplInfo did not throw, so a trace is written only for a
        // supported payment type.
        setPayRouteTrace(paymentInfo);
    }

    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        busiImplInfo.setPackageKey("");
        if (isPay(paymentInfo) || isPay_for_capital_allocation(paymentInfo) || isPay_for_salary(paymentInfo)) {
            // The class name is written onto paymentInfo itself; the returned BusiImplInfo carries
            // only an empty package key.
            setImplClassName(paymentInfo, PayImpl.class.getName());
        }else if (isPay_for_overseaPay(paymentInfo)){
            setImplClassName(paymentInfo,ExcrossCommonForeignCurPay.class.getName());
        }else {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getSubBizTypeCheckMsg(paymentInfo.getSubBizType()));
        }

        return busiImplInfo;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Every payment is accepted here, so the type checks in getBusiImplInfo are the only
        // filter.
        return true;
    }
}
