/*
 * Sends one company payment per request as a Transfer message and turns the bank's acceptance code
 * into a payment state. match decides which payments come here: every payment with subBizType pay,
 * and allocations only when payer and payee are at different banks. A same-bank allocation matches
 * nothing in this version and is refused at routing. pack puts the payment's bank detail sequence
 * ID into Head/SerialNo. CompanyQueryPayImpl later sends that same ID back as OrigSerialNo, so the
 * two must stay in step. This class only records acceptance; the final result comes from the
 * query.
 */
package kd.ebg.aqap.banks.sjb.cms.services.payment.company;

import java.math.BigDecimal;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sjb.cms.services.CmsMessage;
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
 * 盛京银行 company payment (ordinary pay and cross-bank allocation), one payment per Transfer request, its
 * SerialNo the bank detail number. Accepted ("0000") it is SUBMITED until CompanyQueryPayImpl learns the
 * result; any other answer leaves it UNKNOWN.
 */
public class CompanyPayImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        // pack and the query read only the first payment, so each request must hold exactly one.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Payments left SUBMITED here are followed up by this query class.
        return CompanyQueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo info = request.getPaymentInfos().get(0);
        Element root = CmsMessage.createRoot("Transfer", info.getBankDetailSeqID());
        Element body = root.getChild("Body");
        JDomUtils.addChild(body, "PayAcctNo", info.getAccNo());
        JDomUtils.addChild(body, "PayAcctName", info.getAccName());
        JDomUtils.addChild(body, "RecvAcctNo", info.getIncomeAccNo());
        JDomUtils.addChild(body, "RecvAcctName", info.getIncomeAccName());
        JDomUtils.addChild(body, "RecvBankName", info.getIncomeBankName());
        JDomUtils.addChild(body, "RecvBankNo", info.getIncomeCnaps());
        // SameBankFlag is 1 when the payee is at the same bank, 0 otherwise. A cross-bank
        // allocation therefore always sends 0.
        JDomUtils.addChild(body, "SameBankFlag", info.is2SameBank() ? "1" : "0");
        // The currency is taken from the request header's bank currency code, not from the
        // payment's own currency field.
        JDomUtils.addChild(body, "Currency", request.getHeader().getBankCurrency());
        // Rounds half up to two places, so 88.8 is sent as 88.80 and 1.005 as 1.01.
        JDomUtils.addChild(body, "Amount", info.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        JDomUtils.addChild(body, "Purpose", info.getExplanation());
        return CmsMessage.toXml(root);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        BankResponse head = CmsMessage.head(CmsMessage.parse(response));
        // Only ReturnCode 0000 makes the payment SUBMITED. Any other answer leaves it UNKNOWN,
        // never FAIL, with the bank's code and message kept on the payment.
        if (CmsMessage.SUCCESS.equals(head.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(request.getPaymentInfos(), PaymentState.SUBMITED,
                    ResManager.loadKDString("银行处理中", "CompanyPayImpl_0", "ebg-aqap-banks-sjb-cms"), head.getResponseCode(), head.getResponseMessage());
        } else {
            EBGBusinessUtils.setPaymentState(request.getPaymentInfos(), PaymentState.UNKNOWN, "", head.getResponseCode(), head.getResponseMessage());
        }
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // The subBizType check ignores case, so PAY also matches. Allocations are taken only when
        // they are not same-bank.
        return "pay".equalsIgnoreCase(paymentInfo.getSubBizType())
                || (isAllocation(paymentInfo) && !paymentInfo.is2SameBank());
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "Transfer";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("盛京银行对公付款", "CompanyPayImpl_1", "ebg-aqap-banks-sjb-cms");
    }
}
