/*
 * Routes a payment to either the same-bank or the other-bank PaymentImpl and records the chosen
 * class name on the PaymentInfo. appendData runs the routing first and then records the route
 * trace. The other overrides return empty values (an empty string, null or false) and do no work.
 */
package kd.ebg.aqap.banks.szns.dc.services.payment;

import kd.ebg.aqap.banks.szns.dc.services.payment.samebank.PaymentImpl;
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
    public String getDeveloper() {
        return "";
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
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        // A CNY payment is split by same bank or not. For example, a CNY payment to another bank
        // gets the otherbank PaymentImpl.
        if (isPay(paymentInfo) && assertCurrency(paymentInfo.getIsoCurrencyCode(), "CNY")) {
            if (isSameBank(paymentInfo)) {
                setImplClassName(paymentInfo, PaymentImpl.class.getName());
            } else {
                setImplClassName(paymentInfo, kd.ebg.aqap.banks.szns.dc.services.payment.otherbank.PaymentImpl.class.getName());
            }
        } else {
            // capital allocation is only supported to other banks
            if (!isPay_for_capital_allocation(paymentInfo) || isSameBank(paymentInfo)) {
                // This branch covers non-CNY payments and non-payment types. Anything other than a
                // capital allocation to a different bank fails with the business-type check
                // message for paymentInfo's biz type.
                throw EBExceiptionUtil.serviceException(ShowTipUtil.getSubBizTypeCheckMsg(paymentInfo.getBizType()));
            }
            setImplClassName(paymentInfo, kd.ebg.aqap.banks.szns.dc.services.payment.otherbank.PaymentImpl.class.getName());
        }
        return busiImplInfo;
    }

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        // This is called only for its side effect, and its return value is dropped. It runs first,
        // so the class name is already set when the route trace is recorded.
        getBusiImplInfo(paymentInfo);
        setPayRouteTrace(paymentInfo);
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }
}
