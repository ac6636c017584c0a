/*
 * Decides which payment implementation class handles a payment and records that choice on the
 * PaymentInfo. appendData runs getBusiImplInfo and then stores the route trace. getBusiImplInfo
 * tests the business type in a fixed order: it rejects income, then handles salary, then capital
 * allocation or transfer payments, then plain payments in currency "01", then link and overseas
 * payments, and throws for anything else. It also builds a package key from the account, same-bank
 * and urgent flags.
 */
package kd.ebg.aqap.banks.spdb.dc.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.spdb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.spdb.dc.services.payment.batch.BatchPayImpl;
import kd.ebg.aqap.banks.spdb.dc.services.payment.company.CompanyPaymentImpl;
import kd.ebg.aqap.banks.spdb.dc.services.payment.individual.PayImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

/**
 * 前置类业务不需要实现doBiz方法.
 */
public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = getBusiImplInfo(paymentInfo);
        setPayRouteTrace(paymentInfo, busiImplInfo);
    }

    @Override
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        StringBuilder packageKey = new StringBuilder();
        // Example key: "accNo=123;sameBank=true;urgent=false;", always ending with a semicolon.
        packageKey.append("accNo=").append(paymentInfo.getAccNo());
        packageKey.append(';');
        packageKey.append("sameBank=").append(paymentInfo.is2SameBank());
        packageKey.append(';').append("urgent=").append(paymentInfo.is2Urgent());
        packageKey.append(';');
        String subBizType = paymentInfo.getSubBizType();
        // Order matters: income throws before any other check, and salary is tested before capital
        // allocation, so a payment matching both is routed as salary.
        if ("income".equals(subBizType)) {
            throw new EBServiceException(ResManager.loadKDString("上海浦东发展银行暂不支持批扣业务。", "PretreatmentImpl_0",
                    "ebg-aqap-banks-spdb-dc", new Object[0]));
        } else if (isPay_for_salary(paymentInfo)) {
            this.setSubBizType4Salary(paymentInfo, busiImplInfo);
        } else if (isPay_for_capital_allocation(paymentInfo)
                || ((isTransferUseCN(paymentInfo) && isPay(paymentInfo)))) {
            this.setSubBizType4CapitalAllocation(paymentInfo, busiImplInfo);
        } else if (isPay(paymentInfo) && deterMineCurrency(paymentInfo.getCurrency())) {
            if (isTransferUseCN(paymentInfo)) {
                this.setSubBizType4CapitalAllocation(paymentInfo, busiImplInfo);
            } else if (isIndividual(paymentInfo) && deterMineCurrency(paymentInfo.getCurrency())) {
                paymentInfo.setIndividual(true);
                this.setImplClassName(paymentInfo, PayImpl.class.getName());
            } else {
                paymentInfo.setIndividual(false);
                this.setImplClassName(paymentInfo, CompanyPaymentImpl.class.getName());
            }
        } else if (isPay_for_linkPay(paymentInfo)) {
            // Link payments get a null class name, set directly on the PaymentInfo.
            paymentInfo.setImplClassName(null);
        } else if (isPay_for_overseaPay(paymentInfo)) {
            this.setImplClassName(paymentInfo, kd.ebg.aqap.banks.spdb.dc.services.payment.foreign.PayImpl.class.getName());
        } else {
            throw new EBServiceException(
                    String.format(ResManager.loadKDString("该业务类型%s未实现，请检查是否正确。", "PretreatmentImpl_4",
                            "ebg-aqap-banks-spdb-dc", new Object[0]), subBizType));
        }

        busiImplInfo.setPackageKey(packageKey.toString());
        return busiImplInfo;
    }

    /**
     * True only for currency code "01", ignoring case; a route entry is added only when it
     * matches.
     */
    public boolean deterMineCurrency(String currency) {
        boolean result = "01".equalsIgnoreCase(currency);
        if (result) {
            addRoute(false, "Currency", currency);
        }
        return result;
    }

    /**
     * BBH1 is checked first; any setting other than BBH1 or 8802, including none, selects the
     * salary PayImpl, and 8802 selects BatchPayImpl.
     */
    private void setSubBizType4Salary(PaymentInfo paymentInfo, BusiImplInfo busiImplInfo) throws EBServiceException {
        if (this.isUseBBH1ForSalary()) {
            this.setImplClassName(paymentInfo, kd.ebg.aqap.banks.spdb.dc.services.payment.newsalary.PayImpl.class.getName());
        } else if (!this.isUse8802ForSalary()) {
            this.setImplClassName(paymentInfo, kd.ebg.aqap.banks.spdb.dc.services.payment.salary.PayImpl.class.getName());
        } else if (this.isUse8802ForSalary()) {
            this.setImplClassName(paymentInfo, BatchPayImpl.class.getName());
        }
    }

    /**
     * Compares the spdb_dc_salary_select business setting with the given value.
     */
    public boolean isUse8802ForSalary() {
        return assertBusinessConfig("spdb_dc_salary_select", "8802");
    }

    public boolean isUseBBH1ForSalary() {
        return assertBusinessConfig("spdb_dc_salary_select", "BBH1");
    }

    /**
     * Capital allocation is always marked non-individual; the transfer-to-company setting picks
     * CompanyPaymentImpl and otherwise the allocation PayImpl, with the name set both directly and
     * through setImplClassName.
     */
    private void setSubBizType4CapitalAllocation(PaymentInfo paymentInfo,
                                                 BusiImplInfo busiImplInfo) throws EBServiceException {
        paymentInfo.setIndividual(false);
        if (BankBusinessConfig.isTransferToCompany()) {
            paymentInfo.setImplClassName(CompanyPaymentImpl.class.getName());
            this.setImplClassName(paymentInfo, CompanyPaymentImpl.class.getName());
        } else {
            paymentInfo.setImplClassName(kd.ebg.aqap.banks.spdb.dc.services.payment.allocation.PayImpl.class.getName());
            this.setImplClassName(paymentInfo, kd.ebg.aqap.banks.spdb.dc.services.payment.allocation.PayImpl.class.getName());
        }
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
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

    /**
     * Reports no match for any payment.
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }
}
