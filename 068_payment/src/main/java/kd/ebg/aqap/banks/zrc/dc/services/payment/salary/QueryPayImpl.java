/*
 * Queries a whole salary batch in one request and hands the raw answer, together with the
 * request's payments as an array, to QueryPayPaser; the response then wraps the request's payment
 * list.
 */
package kd.ebg.aqap.banks.zrc.dc.services.payment.salary;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.zrc.dc.services.payment.AbstractZrcQueryPayImpl;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * 代发工资明细查询 (salaryQuery) of a salary batch by its serial number; QueryPayPaser reads the rows.
 */
public class QueryPayImpl extends AbstractZrcQueryPayImpl {

    @Override
    public int getBatchSize() {
        // 500 equals the salary payment's batch size, so a batch packed by the salary PaymentImpl
        // fits into a single query.
        return 500;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String rsp) {
        PaymentInfo[] payments = request.getPaymentInfoAsArray();
        QueryPayPaser.parseQueryPay(payments, rsp);
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    @Override
    public String getBizCode() {
        return "salaryQuery";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发工资明细查询", "QueryPayImpl_1", "ebg-aqap-banks-zrc-dc");
    }
}
