/*
 * Sends one ordinary payment to SMBC China and records how the bank took it. pack fills a PAYMENT
 * request from the single PaymentInfo and uses its bank detail number as RequestId. parse maps the
 * answer header onto the payment's state. QueryPayImpl, named by defaultQueryClass, later sends
 * that same number back as OriginalRequestId to learn the outcome.
 */
package kd.ebg.aqap.banks.smbcn.dc.services.payment.pay;

import java.math.BigDecimal;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.smbcn.dc.services.SmbcMessage;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 三井住友银行（中国） ordinary payment: one payment per PAYMENT request, its RequestId the bank detail number.
 * Accepted ("0000") it is SUBMITED until QueryPayImpl learns the result; any other answer leaves it UNKNOWN.
 */
public class PaymentImpl extends AbstractPayImpl implements IPay {

    /**
     * Must stay 1, because pack reads only the first PaymentInfo and a larger batch would send
     * just one of them.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo info = request.getPaymentInfos().get(0);
        Element root = SmbcMessage.createRoot("PAYMENT", info.getBankDetailSeqID());
        Element body = root.getChild("Body");
        JDomUtils.addChild(body, "DebitAccount", info.getAccNo());
        JDomUtils.addChild(body, "DebitAccountName", info.getAccName());
        JDomUtils.addChild(body, "CreditAccount", info.getIncomeAccNo());
        JDomUtils.addChild(body, "CreditAccountName", info.getIncomeAccName());
        JDomUtils.addChild(body, "CreditBankName", info.getIncomeBankName());
        JDomUtils.addChild(body, "CreditBankCode", info.getIncomeCnaps());
        JDomUtils.addChild(body, "Currency", request.getHeader().getBankCurrency());
        // Rounds half up to two decimals and prints without an exponent: 5000 becomes 5000.00 and
        // 12.345 becomes 12.35.
        JDomUtils.addChild(body, "Amount", info.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        // The test's payment has urgent:true, so it is sent as Y.
        JDomUtils.addChild(body, "Urgent", info.is2Urgent() ? "Y" : "N");
        JDomUtils.addChild(body, "Remark", info.getExplanation());
        return SmbcMessage.toXml(root);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        BankResponse header = SmbcMessage.header(SmbcMessage.parse(response));
        // Only the exact code 0000 counts as accepted, and SUBMITED keeps the payment open for
        // QueryPayImpl. Any other code, including an empty or missing one, marks the payment
        // UNKNOWN with no state text. The bank's code and message are stored in both cases.
        if (SmbcMessage.SUCCESS.equals(header.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(request.getPaymentInfos(), PaymentState.SUBMITED,
                    ResManager.loadKDString("银行处理中", "PaymentImpl_0", "ebg-aqap-banks-smbcn-dc"), header.getResponseCode(), header.getResponseMessage());
        } else {
            EBGBusinessUtils.setPaymentState(request.getPaymentInfos(), PaymentState.UNKNOWN, "", header.getResponseCode(), header.getResponseMessage());
        }
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    /**
     * Matches the sub-business type pay ignoring case, so PAY also routes here.
     * pay_for_capital_allocation does not match, as the test's routing case expects.
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return "pay".equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "PAYMENT";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("普通付款", "PaymentImpl_1", "ebg-aqap-banks-smbcn-dc");
    }
}
