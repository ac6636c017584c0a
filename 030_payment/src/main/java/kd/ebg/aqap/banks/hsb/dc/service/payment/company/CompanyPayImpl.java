/*
 * Sends outward payments as bank transaction 300001. pay hands the request to the inherited doBiz.
 * pack turns the payment list into a message with PayPacker, and parse reads the reply with the
 * salary package's PayParser, so this class and SalaryPayImpl share one message format and one way
 * of handling replies. Payments are picked by sub-business type, and later status queries go to
 * CompanyQueryPayImpl.
 */
package kd.ebg.aqap.banks.hsb.dc.service.payment.company;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsb.dc.service.payment.individual.salary.PayParser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * 对外支付
 *
 */
public class CompanyPayImpl extends AbstractPayImpl implements IPay {

    @Override
    public EBBankPayResponse pay(BankPayRequest request) {
        return doBiz(request);
    }

    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return CompanyQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "dev_user";
    }

    @Override
    public String getBizCode() {
        return "300001";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对外支付 (300001交易)", "CompanyPayImpl_0", "ebg-aqap-banks-hsb-dc");
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Matches "pay" without regard to case; a "pay" payment that UseConvertor.isSalary accepts
        // is also matched by SalaryPayImpl.match.
        return "pay".equalsIgnoreCase(paymentInfo.getSubBizType());

    }

    public String pack(BankPayRequest request) {
        return PayPacker.packPay(request.getPaymentInfos());
    }

    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        return PayParser.parsePay(request.getPaymentInfos(), responseStr);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Same two headers as the salary classes: a form-urlencoded body declared as GBK.
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
        factory.setHttpHeader("Content-Encoding", "GBK");
    }
}
