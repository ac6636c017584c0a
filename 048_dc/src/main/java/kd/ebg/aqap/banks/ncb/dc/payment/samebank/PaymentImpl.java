/*
 * Sends one payment per request under bank code 0004 and turns the answer head into a payment
 * state. otherbank.PaymentImpl extends this class and changes only the code, the match rule and
 * the receiving-bank fields. The payment's bank detail number is used as the head's ReqSeqNo, and
 * QueryPayImpl later sends that same number as OrigReqSeqNo. Changing how that number is chosen
 * therefore breaks the status query.
 */
package kd.ebg.aqap.banks.ncb.dc.payment.samebank;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ncb.dc.helper.Packer;
import kd.ebg.aqap.banks.ncb.dc.helper.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Transfer to an account of the same bank (0004), one payment a request; the request's ReqSeqNo
 * is the payment's bank detail number, which QueryPayImpl (0006) asks about.
 */
public class PaymentImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        // pack reads only the payment at index 0 and relies on this batch size of one.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // The other-bank subclass inherits this, so both transfer kinds are queried with 0006.
        return QueryPayImpl.class;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri(Packer.URI);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "0004";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("行内转账", "PaymentImpl_0", "ebg-aqap-banks-ncb-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return paymentInfo.is2SameBank();
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo paymentInfo = request.getPaymentInfos().get(0);
        // ReqSeqNo is the payment's bank detail number rather than a fresh sequence, so the status
        // query can name this request; NcbTest checks that it equals bank_detail_seq_id.
        Element root = Packer.buildHead(getBizCode(), paymentInfo.getBankDetailSeqID());
        Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("PayAcctNo", paymentInfo.getAccNo());
        parameters.put("PayAcctName", paymentInfo.getAccName());
        parameters.put("Currency", request.getHeader().getBankCurrency());
        parameters.put("Amount", BigDecimalHelper.plain2(paymentInfo.getAmount()));
        parameters.put("RcvAcctNo", paymentInfo.getIncomeAccNo());
        parameters.put("RcvAcctName", paymentInfo.getIncomeAccName());
        // Placed between RcvAcctName and Purpose, so the subclass's RcvBankName and RcvBankCode
        // land at that point in the body order.
        parameters.putAll(receivingBank(paymentInfo));
        parameters.put("Purpose", paymentInfo.getExplanation());
        Packer.buildBody(JDomUtils.getChildElement(root, "body"), parameters);
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    /**
     * The payee's bank fields; none within the bank.
     */
    protected Map<String, String> receivingBank(PaymentInfo paymentInfo) {
        return new LinkedHashMap<>(1);
    }

    /**
     * 000000: the bank took the payment (SUBMITED); any other answer leaves it unknown.
     */
    @Override
    public EBBankPayResponse parse(BankPayRequest request, String rspStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        BankResponse response = Parser.parserCommonInfo(JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset()));
        // Only the answer head is read here; the body is ignored.
        if ("000000".equals(response.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("银行已受理", "PaymentImpl_1",
                    "ebg-aqap-banks-ncb-dc", new Object[0]), response.getResponseCode(), response.getResponseMessage());
        } else {
            // A refused code such as E9 leaves the payment UNKNOWN (status 3 in NcbTest) and never
            // FAIL, so the final outcome comes from the status query.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "PaymentImpl_2",
                    "ebg-aqap-banks-ncb-dc", new Object[0]), response.getResponseCode(), response.getResponseMessage());
        }
        return new EBBankPayResponse(paymentInfos);
    }
}
