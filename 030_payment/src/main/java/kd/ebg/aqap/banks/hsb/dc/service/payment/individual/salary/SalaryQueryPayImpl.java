/*
 * Runs the 200201 salary detail query: pack sends the batch and the bank serial number through
 * QueryPayPacker, and parse maps each returned payee record to a payment state through
 * QueryPayParser.parseQueryPay. I200100 sets this class as each payment's query class and calls
 * doBiz on it directly once the serial number is known.
 */
package kd.ebg.aqap.banks.hsb.dc.service.payment.individual.salary;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * 代发工资查询
 *
 *
 */
public class SalaryQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    @Override
    public EBBankPayResponse queryPay(BankPayRequest request) {
        return doBiz(request);
    }

    @Override
    public int getBatchSize() {
        return 5000;
    }

    @Override
    public String getDeveloper() {
        return "dev_user";
    }

    @Override
    public String getBizCode() {
        return "200201";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发工资结果明细查询(200201交易)", "SalaryQueryPayImpl_0", "ebg-aqap-banks-hsb-dc");
    }

    @Override
    public String pack(BankPayRequest request) {
        // Needs the bank reference on the first payment, which I200100.parse sets before this
        // runs.
        return QueryPayPacker.packQueryPay(request.getPaymentInfos());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        return QueryPayParser.parseQueryPay(request.getPaymentInfos(), responseStr);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
        factory.setHttpHeader("Content-Encoding", "GBK");
    }
}
