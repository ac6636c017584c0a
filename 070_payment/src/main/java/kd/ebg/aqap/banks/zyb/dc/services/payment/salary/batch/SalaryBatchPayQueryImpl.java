/*
 * Queries the outcome of salary payments sent by SalaryBatchPayImpl, using the bankBatchTransQry
 * endpoint. It uses this package's own QueryPayPacker and QueryPayParser, not the same-named
 * classes in the transfer packages. Packing takes the payments as an array. Parsing, unlike in the
 * other query classes, receives the whole BankPayRequest. The password is added to the URI with
 * the shared GBK encoder.
 */
package kd.ebg.aqap.banks.zyb.dc.services.payment.salary.batch;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.zyb.dc.services.payment.otherbank.OtherBankPayImpl;
import kd.ebg.aqap.banks.zyb.dc.utils.Utils;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class SalaryBatchPayQueryImpl extends AbstractQueryPayImpl implements IQueryPay {

    QueryPayPacker queryPayPacker = new QueryPayPacker();
    QueryPayParser queryPayParser = new QueryPayParser();

    public int getBatchSize() {
        // Equal to SalaryBatchPayImpl's batch size of 50.
        return 50;
    }

    public String getDeveloper() {
        return "dev_author";
    }

    public String getBizCode() {
        return "05B2EBankBatchTransQry";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("工资代发","SalaryBatchPayQueryImpl_0","ebg-aqap-banks-zyb-dc",new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo info) {
        // Accepts any payment, because SalaryBatchPayImpl names this class as its default query.
        return true;
    }

    public String pack(BankPayRequest request) {
        return queryPayPacker.packQueryPay(Utils.listToArray(request.getPaymentInfos()));
    }

    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        // Passes the full request rather than the converted array, so the parser works from the
        // request itself and not only from its payment list.
        return queryPayParser.parseQueryPay(request, responseStr);
    }

    public void configFactory(ConnectionFactory factory) {
        StringBuilder builder = new StringBuilder();
        // SIGDATA is 0 on this query endpoint, as on the other queries.
        builder.append("/bte-ebte/pay/q/bankBatchTransQry?")
                .append("userPassword=").append(OtherBankPayImpl.encodeQueryValue(RequestContextUtils.getParameter().getBankParameter("Password")))
                .append("&SIGDATA=0");
        factory.setUri(builder.toString());
        factory.setHttpHeader("content-type", "text/xml; charset=GBK");
    }
}
