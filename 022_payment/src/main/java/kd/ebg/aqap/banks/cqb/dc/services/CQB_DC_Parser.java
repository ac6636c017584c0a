/*
 * Turns CQB_DC answers into payment states, set on the request's own PaymentInfo objects, which
 * are returned wrapped in an EBBankPayResponse. Both parsers read the answer in the login's
 * charset and take ReturnCode and ReturnMsg through parseHead. parsePay decides by the Head alone.
 * parseQueryBatchPay throws on any code but "0000" and otherwise maps the Body's TranStatus.
 */
package kd.ebg.aqap.banks.cqb.dc.services;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * CQB_DC answers: Head/ReturnCode ("0000" when handled) and ReturnMsg; a 4407 answer's Body carries the payment's
 * TranStatus (S success, F failed, P in process) and TranMsg.
 */
public class CQB_DC_Parser {

    /**
     * Resource project under which the localized state texts are looked up.
     */
    private static final String PROJECT = "ebg-aqap-banks-cqb-dc";

    /** A handled 4406 leaves the batch submitted; a refused one unknown until the status query. */
    public static EBBankPayResponse parsePay(BankPayRequest request, String response) {
        List<PaymentInfo> payments = request.getPaymentInfos();
        BankResponse head = parseHead(JDomUtils.string2Root(response, RequestContextUtils.getCharset()));
        // A missing ReturnCode reads as null and fails this test, so it is treated like a refusal.
        if ("0000".equals(head.getResponseCode())) {
            // Every payment of the request gets the same state, with the bank's code and message
            // kept beside the localized text.
            EBGBusinessUtils.setPaymentState(payments, PaymentState.SUBMITED,
                    ResManager.loadKDString("银行已受理。", "CQB_DC_Parser_0", PROJECT), head.getResponseCode(), head.getResponseMessage());
        } else {
            EBGBusinessUtils.setPaymentState(payments, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知，请查询。", "CQB_DC_Parser_1", PROJECT), head.getResponseCode(), head.getResponseMessage());
        }
        return new EBBankPayResponse(payments);
    }

    public static EBBankPayResponse parseQueryBatchPay(BankPayRequest request, String response) {
        List<PaymentInfo> payments = request.getPaymentInfos();
        Element root = JDomUtils.string2Root(response, RequestContextUtils.getCharset());
        BankResponse head = parseHead(root);
        // A refused query changes no payment state; the exception carries the bank's code and
        // message.
        if (!"0000".equals(head.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("查询付款失败，银行返回码：%1$s，返回信息：%2$s。",
                    "CQB_DC_Parser_2", PROJECT), head.getResponseCode(), head.getResponseMessage()));
        }
        Element body = JDomUtils.getChildElement(root, "Body");
        // getChildTextTrim gives null for an absent element, and null matches none of S, F or P,
        // so a Body without TranStatus leaves the payments unknown.
        String status = body.getChildTextTrim("TranStatus");
        String msg = body.getChildTextTrim("TranMsg");
        // Letters compare case-insensitively, so "s" also counts as success.
        if ("S".equalsIgnoreCase(status)) {
            EBGBusinessUtils.setPaymentState(payments, PaymentState.SUCCESS, ResManager.loadKDString("交易成功。", "CQB_DC_Parser_3", PROJECT), status, msg);
        } else if ("F".equalsIgnoreCase(status)) {
            EBGBusinessUtils.setPaymentState(payments, PaymentState.FAIL, ResManager.loadKDString("交易失败。", "CQB_DC_Parser_4", PROJECT), status, msg);
        } else if ("P".equalsIgnoreCase(status)) {
            // In process keeps the payment submitted, the same state a handled 4406 gives.
            EBGBusinessUtils.setPaymentState(payments, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中。", "CQB_DC_Parser_5", PROJECT), status, msg);
        } else {
            EBGBusinessUtils.setPaymentState(payments, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知。", "CQB_DC_Parser_6", PROJECT), status, msg);
        }
        return new EBBankPayResponse(payments);
    }

    /**
     * An absent ReturnCode or ReturnMsg becomes null in the BankResponse.
     */
    private static BankResponse parseHead(Element root) {
        Element head = JDomUtils.getChildElement(root, "Head");
        return new BankResponse(head.getChildTextTrim("ReturnCode"), head.getChildTextTrim("ReturnMsg"));
    }
}
