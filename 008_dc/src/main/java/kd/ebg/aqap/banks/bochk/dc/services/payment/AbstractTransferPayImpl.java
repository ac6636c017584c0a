package kd.ebg.aqap.banks.bochk.dc.services.payment;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Packer;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Parser;
import kd.ebg.aqap.banks.bochk.dc.services.payment.ticket.PayLoginAccess;
import kd.ebg.aqap.banks.bochk.dc.services.payment.ticket.PayLoginAccessManager;
import kd.ebg.aqap.banks.bochk.dc.utils.MultiLinesUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * A batch transfer (TransferREQ) like the Faster Payment one: the debit account once, then one
 * Record/{kind} per payment, found again in the answer by its CustRef (the bank detail number).
 * The payment kind is chosen by useCN, the kind's label or its code.
 */
public abstract class AbstractTransferPayImpl extends AbstractPayImpl implements IPay {

    /** Element name of one payment's record, also its TransType in the enquiry. */
    public abstract String getNodeName();

    /** The business-type label a payment names in useCN. */
    public abstract String getLabel();

    /** The kind's own fields of one payment (amounts, CustRef and ValueDate are added around them). */
    protected abstract void packRecord(Element node, PaymentInfo paymentInfo);

    @Override
    public int getBatchSize() {
        return 50;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PayLoginAccess access = PayLoginAccessManager.searchLock();
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        try {
            access.getToken();
            PaymentInfo first = paymentInfos.get(0);
            Element root = BOCHK_DC_Packer.createRootWithHead(first.getPackageId());
            Element tx = JDomUtils.addChild(root, "Tx");
            Element transferREQ = JDomUtils.addChild(tx, "TransferREQ");
            JDomUtils.addChild(transferREQ, "DebitAcctNo", first.getAccNo());
            JDomUtils.addChild(transferREQ, "DebitCur",
                    first.isDiffCurrency() ? bankPayRequest.getAcnt().getCurrency() : first.getCurrency());
            Element requests = JDomUtils.addChild(transferREQ, "Requests");
            requests.setAttribute("noOfRecord", Integer.toString(paymentInfos.size()));
            for (PaymentInfo paymentInfo : paymentInfos) {
                Element node = JDomUtils.addChild(JDomUtils.addChild(requests, "Record"), getNodeName());
                packAmounts(node, paymentInfo);
                packRecord(node, paymentInfo);
                Element detail = JDomUtils.addChild(node, "PaymentDetail");
                for (String line : MultiLinesUtils.build(paymentInfo.getExplanation(), 4)) {
                    JDomUtils.addChild(detail, "Line", line);
                }
                JDomUtils.addChild(node, "CustRef", paymentInfo.getBankDetailSeqId());
                JDomUtils.addChild(node, "ValueDate", BOCHK_DC_Packer.valueDate(paymentInfo.getBookingTime()));
                PaymentUtil.setBookPayFlag(paymentInfo);
            }
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                access.unavailableRelease();
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("释放访问票", "TeleTransferPayImpl_0",
                        "ebg-aqap-banks-bochk-dc"), e);
            }
        }
    }

    /**
     * Same currency: DebitAmt, and EquvAmt too when the bank setting BHINA asks for the actual
     * amount. Across currencies the amount is the payee's: PaymentCur and EquvAmt, DebitAmt empty.
     */
    private void packAmounts(Element node, PaymentInfo paymentInfo) {
        String amount = paymentInfo.getAmount().toPlainString();
        boolean diff = paymentInfo.isDiffCurrency();
        JDomUtils.addChild(node, "DebitAmt", diff ? "" : amount);
        JDomUtils.addChild(node, "PaymentCur", paymentInfo.getCurrency());
        JDomUtils.addChild(node, "EquvAmt", diff || BankBusinessConfig.getBOC_HK_IS_NEED_ACTUAL() ? amount : "");
    }

    /**
     * Charges: 01 OUR (payer), 02 BEN (payee, no charge account), else SHA.
     */
    protected void packCharges(Element node, PaymentInfo paymentInfo) {
        boolean ben = "02".equalsIgnoreCase(paymentInfo.getPayerFeeType());
        JDomUtils.addChild(node, "ChargesOption",
                "01".equalsIgnoreCase(paymentInfo.getPayerFeeType()) ? "OUR" : ben ? "BEN" : "SHA");
        JDomUtils.addChild(node, "ChargeAcctNo", ben ? "" : paymentInfo.getPayerFeeAccNo());
        JDomUtils.addChild(node, "ChargeCur", ben ? "" : paymentInfo.getPayerFeeCurrency());
    }

    /**
     * The payee bank's local clearing code (three digits in Hong Kong); a client that has no such
     * field gives it as the payee's CNAPS (bank number).
     */
    protected String beneBankCode(PaymentInfo paymentInfo) {
        String code = paymentInfo.getIncomeBankLocalClearingCode();
        return StringUtils.isEmpty(code) ? paymentInfo.getIncomeCnaps() : code;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String response) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        BOCHK_DC_Parser.overseaParsePay(paymentInfos, response, getNodeName());
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        String useCN = paymentInfo.getUseCN();
        return StringUtils.isNotEmpty(useCN)
                && (getLabel().equalsIgnoreCase(useCN.trim()) || useCN.trim().startsWith(getBizCode()));
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory factory = super.getConnectionFactory();
        factory.setUri(RequestContextUtils.getBankParameterValue("bankUrl"));
        factory.setHttpHeader("Content-Type", "application/xml;charset=" + RequestContextUtils.getCharset());
        return factory;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return getNodeName();
    }

    @Override
    public String getBizDesc() {
        return getLabel();
    }
}
