/*
 * Chooses which bank payment implementation handles a PaymentInfo and records the chosen class
 * name on that payment through setImplClassName. appendData drives the process: it calls
 * getBusiImplInfo to do the routing, then calls setPayRouteTrace once the class name is set.
 * Ordinary and capital-allocation payments are routed by the configured pay-way interface. Salary
 * payments are routed by the account's type setting, and any other sub-business type raises a
 * service exception.
 */
package kd.ebg.aqap.banks.bjb.dc.service.payment;

import kd.ebg.aqap.banks.bjb.dc.service.payment.appoint.AppointPayImpl;
import kd.ebg.aqap.banks.bjb.dc.service.payment.company.CommPayImpl;
import kd.ebg.aqap.banks.bjb.dc.service.payment.pay.PayImpl;
import kd.ebg.aqap.banks.bjb.dc.service.payment.salary.CommSalaryPayImpl;
import kd.ebg.aqap.banks.bjb.dc.service.payment.salary.SalaryPayImpl;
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
    public EBBankPayResponse doBiz(BankPayRequest request) {
        return null;
    }

    @Override
    public boolean match(PaymentInfo data) {
        return true;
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

    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        // The returned object carries only this empty package key, while the chosen class name is
        // stored on paymentInfo itself.
        busiImplInfo.setPackageKey("");

        // The three pay-way options are checked in order, so KH reimburse wins if several are
        // configured. If none of them is configured, no class name is set.
        if (isPay(paymentInfo) || isPay_for_capital_allocation(paymentInfo)) {
            if (isCebankKHReimburseOp()){
                if (isIndividual(paymentInfo)){
                    if (isSameBank(paymentInfo)) {//单位借记卡自行转账业务-单借记卡本行转账业务
                        this.setImplClassName(paymentInfo, CommSalaryPayImpl.class.getName());
                    }else {//单位借记卡自行转账业务-单借记卡跨行转账业务
                        this.setImplClassName(paymentInfo, PayImpl.class.getName());
                    }
                }else { //单位付款
                    this.setImplClassName(paymentInfo, AppointPayImpl.class.getName());
                }
            }else if (isCebankPayWithNewPrecontractOp()){
                //单位员工批量付款业务-新预约单付款申请
                this.setImplClassName(paymentInfo, AppointPayImpl.class.getName());
            }else if (isCebankPayWithPrecontractOp()){
                //对公打款业务-对公付款按照预约单
                this.setImplClassName(paymentInfo, CommPayImpl.class.getName());
            }
        }

        //薪酬
        else if (isPay_for_salary(paymentInfo)) {

            // An account whose bank_accType configuration is "fixed" counts as a cash pool account
            // and uses the company salary implementation.
            if(isCashPoolAcnt(paymentInfo)){
                this.setImplClassName(paymentInfo, CommSalaryPayImpl.class.getName());
            }else{
                this.setImplClassName(paymentInfo, SalaryPayImpl.class.getName());
            }

        } else {
            // The message is built from the unmatched sub-business type, so the caller sees which
            // type was rejected.
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getSubBizTypeCheckMsg(paymentInfo.getSubBizType()));

        }
        return busiImplInfo;
    }

    public boolean isCebankPayWithPrecontractOp(){
        return assertBusinessConfig("bjb_dc_pay_way_interface", "CebankPayWithPrecontractOp");
    }

    public boolean isCebankPayWithNewPrecontractOp(){
        return assertBusinessConfig("bjb_dc_pay_way_interface", "CebankPayWithNewPrecontractOp");
    }

    public boolean isCebankKHReimburseOp() {
        return assertBusinessConfig("bjb_dc_pay_way_interface", "CebankKHReimburseOp");
    }
    // 是否资金池账号
    public boolean isCashPoolAcnt(PaymentInfo data) {
        return assertAccountConfig("bank_accType", "fixed", data.getAccNo());
    }

    public void appendData(PaymentInfo paymentInfo) {

        // The return value is discarded because only the class name recorded on paymentInfo is
        // needed here.
        getBusiImplInfo(paymentInfo);
        setPayRouteTrace(paymentInfo);
    }
}
