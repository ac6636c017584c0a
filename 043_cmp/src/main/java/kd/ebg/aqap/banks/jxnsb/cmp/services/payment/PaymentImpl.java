/*
 * Sends one single payment per request as bank transaction 300001 and reads back whether the bank
 * took it. pack builds an ap message from the request's only PaymentInfo, with a fresh sequence
 * and cert_no set to the bank batch number. recv unwraps the raw answer through
 * Common.parseRecvMsg, then parse reads the head and body. An accepted answer leaves the payment
 * SUBMITED with the bank's serial_no as its reference, and any other answer leaves it UNKNOWN.
 * QryPaymentImpl, named by defaultQueryClass, later asks for the result by the same cert_no.
 */
package kd.ebg.aqap.banks.jxnsb.cmp.services.payment;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jxnsb.cmp.services.Common;
import kd.ebg.aqap.banks.jxnsb.cmp.services.Constants;
import kd.ebg.aqap.banks.jxnsb.cmp.services.Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * A payment (300001), one per request; cert_no = its bank batch number, by which QryPaymentImpl asks for it.
 * 0_0000 = taken (SUBMITED, the bank's serial_no kept), otherwise unknown.
 */
public class PaymentImpl extends AbstractPayImpl implements IPay {

    @Override
    public String pack(BankPayRequest request) {
        // Only the first PaymentInfo is packed, and getBatchSize returning 1 keeps each request to
        // a single payment.
        PaymentInfo p = request.getPaymentInfos().get(0);
        Element ap = Packer.createCommonHead(getBizCode(), Sequence.genSequence(), "0");
        Element body = ap.getChild(Constants.XML_body);
        JDomUtils.addChild(body, "cert_no", p.getBankBatchSeqID());
        JDomUtils.addChild(body, "pay_acno", p.getAccNo());
        JDomUtils.addChild(body, "pay_cur_code", p.getCurrency());
        JDomUtils.addChild(body, "pay_acname", p.getAccName());
        JDomUtils.addChild(body, "rcv_acno", p.getIncomeAccNo());
        JDomUtils.addChild(body, "rcv_acname", p.getIncomeAccName());
        JDomUtils.addChild(body, "rcv_bank_name", p.getIncomeBankName());
        JDomUtils.addChild(body, "rcv_bank_no", p.getIncomeCnaps());
        // The amount is cut, not rounded, to two decimals: 12.349 goes out as 12.34.
        JDomUtils.addChild(body, "amt", p.getAmount().setScale(2, BigDecimal.ROUND_DOWN).toPlainString());
        // bank_flag and area_flag send 0 for the same bank or the same city, but urgency_flag
        // sends 1 for urgent, so the three flags do not share one polarity.
        JDomUtils.addChild(body, "bank_flag", p.is2SameBank() ? "0" : "1");
        JDomUtils.addChild(body, "area_flag", p.is2SameCity() ? "0" : "1");
        JDomUtils.addChild(body, "urgency_flag", p.is2Urgent() ? "1" : "0");
        JDomUtils.addChild(body, "purpose", p.getUseCn());
        JDomUtils.addChild(body, "postscript", p.getExplanation());
        return Common.pack(ap);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String rspStr) {
        List<PaymentInfo> infos = request.getPaymentInfos();
        Element ap = Common.read(rspStr);
        BankResponse response = Common.parseBankResponse(ap.getChild(Constants.XML_head));
        if ("0_0000".equals(response.getResponseCode())) {
            Element body = ap.getChild(Constants.XML_body);
            // A missing body still marks the payment accepted, only with a null bank reference.
            EBGBusinessUtils.setBankRefId(infos, body == null ? null : body.getChildTextTrim(Constants.XML_serial_no));
            EBGBusinessUtils.setPaymentState(infos, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "PaymentImpl_0",
                    "ebg-aqap-banks-jxnsb-cmp"), response.getResponseCode(), response.getResponseMessage());
        } else {
            // A refused answer is left UNKNOWN rather than FAIL, so the status query by cert_no
            // decides the outcome.
            EBGBusinessUtils.setPaymentState(infos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "PaymentImpl_1",
                    "ebg-aqap-banks-jxnsb-cmp"), response.getResponseCode(), response.getResponseMessage());
        }
        return new EBBankPayResponse(infos);
    }

    @Override
    public String recv(InputStream inputStream) {
        return Common.parseRecvMsg(super.recv(inputStream));
    }

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QryPaymentImpl.class;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Always false; PretreatmentImpl picks this class by name for payments and for allocations
        // to another bank.
        return false;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return Constants.CODE_Payment;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("支付(300001)", "PaymentImpl_2", "ebg-aqap-banks-jxnsb-cmp");
    }
}
