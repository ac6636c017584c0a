/*
 * Query step for salary batch payments. The framework sends payments in batches of up to 500, and
 * pack hands them to QueryPayPacker to build the request message. parse hands the bank's reply to
 * QueryPayParser, which sets each payment's state.
 */
package kd.ebg.aqap.banks.jshb.dc.transfer.salary;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;

public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public String getDeveloper() {
        return "sd";
    }

    @Override
    public String getBizCode() {
        return "200201";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询代发工资结果", "QueryPayImpl_1", "ebg-aqap-banks-jshb-dc", new Object[0]);
    }

    @Override
    public int getBatchSize() {
        // Caps how many payments one status query carries.
        return 500;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        return new QueryPayPacker().packQueryPay(bankPayRequest.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        return new QueryPayParser().parseQueryPay(bankPayRequest, rspStr);
    }

}
