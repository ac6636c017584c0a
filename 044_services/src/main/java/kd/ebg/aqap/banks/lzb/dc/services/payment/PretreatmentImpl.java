/*
 * Picks the payment implementation class for each payment by its sub-business type and rejects the
 * types this channel cannot serve. getBusiImplInfo checks capital allocation first, then ordinary
 * payment, then salary, and the first match wins. It passes the chosen class name to
 * setImplClassName with the payment. The returned BusiImplInfo carries only an empty package key.
 * appendData runs that selection and then records the route trace.
 */
package kd.ebg.aqap.banks.lzb.dc.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.lzb.dc.services.payment.allocation.PayImpl;
import kd.ebg.aqap.banks.lzb.dc.services.payment.salary.I300002;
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
    public boolean match(PaymentInfo paymentInfo) {
        return true;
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
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {

        BusiImplInfo busiImplInfo = new BusiImplInfo();
        busiImplInfo.setPackageKey("");
        // The branches are tried in this order, so a payment that passes more than one check gets
        // the class of the earliest branch.
        if (isPay_for_capital_allocation(paymentInfo)) {
            setImplClassName(paymentInfo, PayImpl.class.getName());
        } else if (isPay(paymentInfo)) {
            setImplClassName(paymentInfo, kd.ebg.aqap.banks.lzb.dc.services.payment.company.PayImpl.class.getName());
        } else if (isPay_for_salary(paymentInfo)) {
            // Salary payments to another bank are refused here, before any class name is set for
            // the payment.
            if (!isSameBank(paymentInfo)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("该银行不支持跨行代发。", "PretreatmentImpl_1",
                        "ebg-aqap-banks-lzb-dc",new Object[0]));
            }
            setImplClassName(paymentInfo, I300002.class.getName());
        } else {
            // Any sub-type that matches no branch ends here, with a message built from that
            // sub-type.
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getSubBizTypeCheckMsg(paymentInfo.getSubBizType()));
        }
        return busiImplInfo;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
    }

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        // The returned object is discarded; the call is made for its setImplClassName side effect,
        // which runs before the route trace is recorded.
        getBusiImplInfo(paymentInfo);
        setPayRouteTrace(paymentInfo);
    }
}
