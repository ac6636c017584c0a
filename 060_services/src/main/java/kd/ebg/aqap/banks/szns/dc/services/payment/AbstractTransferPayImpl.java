/*
 * Base of the SZNS_DC transfers. pack writes one payment's payer, payee, currency, amount and
 * remark under the common head, using the payment's bank batch id as journal number so
 * QryPaymentImpl can ask for it later. A subclass hook adds the payee bank fields. parse sets the
 * state from the return code alone, and requests go on the signed path.
 */
package kd.ebg.aqap.banks.szns.dc.services.payment;

import kd.ebg.aqap.banks.szns.dc.services.SZNS_DC_Packer;
import kd.ebg.aqap.banks.szns.dc.services.SZNS_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * A SZNS_DC transfer: one payment per request, the bank batch id as journal number; the result comes from
 * QryPaymentImpl. The same-bank and other-bank transfers give their code and payee bank fields.
 */
public abstract class AbstractTransferPayImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        // One payment per request, which pack relies on by reading only the first PaymentInfo.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QryPaymentImpl.class;
    }

    /** The payee bank's fields, written after the payee name; none for a same-bank transfer. */
    protected void addPayeeBank(Element body, PaymentInfo p) {
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo p = request.getPaymentInfos().get(0);
        // The bank batch id becomes ERPJnlNo, and QryPaymentImpl sends it back as HistoryERPJnlNo
        // with the submit date, so it must be set before packing.
        Element root = SZNS_DC_Packer.getCommonHeader(getBizCode(), p.getBankBatchSeqId());
        Element body = JDomUtils.addChild(root, "Body");
        JDomUtils.addChild(body, "PayerAcNo", p.getAccNo());
        JDomUtils.addChild(body, "PayerAcName", p.getAccName());
        JDomUtils.addChild(body, "PayeeAcNo", p.getIncomeAccNo());
        JDomUtils.addChild(body, "PayeeAcName", p.getIncomeAccName());
        // A subclass's payee bank fields go between PayeeAcName and Currency; the base adds none.
        addPayeeBank(body, p);
        JDomUtils.addChild(body, "Currency", p.getCurrency());
        JDomUtils.addChild(body, "Amount", BigDecimalHelper.plain2(p.getAmount()));
        JDomUtils.addChild(body, "Remark", p.getExplanation());
        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String rspStr) {
        // No exception is thrown here: "000000" marks the payment SUBMITED and any other code
        // UNKNOWN, leaving the final state to QryPaymentImpl.
        SZNS_DC_Parser.parserPayResponse(request.getPaymentInfos(), rspStr);
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Transfers use the signed path, /eweb/b2econnect.do?SIGDATA=1.
        factory.setUri(SZNS_DC_Packer.getURI(true));
    }

    @Override
    public String getDeveloper() {
        return "";
    }
}
