/*
 * Routes a payment to the class that will process it. appendData first records an implementation
 * class name on the payment, chosen by its business kind, then records the route trace. Ordinary
 * payments and cross-bank capital allocations take the company path. Salary payments take one of
 * two salary classes. Anything else is rejected.
 */
package kd.ebg.aqap.banks.bcs.dc.service.payment;

import kd.ebg.aqap.banks.bcs.dc.service.payment.company.CompanyPayImpl;
import kd.ebg.aqap.banks.bcs.dc.service.payment.salary.BCSSalaryPayImpl;
import kd.ebg.aqap.banks.bcs.dc.service.payment.salary.SalaryPayImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class PretreatmentImpl extends PretreatmentTrace  implements IPretreat {
    @Override
    public void appendData(PaymentInfo paymentInfo) {
        // The returned object is discarded; the choice is kept only through setImplClassName on
        // paymentInfo, so it is in place before the trace is set.
        getBusiImplInfo(paymentInfo);
        setPayRouteTrace(paymentInfo);
    }
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        if (isPay(paymentInfo)) {
            setImplClassName(paymentInfo, CompanyPayImpl.class.getName());
        } else if (isPay_for_salary(paymentInfo)) {
            // A bank version ID of exactly "BCS_DC" selects the BCS-specific salary class; any
            // other value, null included, falls back to the general one.
            if ("BCS_DC".equals(paymentInfo.getBankVersionID())) {
                setImplClassName(paymentInfo, BCSSalaryPayImpl.class.getName());
            } else {
                setImplClassName(paymentInfo, SalaryPayImpl.class.getName());
            }
        }
        else if (isPay_for_capital_allocation(paymentInfo) && !isSameBank(paymentInfo)){
            setImplClassName(paymentInfo, CompanyPayImpl.class.getName());
        } else {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getSubBizTypeCheckMsg(paymentInfo.getSubBizType()));
        }
        return busiImplInfo;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Accepts every payment, so this pretreatment applies regardless of payment content.
        return true;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return "";
    }
}
