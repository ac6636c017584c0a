/*
 * Picks the payment class for each NCB_DC payment before it is sent. Only the pay and
 * capital-allocation sub-business types pass. The same-bank flag then chooses between
 * samebank.PaymentImpl and the imported otherbank.PaymentImpl, and the chosen class name is stored
 * on the payment. appendData runs that choice and then records the route trace.
 */
package kd.ebg.aqap.banks.ncb.dc.payment;

import kd.ebg.aqap.banks.ncb.dc.payment.otherbank.PaymentImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

/**
 * Routes NCB_DC payments (pay and allocation): same bank to samebank.PaymentImpl (0004), other
 * banks to otherbank.PaymentImpl (0005); other sub-business types are not supported.
 */
public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return true;
    }

    @Override
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        // Any other sub-business type throws a service error that names it, so nothing is routed.
        if (!isPay(paymentInfo) && !isPay_for_capital_allocation(paymentInfo)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getSubBizTypeCheckMsg(paymentInfo.getSubBizType()));
        }
        if (isSameBank(paymentInfo)) {
            setImplClassName(paymentInfo, kd.ebg.aqap.banks.ncb.dc.payment.samebank.PaymentImpl.class.getName());
        } else {
            setImplClassName(paymentInfo, PaymentImpl.class.getName());
        }
        return new BusiImplInfo();
    }

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        // This call is made for its effect of storing the implementation class name; the
        // BusiImplInfo it returns is discarded.
        getBusiImplInfo(paymentInfo);
        setPayRouteTrace(paymentInfo);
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
}
