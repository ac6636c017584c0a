package kd.ebg.aqap.banks.bosh.dc.service.payment;

import kd.ebg.aqap.banks.bosh.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bosh.dc.service.payment.salary.SalaryPaymentImpl;
import kd.ebg.aqap.banks.bosh.dc.service.payment.single.other.OtherBankPayImpl;
import kd.ebg.aqap.banks.bosh.dc.service.payment.single.same.SameBankPayImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Chooses the Bank of Shanghai interface of each payment:
 * <ul>
 * <li>salary, when the file interface is on (BOSH_DC_SALARY_PAY): the salary file (012), handed to
 * the front proxy when the login has one (frontProxy_Port), else posted directly;</li>
 * <li>an ordinary payment with bosh_dc_payment_type "authorize": the cash-management authorised
 * transfer, same bank or other bank;</li>
 * <li>otherwise a transfer: the new transferCrossBank1_1Op for other banks when
 * bosh_dc_cross_bank_pay is "new" and for the same bank when BOSH_DC_PAYMENT_CHOOSE is "cross",
 * else the existing interfaces of {@link PaymentImpl}.</li>
 * </ul>
 */
public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        setPayRouteTrace(paymentInfo, getBusiImplInfo(paymentInfo));
    }

    @Override
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo implInfo = new BusiImplInfo();
        implInfo.setPackageKey("");
        if (isPay_for_salary(paymentInfo) && BankBusinessConfig.isOpenSalary()) {
            if (StringUtils.isEmpty(RequestContextUtils.getBankParameterValue("frontProxy_Port"))) {
                setImplClassName(paymentInfo, SalaryPaymentImpl.class.getName());
            } else {
                setImplClassName(paymentInfo, kd.ebg.aqap.banks.bosh.dc.service.payment.salary.PaymentImpl.class.getName());
            }
        } else if (isPay(paymentInfo) && assertBusinessConfig("bosh_dc_payment_type", "authorize")) {
            setImplClassName(paymentInfo, isSameBank(paymentInfo) ? SameBankPayImpl.class.getName() : OtherBankPayImpl.class.getName());
        } else if (isSameBank(paymentInfo) ? BankBusinessConfig.isCrossUsedBySameBank() : !BankBusinessConfig.newOrOld()) {
            setImplClassName(paymentInfo, kd.ebg.aqap.banks.bosh.dc.service.payment.newcrossbank.PaymentImpl.class.getName());
        } else {
            setImplClassName(paymentInfo, PaymentImpl.class.getName());
        }
        return implInfo;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return "example_dev";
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
