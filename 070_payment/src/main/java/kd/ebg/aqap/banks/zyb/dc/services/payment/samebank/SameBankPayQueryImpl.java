/*
 * Asks the bank for the result of a same-bank transfer made by SameBankPayImpl. It calls the same
 * payResultQry endpoint with the same business code as OtherBankPayQueryImpl. The difference is
 * which package's QueryPayPacker and QueryPayParser build the request and read the reply. The
 * password goes into the query string through OtherBankPayImpl.encodeQueryValue, encoded in GBK to
 * match the content-type header.
 */
package kd.ebg.aqap.banks.zyb.dc.services.payment.samebank;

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

public class SameBankPayQueryImpl extends AbstractQueryPayImpl implements IQueryPay {

    QueryPayPacker queryPayPacker = new QueryPayPacker();
    QueryPayParser queryPayParser = new QueryPayParser();

    public int getBatchSize() {
        return 1;
    }

    public String getDeveloper() {
        return "dev_author";
    }

    public String getBizCode() {
        // Shares this business code with OtherBankPayQueryImpl. Only the description resource key
        // differs between the two.
        return "05B2EPayResultQry";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("行内转账","SameBankPayQueryImpl_0","ebg-aqap-banks-zyb-dc",new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo info) {
        // Accepts any payment, because SameBankPayImpl.defaultQueryClass names this class
        // directly.
        return true;
    }

    public String pack(BankPayRequest request) {
        return queryPayPacker.packQueryPay(Utils.listToArray(request.getPaymentInfos()));
    }

    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        return queryPayParser.parseQueryPay(Utils.listToArray(request.getPaymentInfos()), responseStr);
    }

    public void configFactory(ConnectionFactory factory) {
        StringBuilder builder = new StringBuilder();
        // SIGDATA is 0 here, as on the other query endpoints.
        builder.append("/bte-ebte/pay/q/payResultQry?")
                .append("userPassword=").append(OtherBankPayImpl.encodeQueryValue(RequestContextUtils.getParameter().getBankParameter("Password")))
                .append("&SIGDATA=0");
        factory.setUri(builder.toString());
        factory.setHttpHeader("content-type", "text/xml; charset=GBK");
    }
}
