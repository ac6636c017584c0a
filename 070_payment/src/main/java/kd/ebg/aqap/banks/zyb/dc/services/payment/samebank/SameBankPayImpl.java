/*
 * Prepares a single same-bank transfer for the bankInnerTransfer endpoint and reads the reply,
 * mirroring OtherBankPayImpl. match takes "pay" items for which is2SameBank() is true. pack and
 * parse hand the request's payments, as an array, to this package's SameBankPacker and
 * SameBankParser. configFactory builds the URI with the shared GBK password encoder and sets the
 * GBK content-type header. SameBankPayQueryImpl is named as the class that checks results.
 */
package kd.ebg.aqap.banks.zyb.dc.services.payment.samebank;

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

public class SameBankPayImpl extends AbstractPayImpl implements IPay {

    SameBankPacker sameBankPacker = new SameBankPacker();
    SameBankParser sameBankParser = new SameBankParser();

    public int getBatchSize() {
        // One payment per request, like the cross-bank transfer and this class's query.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return SameBankPayQueryImpl.class;
    }

    public String getDeveloper() {
        return "dev_author";
    }

    public String getBizCode() {
        return "01B2EBankInnerTransfer";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("行内转账","SameBankPayImpl_0","ebg-aqap-banks-zyb-dc",new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // This is the exact complement of OtherBankPayImpl.match within "pay" items. A change to
        // either condition has to be mirrored in the other to keep every such item routed to
        // exactly one class.
        return "pay".equals(paymentInfo.getSubBizType()) && paymentInfo.is2SameBank();
    }

    public String pack(BankPayRequest request) {
        return sameBankPacker.packPay(Utils.listToArray(request.getPaymentInfos()));
    }

    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        // Converting the same list as pack keeps the parser aligned with the items that were
        // packed.
        return sameBankParser.parsePay(Utils.listToArray(request.getPaymentInfos()), responseStr);
    }

    public void configFactory(ConnectionFactory factory) {
        StringBuilder builder = new StringBuilder();
        // SIGDATA=1 on this payment endpoint, against 0 on the query endpoints.
        builder.append("/bte-ebte/pay/n/bankInnerTransfer?")
                .append("userPassword=").append(OtherBankPayImpl.encodeQueryValue(RequestContextUtils.getParameter().getBankParameter("Password")))
                .append("&SIGDATA=1");
        factory.setUri(builder.toString());
        factory.setHttpHeader("content-type", "text/xml; charset=GBK");
    }
}
