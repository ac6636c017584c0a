/*
 * Chooses the implementation class that will carry out a payment and records it on the
 * PaymentInfo. appendData refuses offshore accounts, then getBusiImplInfo tests the business type
 * (ordinary pay, salary, capital allocation, linked pay, overseas pay) and hands off to the set*
 * helpers, and finally setPayRouteTrace runs. The helpers decide from same-bank or other-bank
 * status, individual or company payee, merge and urgency flags, and configuration values checked
 * with assertBusinessConfig. Whenever CompanyPayImpl or AuthorizedPayImpl is chosen, reversed4 is
 * also set to payment_normal or payment_authorized. An unknown business type raises a service
 * exception.
 */
package kd.ebg.aqap.banks.bocom.dc.service.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.hk.pay.I440101;
import kd.ebg.aqap.banks.bocom.dc.service.hk.pay.I440102;
import kd.ebg.aqap.banks.bocom.dc.service.payment.allocation.AllocationPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.company.AuthorizedPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.company.CompanyPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.IndividualPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.SingleIndividualPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.authorize.FastPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.authorize.SingleFastPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.authorize.SingleSlowPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.authorize.SlowPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.otherbank.BatchPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.otherbank.SinglePayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.interface210234.PayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.otherbank.InternetBankPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.oversea.OverSeaPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.salary.AuthoritySalaryPaymentImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.route.PayTypeEnum;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {
    @Override
    public void appendData(PaymentInfo paymentInfo) {
        //离岸账户不支持，给出提示
        if (BankBusinessConfig.isOsaAcnt(paymentInfo.getAccNo())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("离岸账户暂不支持付款。", "PretreatmentImpl_2",
                    "ebg-aqap-banks-bocom-dc", new Object[0])));
        }
        // Only the side effect matters here: the chosen class is stored on paymentInfo, and the
        // route trace is recorded afterwards.
        getBusiImplInfo(paymentInfo);
        setPayRouteTrace(paymentInfo);
    }

    /**
     * Business types are tested in sequence and the first match wins. The returned BusiImplInfo is
     * created empty and not filled here; the decision lives on paymentInfo.
     */
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        if (isPay(paymentInfo)) {
            // For ordinary pay, a purpose accepted by isTransferUseCN is routed like a capital
            // allocation before any same-bank check.
            if (isTransferUseCN(paymentInfo)) {
                setAllocationPay(paymentInfo);
            } else if (isSameBank(paymentInfo)) {
                // Same-bank pay uses the 210234 interface only when bocom_dc_payment_model is
                // pay210234; otherwise setCommonPay decides.
                if (isSameBankPay210234()) {
                    setImplClassName(paymentInfo, PayImpl.class.getName());
                } else {
                    setCommonPay(paymentInfo);
                }
            }else if(isSupportSuperBanK()){
                setImplClassName(paymentInfo, InternetBankPayImpl.class.getName());
            } else if (isOtherBankPay210234()) {
                setImplClassName(paymentInfo, PayImpl.class.getName());
            } else {
                setCommonPay(paymentInfo);
            }
        }
        else if (isPay_for_salary(paymentInfo)) {
            // Salary payments are flagged individual before they are routed.
            paymentInfo.setIndividual(true);
            setSalaryPay(paymentInfo);
        }
        else if (isPay_for_capital_allocation(paymentInfo)) {
            //内部转账
            setAllocationPay(paymentInfo);
        }
        else if (isPay_for_linkPay(paymentInfo)) {
            setCompanyPay(paymentInfo);
        }
        else if(isPay_for_overseaPay(paymentInfo)){
        	String useCN = paymentInfo.getUseCN();

			// The purpose text is compared, ignoring case, with localized labels for local and
			// cross-border transfer; any other purpose goes to the general overseas
			// implementation.
			if (ResManager.loadKDString("交通银行本地转账", "", "", new Object[0]).equalsIgnoreCase(useCN)) {

				setImplClassName(paymentInfo, I440101.class.getName());
			} else if (ResManager.loadKDString("交通银行跨境转账", "", "", new Object[0]).equalsIgnoreCase(useCN)) {
				setImplClassName(paymentInfo, I440102.class.getName());
			} else {
				setImplClassName(paymentInfo, OverSeaPayImpl.class.getName());
			}
        }
        else {
            // The message names the sub-business type that matched no branch.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("未实现该种业务类型%s, 请检查该业务类型是否正确。", "PretreatmentImpl_1",
                    "ebg-aqap-banks-bocom-dc", new Object[0]), paymentInfo.getSubBizType()));
        }

        return busiImplInfo;
    }

    /**
     * Each of these checks is true when the named configuration key holds the given value.
     */
    private boolean isOtherBankPay210229() {
        return assertBusinessConfig("PAYMENT_OTHER_INDIVIDUAL_CHOOSE", "210229");
    }

    private boolean isOtherBankPay210201() {
        return assertBusinessConfig("PAYMENT_OTHER_INDIVIDUAL_CHOOSE", "210201");
    }

    private boolean isSameBankPay210234() {
        return assertBusinessConfig("bocom_dc_payment_model", "pay210234");
    }

    private boolean isOtherBankPay210234() {
        return assertBusinessConfig("PAYMENT_OTHER_BANK_CONFIG", "pay210234");
    }

    /**
     * 自定义超级网银接口210224
     * @return
     */
    private boolean isSupportSuperBanK(){
        return assertBusinessConfig("PAYMENT_OTHER_BANK_CONFIG", "pay210224");
    }

    private boolean isAllocationToCompanyPay() {
        return assertBusinessConfig("boocm_dc_isallocationtocompany", "210201");
    }

    private boolean isPaymetByAuthorized() {
        return assertBusinessConfig("bocom_dc_payment_model", "payment_authorized");
    }

    private void setAllocationPay(PaymentInfo paymentInfo) {
        // Allocations are routed as company payments: same-bank ones use AllocationPayImpl unless
        // boocm_dc_isallocationtocompany is 210201, and accounts at other banks go to company pay.
        paymentInfo.setIndividual(false);
        if (isSameBank(paymentInfo)) {
            if (this.isAllocationToCompanyPay()) {
                setCompanyPay(paymentInfo);
            } else {
                setImplClassName(paymentInfo, AllocationPayImpl.class.getName());
            }
        }else{
            //非我行隶属账号调用公司支付接口
            setCompanyPay(paymentInfo);
        }
    }

    private void setCommonPay(PaymentInfo paymentInfo) {
        // An individual payee at another bank is checked against three settings in turn: 210229
        // picks BatchPayImpl or SinglePayImpl by is2Merge, 210201 forces company pay, and
        // otherwise salary gets the batch or single pair while every other type goes to company
        // pay. For example, a merged salary payment to another bank with neither 210229 nor 210201
        // configured ends in BatchPayImpl.
        if (isIndividual(paymentInfo)) {
            if (isSameBank(paymentInfo)) {
                setIndividualAndSalaryPay(paymentInfo);
            } else {
                if (isOtherBankPay210229()) {
                    if (paymentInfo.is2Merge()) {
                        setImplClassName(paymentInfo, BatchPayImpl.class.getName());
                    } else {
                        setImplClassName(paymentInfo, SinglePayImpl.class.getName());
                    }
                } else {
                    if (isOtherBankPay210201()) {
                        setImplClassName(paymentInfo, CompanyPayImpl.class.getName());
                        paymentInfo.setReversed4("payment_normal");
                    } else {
                        if(PayTypeEnum.PAY_FOR_SALARY.getName().equalsIgnoreCase(paymentInfo.getSubBizType()) ){
                            if (paymentInfo.is2Merge()) {
                                setImplClassName(paymentInfo, BatchPayImpl.class.getName());
                            } else {
                                setImplClassName(paymentInfo, SinglePayImpl.class.getName());
                            }
                        }else {
                            //个人付款行外账户 设置接口为企业付款
                            setImplClassName(paymentInfo, CompanyPayImpl.class.getName());
                            paymentInfo.setReversed4("payment_normal");
                        }
                    }
                }
            }
        } else {
            setCompanyPay(paymentInfo);
        }
    }

    private void setCompanyPay(PaymentInfo paymentInfo) {
        // reversed4 records the mode the chosen class runs in: payment_authorized with
        // AuthorizedPayImpl, payment_normal with CompanyPayImpl.
        if (isPaymetByAuthorized()) {
            setImplClassName(paymentInfo, AuthorizedPayImpl.class.getName());
            paymentInfo.setReversed4("payment_authorized");
        } else {
            setImplClassName(paymentInfo, CompanyPayImpl.class.getName());
            paymentInfo.setReversed4("payment_normal");
        }
    }

    private void setIndividualAndSalaryPay(PaymentInfo paymentInfo) {
        // Same-bank individual payments choose among six classes: with authorization, urgency
        // picks fast or slow and merging picks batch or single; without it, only merging matters.
        if (isPaymetByAuthorized()) {//经过授权
            if (isUrgent(paymentInfo)) {
                if (isMerge(paymentInfo)) {
                    setImplClassName(paymentInfo, FastPayImpl.class.getName());
                } else {
                    setImplClassName(paymentInfo, SingleFastPayImpl.class.getName());
                }
            } else {
                if (isMerge(paymentInfo)) {
                    setImplClassName(paymentInfo, SlowPayImpl.class.getName());
                } else {
                    setImplClassName(paymentInfo, SingleSlowPayImpl.class.getName());
                }
            }
        } else {
            if (isMerge(paymentInfo)) {
                setImplClassName(paymentInfo, IndividualPayImpl.class.getName());
            } else {
                setImplClassName(paymentInfo, SingleIndividualPayImpl.class.getName());
            }
        }
    }

    private void setSalaryPay(PaymentInfo paymentInfo){
        // The 330018 salary interface is used only when payment is authorized and
        // SalaryAuthorityInterfaceChoose is 330018; otherwise salary follows the common individual
        // and company routing.
        if(isPaymetByAuthorized() && isPaySalaryBy330018()){
            setImplClassName(paymentInfo, AuthoritySalaryPaymentImpl.class.getName());
        }else{
            setCommonPay(paymentInfo);
        }

    }

    private boolean isPaySalaryBy330018(){
        return assertBusinessConfig("SalaryAuthorityInterfaceChoose", "330018");
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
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

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

}
