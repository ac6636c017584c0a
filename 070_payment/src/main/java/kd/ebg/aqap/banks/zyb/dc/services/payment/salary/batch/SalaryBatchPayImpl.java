/*
 * Prepares salary payments for the bank's agentPaySalary endpoint and reads the reply, reporting a
 * batch size of 50. match takes items whose sub-business type is "pay_for_salary". pack and parse
 * pass the request's payments as an array to this package's SalaryPacker and SalaryParser.
 * configFactory sets the URI and the GBK header in the same way as the transfer classes and reuses
 * OtherBankPayImpl.encodeQueryValue for the password. SalaryBatchPayQueryImpl, which reports the
 * same batch size, checks the results.
 */
package kd.ebg.aqap.banks.zyb.dc.services.payment.salary.batch;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.zyb.dc.services.payment.otherbank.OtherBankPayImpl;
import kd.ebg.aqap.banks.zyb.dc.utils.Utils;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class SalaryBatchPayImpl extends AbstractPayImpl implements IPay {

    SalaryPacker salaryPacker = new SalaryPacker();
    SalaryParser salaryParser = new SalaryParser();

    public int getBatchSize() {
        // 50 items, matching SalaryBatchPayQueryImpl.getBatchSize, unlike the single-item transfer
        // classes.
        return 50;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return SalaryBatchPayQueryImpl.class;
    }

    public String getDeveloper() {
        return "dev_author";
    }

    public String getBizCode() {
        return "05B2EAgentPaySalary";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("工资代发","SalaryBatchPayImpl_0","ebg-aqap-banks-zyb-dc",new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // is2SameBank() is not consulted, so salary items are taken whether or not it is true.
        return "pay_for_salary".equals(paymentInfo.getSubBizType());
    }

    public String pack(BankPayRequest request) {
        return salaryPacker.packPay(Utils.listToArray(request.getPaymentInfos()));
    }

    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        // Converts the same list as pack, so the parser sees the items in the order they were
        // packed.
        return salaryParser.parsePay(Utils.listToArray(request.getPaymentInfos()), responseStr);
    }

    public void configFactory(ConnectionFactory factory) {
        StringBuilder builder = new StringBuilder();
        // SIGDATA=1, as on the other payment endpoints.
        builder.append("/bte-ebte/pay/n/agentPaySalary?")
               .append("userPassword=").append(OtherBankPayImpl.encodeQueryValue(RequestContextUtils.getParameter().getBankParameter("Password")))
               .append("&SIGDATA=1");
        factory.setUri(builder.toString());
        factory.setHttpHeader("content-type", "text/xml; charset=GBK");
    }
}
