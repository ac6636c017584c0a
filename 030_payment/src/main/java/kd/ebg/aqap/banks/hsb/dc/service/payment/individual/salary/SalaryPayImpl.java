/*
 * Submits salary payments as bank transaction 300002. It uses the same PayPacker and PayParser as
 * CompanyPayImpl, so a successful submit only leaves payments SUBMITED. Status is then found
 * through I200100, which looks up the bank serial number and hands over to SalaryQueryPayImpl for
 * results per payee.
 */
package kd.ebg.aqap.banks.hsb.dc.service.payment.individual.salary;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * 代发工资
 *
 *
 */
public class SalaryPayImpl extends AbstractPayImpl implements IPay {

    @Override
    public EBBankPayResponse pay(BankPayRequest request) {
        return doBiz(request);
    }

    @Override
    public int getBatchSize() {
        return 5000;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // The first status query is 200100, not 200201, because the detail query needs the serial
        // number that 200100 finds.
        return I200100.class;
    }

    @Override
    public String getDeveloper() {
        return "dev_user";
    }

    @Override
    public String getBizCode() {
        return "300002";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发工资 (300002交易)", "SalaryPayImpl_0", "ebg-aqap-banks-hsb-dc");
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Accepts sub-type "pay_for_salary", or "pay" when UseConvertor.isSalary says so; such
        // "pay" payments also satisfy CompanyPayImpl.match.
        return "pay_for_salary".equalsIgnoreCase(paymentInfo.getSubBizType())||("pay".equalsIgnoreCase(paymentInfo.getSubBizType())&&UseConvertor.isSalary(paymentInfo));

    }

    @Override
    public String pack(BankPayRequest request) {
        return PayPacker.packPay(request.getPaymentInfos());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        return PayParser.parsePay(request.getPaymentInfos(), responseStr);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Form-urlencoded with GBK, as in the other pay and query classes.
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
        factory.setHttpHeader("Content-Encoding", "GBK");
    }
}
