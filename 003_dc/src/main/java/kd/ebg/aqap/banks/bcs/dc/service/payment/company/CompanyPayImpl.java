/*
 * Sends one corporate payment per request under code 300001. pack puts the payment's bank batch id
 * into cert_no together with the payer, payee, amount, flags and texts. parse marks the payment
 * SUBMITED with serial_no as its bank reference, or UNKNOWN. Because the batch size is 1, get(0)
 * is the whole batch, and CompanyQueryPayImpl, named as the default query class, later looks the
 * payment up by the same cert_no.
 */
package kd.ebg.aqap.banks.bcs.dc.service.payment.company;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bcs.dc.util.Common;
import kd.ebg.aqap.banks.bcs.dc.util.Packer;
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
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 对公付款（300001）：一笔一个请求，企业凭证号 cert_no 为银行批次号，CompanyQueryPayImpl 据此查询结果。
 */
public class CompanyPayImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        // pack reads only get(0), so this size of one keeps every payment in its own request.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // The query sends getBankBatchSeqId as cert_no too, so both sides must keep reading the
        // same id.
        return CompanyQueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo p = bankPayRequest.getPaymentInfos().get(0);
        // The last argument is the file flag, 0 since everything goes inside the message.
        Element ap = Packer.createCommonHead(getBizCode(), Sequence.genSequence(), "0");
        Element body = ap.getChild("body");
        // cert_no is the key that CompanyQueryPayImpl sends back to find this payment.
        JDomUtils.addChild(body, "cert_no", p.getBankBatchSeqId());
        JDomUtils.addChild(body, "pay_acno", p.getAccNo());
        JDomUtils.addChild(body, "pay_cur_code", p.getCurrency());
        JDomUtils.addChild(body, "pay_acname", p.getAccName());
        JDomUtils.addChild(body, "rcv_acno", p.getIncomeAccNo());
        JDomUtils.addChild(body, "rcv_acname", p.getIncomeAccName());
        JDomUtils.addChild(body, "rcv_bank_name", p.getIncomeBankName());
        JDomUtils.addChild(body, "rcv_bank_no", p.getIncomeCnaps());
        JDomUtils.addChild(body, "amt", BigDecimalHelper.plain2(p.getAmount()));
        // 0 the same bank, 1 another bank; 0 the same city, 1 another city; 1 urgent
        JDomUtils.addChild(body, "bank_flag", p.is2SameBank() ? "0" : "1");
        JDomUtils.addChild(body, "area_flag", p.is2SameCity() ? "0" : "1");
        JDomUtils.addChild(body, "urgency_flag", p.is2Urgent() ? "1" : "0");
        // The use text goes as purpose and the explanation as postscript.
        JDomUtils.addChild(body, "purpose", p.getUseCN());
        JDomUtils.addChild(body, "postscript", p.getExplanation());
        return Common.createCommonMsg(JDomUtils.root2StringWithoutXMLDeclaration(ap, RequestContextUtils.getCharset()));
    }

    /**
     * 0_0000 only means the bank took the payment: SUBMITED, with the bank's serial number as its
     * reference. Any other code leaves it UNKNOWN, since the bank may still have booked it.
     */
    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element ap = JDomUtils.string2Root(Common.parseRecvMsg(rspStr), RequestContextUtils.getCharset());
        BankResponse response = Common.parseBankResponse(ap.getChild("head"));
        if ("0_0000".equals(response.getResponseCode())) {
            // The body's serial_no becomes the bank reference; with no body, null is set.
            EBGBusinessUtils.setBankRefId(paymentInfos, ap.getChild("body") == null ? null : ap.getChild("body").getChildTextTrim("serial_no"));
            // Payment state, description, then the bank's code and message are stored on each
            // payment in the list.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                    ResManager.loadKDString("银行处理中", "CompanyPayImpl_0", "ebg-aqap-banks-bcs-dc"), response.getResponseCode(), response.getResponseMessage());
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知", "CompanyPayImpl_1", "ebg-aqap-banks-bcs-dc"), response.getResponseCode(), response.getResponseMessage());
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Returns false for every payment.
        return false;
    }

    @Override
    public String getDeveloper() {
        return "dev";
    }

    @Override
    public String getBizCode() {
        return "300001";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对公付款", "CompanyPayImpl_2", "ebg-aqap-banks-bcs-dc");
    }
}
