/*
 * Chooses which implementation class handles each payment and records that choice as its route
 * trace. Plain payments and allocations to another bank go to PaymentImpl, and salary goes to
 * SalaryPaymentImpl. Any other sub-business type stops with a service exception.
 */
package kd.ebg.aqap.banks.jxnsb.cmp.services.payment;

import kd.ebg.aqap.banks.jxnsb.cmp.services.payment.Salary.SalaryPaymentImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

/**
 * Payments and other-bank allocations go through 300001, salary through 300002; anything else is refused.
 */
public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {

    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        busiImplInfo.setPackageKey("");
        // && binds before ||, so this reads isPay or (allocation and not same bank). A same-bank
        // allocation fails here, is not salary, and is refused below.
        if (isPay(paymentInfo) || isPay_for_capital_allocation(paymentInfo) && !isSameBank(paymentInfo)) {
            setImplClassName(paymentInfo, PaymentImpl.class.getName());
        } else if (isPay_for_salary(paymentInfo)) {
            setImplClassName(paymentInfo, SalaryPaymentImpl.class.getName());
        } else {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getSubBizTypeCheckMsg(paymentInfo.getSubBizType()));
        }
        return busiImplInfo;
    }

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        // Routing happens here, when data is appended; doBiz itself returns null and sends
        // nothing.
        setPayRouteTrace(paymentInfo, getBusiImplInfo(paymentInfo));
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Matches every payment, so every payment passes through the routing in getBusiImplInfo.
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
}
