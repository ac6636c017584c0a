/*
 * Packs one payment into a CRBC_DC transfer message under the subclass's code and reads the bank's
 * answer into a payment state. The Head comes from CRBC_DC_Packer.createRoot. The answer's Head is
 * read without CRBC_DC_Parser.checkedBody, so a refused transfer sets a state instead of throwing.
 * Subclasses supply the code, the description and the query class that later asks for the result.
 */
package kd.ebg.aqap.banks.crbc.dc.service.payment;

import java.math.RoundingMode;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.crbc.dc.service.CRBC_DC_Packer;
import kd.ebg.aqap.banks.crbc.dc.service.CRBC_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * A single CRBC_DC transfer: the payment (CLIENT_SEQ_NO = its bank detail serial) from ACCT_NO to TFR_ACCT_NO;
 * a handled answer leaves it submitted, a refused one unknown until its status query. PretreatmentImpl picks the
 * transfer (same-bank company, other-bank company, individual).
 */
public abstract class AbstractCrbcPayImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        // pack reads only the first payment, so each message carries one payment.
        return 1;
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo payment = request.getPaymentInfos().get(0);
        Element root = CRBC_DC_Packer.createRoot(getBizCode());
        Element body = CRBC_DC_Packer.createBody(root);
        // AbstractCrbcQueryPayImpl sends this same bank detail serial to ask for this payment's
        // result.
        JDomUtils.addChild(body, "CLIENT_SEQ_NO", payment.getBankDetailSeqID());
        JDomUtils.addChild(body, "ACCT_NO", payment.getAccNo());
        JDomUtils.addChild(body, "ACCT_NAME", payment.getAccName());
        JDomUtils.addChild(body, "TFR_ACCT_NO", payment.getIncomeAccNo());
        JDomUtils.addChild(body, "TFR_ACCT_NAME", payment.getIncomeAccName());
        JDomUtils.addChild(body, "TFR_ACCT_BRANCH", payment.getIncomeBankName());
        JDomUtils.addChild(body, "TFR_BANK_NO", payment.getIncomeCnaps());
        // Two decimals, HALF_UP: 99.995 is sent as 100.00.
        JDomUtils.addChild(body, "TRAN_AMT", payment.getAmount().setScale(2, RoundingMode.HALF_UP).toPlainString());
        JDomUtils.addChild(body, "CCY", payment.getCurrency());
        JDomUtils.addChild(body, "TRAN_NOTE", payment.getExplanation());
        return CRBC_DC_Packer.toXml(root);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        List<PaymentInfo> payments = request.getPaymentInfos();
        // Only the Head is read here; the Body of a transfer answer is not used.
        BankResponse head = CRBC_DC_Parser.parseHead(CRBC_DC_Parser.toRoot(response));
        // Only "000000" counts as handled; any other code, or a missing one, leaves every payment
        // of the request unknown.
        if (CRBC_DC_Parser.SUCCESS.equals(head.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(payments, PaymentState.SUBMITED,
                    ResManager.loadKDString("银行已受理。", "AbstractCrbcPayImpl_0", "ebg-aqap-banks-crbc-dc"), head.getResponseCode(), head.getResponseMessage());
        } else {
            EBGBusinessUtils.setPaymentState(payments, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知，请查询。", "AbstractCrbcPayImpl_1", "ebg-aqap-banks-crbc-dc"), head.getResponseCode(), head.getResponseMessage());
        }
        return new EBBankPayResponse(payments);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    @Override
    public String getDeveloper() {
        return "";
    }
}
