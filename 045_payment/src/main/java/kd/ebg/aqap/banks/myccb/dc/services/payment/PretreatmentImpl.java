/*
 * Picks the payment implementation class for each payment during pretreatment and passes its name
 * to setImplClassName with the payment. match accepts every payment, and appendData calls
 * getBusiImplInfo before setPayRouteTrace. Ordinary payments and capital allocation that is not
 * same-bank go to outerpay.PayImpl. Salary payments go to salary.PayImpl unless isSalaryUseCN is
 * false and the 300001 salary config is chosen. Other sub-business types, and same-bank capital
 * allocation, raise a service exception built from the sub-business type.
 */
package kd.ebg.aqap.banks.myccb.dc.services.payment;

import kd.ebg.aqap.banks.myccb.dc.services.payment.outerpay.PayImpl;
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
    public boolean match(PaymentInfo info) {
        return true;
    }

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        getBusiImplInfo(paymentInfo);
        setPayRouteTrace(paymentInfo);
    }

    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        if (isPay(paymentInfo)) {
            setImplClassName(paymentInfo, PayImpl.class.getName());
        } else if (isPay_for_salary(paymentInfo)) {
            // isSalaryUseCN is checked first, so a salary payment that satisfies it takes
            // salary.PayImpl whatever the MYCCB_DC_SALARY_PAY setting is.
            if (isSalaryUseCN(paymentInfo)) {
                setImplClassName(paymentInfo, kd.ebg.aqap.banks.myccb.dc.services.payment.salary.PayImpl.class.getName());
            } else if (isChooese300001()) {
                setImplClassName(paymentInfo, PayImpl.class.getName());
            } else {
                setImplClassName(paymentInfo, kd.ebg.aqap.banks.myccb.dc.services.payment.salary.PayImpl.class.getName());
            }
        } else if (isPay_for_capital_allocation(paymentInfo)) {
            if (isSameBank(paymentInfo)) {
                throw EBExceiptionUtil.serviceException(ShowTipUtil.getSubBizTypeCheckMsg(paymentInfo.getSubBizType()));
            } else {
                setImplClassName(paymentInfo, PayImpl.class.getName());
            }
        } else {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getSubBizTypeCheckMsg(paymentInfo.getSubBizType()));
        }
        return busiImplInfo;
    }

    /**
     * True when the MYCCB_DC_SALARY_PAY business config matches 300001, as decided by
     * assertBusinessConfig in PretreatmentTrace.
     */
    public boolean isChooese300001() {
        return super.assertBusinessConfig("MYCCB_DC_SALARY_PAY", "300001");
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
    public EBBankPayResponse doBiz(BankPayRequest Request) {
        return null;
    }
}
