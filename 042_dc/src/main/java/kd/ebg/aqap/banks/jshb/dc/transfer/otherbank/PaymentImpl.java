/*
 * Sends a single payment as request 300001 and reads the bank's immediate answer. pack takes the
 * request's only PaymentInfo, builds the common head with the payment's bank batch number as
 * req_no, fills the body and frames it. parse strips the frame, stores the bank's serial number
 * and marks the payment SUBMITED or UNKNOWN. QueryPayImpl sends that same bank batch number as its
 * body req_no to ask for the outcome, so the two must stay in step.
 */
package kd.ebg.aqap.banks.jshb.dc.transfer.otherbank;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jshb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.jshb.dc.utils.ParserUtil;
import kd.ebg.aqap.banks.jshb.dc.utils.TCommon;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * A payment to any bank (300001), one per request (req_no = its bank batch number); the postscript carries
 * KD_&lt;bank detail number&gt; when cmb_dc_isAddKDFlagToPay is on. 0_0000 = taken (SUBMITED), otherwise unknown;
 * the status query is 200205.
 */
public class PaymentImpl extends AbstractPayImpl implements IPay {

    @Override
    public String pack(BankPayRequest request) {
        // Only the first entry is read. getBatchSize returns 1, so a request holds one payment.
        PaymentInfo info = request.getPaymentInfos().get(0);
        Element ap = TCommon.createCommonHead(getBizCode(), info.getBankBatchSeqID());
        Element body = ap.getChild("body");
        JDomUtils.addChild(body, "pay_acno", info.getAccNo());
        JDomUtils.addChild(body, "pay_cur_code", info.getCurrency());
        JDomUtils.addChild(body, "pay_acname", info.getAccName());
        JDomUtils.addChild(body, "rcv_acno", info.getIncomeAccNo());
        JDomUtils.addChild(body, "rcv_acname", info.getIncomeAccName());
        JDomUtils.addChild(body, "rcv_bank_no", info.getIncomeCnaps());
        JDomUtils.addChild(body, "rcv_bank_name", info.getIncomeBankName());
        // The amount is cut, not rounded, to two places: 12.349 becomes 12.34.
        JDomUtils.addChild(body, "amt", info.getAmount().setScale(2, BigDecimal.ROUND_DOWN).toPlainString());
        // 0 same bank / same city, 1 other
        JDomUtils.addChild(body, "bank_flag", info.is2SameBank() ? "0" : "1");
        // area_flag uses the same 0/1 sense as bank_flag, 0 meaning same city. urgency_flag is the
        // reverse: 1 when urgent.
        JDomUtils.addChild(body, "area_flag", info.is2SameCity() ? "0" : "1");
        JDomUtils.addChild(body, "urgency_flag", info.is2Urgent() ? "1" : "0");
        JDomUtils.addChild(body, "purpose", info.getUseCn());
        String postscript = info.getExplanation() == null ? "" : info.getExplanation();
        // No separator is added between the prefix and the text. Detail number D1 with explanation
        // rent gives KD_D1rent, and a null explanation gives just KD_D1.
        JDomUtils.addChild(body, "postscript", BankBusinessConfig.isAddKDFlagToPay() ? "KD_" + info.getBankDetailSeqID() + postscript : postscript);
        return TCommon.createCommonMsg(ap);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        List<PaymentInfo> infos = request.getPaymentInfos();
        Element root = JDomUtils.string2Root(TCommon.parseRecvMsg(response), RequestContextUtils.getCharset());
        BankResponse rsp = ParserUtil.parseResponeCode(root);
        // The serial number is read from the head that parseResponeCode has just used. It is
        // stored whatever the result code is, provided it is present and not empty.
        String serialNo = root.getChild("head").getChildTextTrim("serial_no");
        if (serialNo != null && !serialNo.isEmpty()) {
            EBGBusinessUtils.setBankRefId(infos, serialNo);
        }
        // Only succ_flag 0 with ret_code 0000 counts as taken. Every other code, including an
        // explicit error, is left UNKNOWN for the 200205 query to settle.
        if ("0_0000".equals(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.SUBMITED, ResManager.loadKDString("银行已受理。", "PaymentImpl_1",
                    "ebg-aqap-banks-jshb-dc"), rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "PaymentImpl_2",
                    "ebg-aqap-banks-jshb-dc"), rsp.getResponseCode(), rsp.getResponseMessage());
        }
        return new EBBankPayResponse(infos);
    }

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "300001";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对外支付(300001)", "PaymentImpl_0", "ebg-aqap-banks-jshb-dc");
    }
}
