/*
 * Routes a payment to the implementation class that will send it, recording the chosen class name
 * on the PaymentInfo through setImplClassName and then recording the route trace. Ordinary
 * payments go to the individual class or to the same-bank or other-bank company class.
 * Capital-allocation payments are accepted only across banks, and every other type is rejected
 * with an unsupported-business-type exception. The routing runs through appendData, which calls
 * getBusiImplInfo.
 */
package kd.ebg.aqap.banks.crbc.dc.service.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.crbc.dc.service.payment.company.OtherBankCompanyPayImpl;
import kd.ebg.aqap.banks.crbc.dc.service.payment.company.SameBankCompanyPayImpl;
import kd.ebg.aqap.banks.crbc.dc.service.payment.individual.IndividualPayImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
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
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }


    @Override
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        // The returned BusiImplInfo is left empty. The routing choice is stored on paymentInfo
        // itself.
        BusiImplInfo busiImplInfo = new BusiImplInfo();

        // Ordinary payments are checked first. Capital allocation is tested only when isPay is
        // false.
        if (isPay(paymentInfo)) {
            if (isIndividual(paymentInfo)) {//如果是个人，则走单笔个人付款
                setImplClassName(paymentInfo, IndividualPayImpl.class.getName());
            } else {//如果是对公，则判断是否同行
                // A company payment is split by whether the payee bank is the same bank.
                if (isSameBank(paymentInfo)) {//如果是同行，则走同行对公付款
                    setImplClassName(paymentInfo, SameBankCompanyPayImpl.class.getName());
                } else {
                    setImplClassName(paymentInfo, OtherBankCompanyPayImpl.class.getName());
                }
            }
        } else if (isPay_for_capital_allocation(paymentInfo)) {
            // Same-bank capital allocation is rejected as unsupported. Cross-bank allocation
            // reuses the other-bank company payment class.
            if (isSameBank(paymentInfo)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("不支持的业务类型。","PretreatmentImpl_0","ebg-aqap-banks-crbc-dc",new Object[0]));
            } else {
                setImplClassName(paymentInfo, OtherBankCompanyPayImpl.class.getName());
            }
        } else {
            // Any payment that is neither an ordinary payment nor a capital allocation is
            // rejected.
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("不支持的业务类型。","PretreatmentImpl_0","ebg-aqap-banks-crbc-dc",new Object[0]));
        }

        return busiImplInfo;
    }

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        // The call is made for the class name it sets on paymentInfo. An unsupported type throws
        // here, before the route trace below is recorded.
        BusiImplInfo busiImplInfo = getBusiImplInfo(paymentInfo);
        setPayRouteTrace(paymentInfo);
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
    }


}
