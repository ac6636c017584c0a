/*
 * Pretreatment step that picks which payment implementation class handles a payment and records
 * that route on the payment. appendData calls getBusiImplInfo, which writes the chosen class name
 * onto the PaymentInfo, then hands the returned BusiImplInfo to setPayRouteTrace. match accepts
 * every payment, so this routing runs for all of them.
 */
package kd.ebg.aqap.banks.bsz.dc.services.payment;

import kd.ebg.aqap.banks.bsz.dc.services.payment.company.CompanyPayImpl;
import kd.ebg.aqap.banks.bsz.dc.services.payment.individual.IndividualPayImpl;
import kd.ebg.aqap.banks.bsz.dc.services.payment.salary.SalaryPayImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        setPayRouteTrace(paymentInfo, getBusiImplInfo(paymentInfo));
    }

    /**
     * Branch order matters: salary is tested before ordinary payment, and capital allocation is
     * reached only when neither applies. Example: a capital allocation to another bank gets
     * CompanyPayImpl, while one within the same bank matches no branch and leaves the class name
     * unset. The class name goes onto paymentInfo, not onto the returned BusiImplInfo, which
     * carries only the empty package key.
     */
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo implInfo = new BusiImplInfo();
        implInfo.setPackageKey("");
        if (isPay_for_salary(paymentInfo)) {
            //工资代发
            setImplClassName(paymentInfo, SalaryPayImpl.class.getName());
        } else if(isPay(paymentInfo)){
            //单笔支付
            if (isIndividual(paymentInfo)) {
                // Individual payees go to IndividualPayImpl; every other single payment goes to
                // CompanyPayImpl.
                setImplClassName(paymentInfo, IndividualPayImpl.class.getName());
            } else {
                setImplClassName(paymentInfo, CompanyPayImpl.class.getName());
            }
        }else if(isPay_for_capital_allocation(paymentInfo) && !this.isSameBank(paymentInfo)){
            //资金调拨处理同行外逻辑
            setImplClassName(paymentInfo, CompanyPayImpl.class.getName());
        }
        return implInfo;
    }

    private void setSubBizType4Salary(PaymentInfo paymentInfo ,BusiImplInfo implInfo) throws EBServiceException {
        implInfo.setImplName(SalaryPayImpl.class.getName());
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return "dev";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return "";
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return true;
    }
}
