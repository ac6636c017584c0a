/*
 * Prepares a single cross-bank payment for the bank's crossBankTransfer endpoint and turns the
 * bank's reply into a payment response. match decides which payments this class takes. pack builds
 * the request body from the request's payments, and configFactory sets the target URI and a GBK
 * content-type header. parse reads the reply against the same payments. OtherBankPayImpl names
 * OtherBankPayQueryImpl as the class that checks results. encodeQueryValue is shared with the
 * other payment and query classes, which all put the Password bank parameter into the query string
 * the same way.
 */
package kd.ebg.aqap.banks.zyb.dc.services.payment.otherbank;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.zyb.dc.utils.Utils;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class OtherBankPayImpl extends AbstractPayImpl implements IPay {

    OtherBankPacker otherBankPacker = new OtherBankPacker();
    OtherBankParser otherBankParser = new OtherBankParser();

    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return OtherBankPayQueryImpl.class;
    }

    public String getDeveloper() {
        return "dev_author";
    }

    public String getBizCode() {
        return "01B2ECrossBankTransfer";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("跨行转账","OtherBankPayImpl_0","ebg-aqap-banks-zyb-dc",new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Takes only "pay" items for which is2SameBank() is false. SameBankPayImpl takes the same
        // items when it is true, so every "pay" item fits exactly one of the two classes.
        return "pay".equals(paymentInfo.getSubBizType()) && !paymentInfo.is2SameBank();
    }

    public String pack(BankPayRequest request) {
        // pack and parse convert the same payment list the same way, so the parser can line the
        // reply up with the items that were packed.
        return otherBankPacker.packPay(Utils.listToArray(request.getPaymentInfos()));
    }

    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        return otherBankParser.parsePay(Utils.listToArray(request.getPaymentInfos()), responseStr);
    }

    public void configFactory(ConnectionFactory factory) {
        StringBuilder builder = new StringBuilder();
        // The password is URL-encoded because a raw '&', '=' or space in it would split or corrupt
        // the query string. SIGDATA is 1 on every payment endpoint and 0 on every query endpoint.
        builder.append("/bte-ebte/pay/n/crossBankTransfer?")
                .append("userPassword=").append(encodeQueryValue(RequestContextUtils.getParameter().getBankParameter("Password")))
                .append("&SIGDATA=1");
        factory.setUri(builder.toString());
        // Declares GBK, the same charset that encodeQueryValue uses for the password.
        factory.setHttpHeader("content-type", "text/xml; charset=GBK");
    }

    /**
     * URL-encodes a value in GBK. For example, "a b&c" becomes "a+b%26c".
     */
    public static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "GBK");
        } catch (UnsupportedEncodingException e) {
            // The checked exception is rethrown unchecked, so each class's configFactory can call
            // this without a throws clause.
            throw new IllegalStateException(e);
        }
    }
}
