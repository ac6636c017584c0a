/*
 * Turns the bank's "ap" XML answers into results. parseResponeCode joins the head's succ_flag and
 * ret_code into one code such as 0_0000 and keeps ret_info as the message. parserPayXml decodes a
 * submit answer in the request context's charset and reads its head with parseResponeCode. It then
 * copies the head's serial_no onto the payments as their bank reference and sets their state from
 * the code. Both methods are static and share no state.
 */
package kd.ebg.aqap.banks.lzb.dc.services;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Reads the bank's "ap" answers: the head's result code and a payment's submit answer.
 */
public class Parser {

    /**
     * 解析应答报文头：返回码为 成功标志_响应码（0_0000 表示成功），信息为 ret_info。
     */
    public static BankResponse parseResponeCode(Element root) {
        Element head = JDomUtils.getChildElementNotNull(root, "head");
        BankResponse response = new BankResponse();
        // A missing succ_flag or ret_code gives the text "null" in its place, e.g. "null_0000",
        // which never equals 0_0000.
        response.setResponseCode(head.getChildTextTrim("succ_flag") + "_" + head.getChildTextTrim("ret_code"));
        response.setResponseMessage(head.getChildTextTrim("ret_info"));
        return response;
    }

    /**
     * A payment's submit answer: the head's serial_no becomes the bank reference; 0_0000 means the
     * bank took the payment (SUBMITED), any other answer leaves its result unknown.
     */
    public static EBBankPayResponse parserPayXml(BankPayRequest bankPayRequest, String xml) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element root = JDomUtils.string2Root(xml, RequestContextUtils.getCharset());
        BankResponse rsp = parseResponeCode(root);
        // An empty or missing serial_no leaves the bank reference untouched; otherwise the
        // reference is set whatever the result code turns out to be.
        String serialNo = root.getChild("head").getChildTextTrim("serial_no");
        if (!StringUtils.isEmpty(serialNo)) {
            EBGBusinessUtils.setBankRefId(paymentInfos, serialNo);
        }
        // Only the exact code 0_0000 counts as accepted. A rejection such as 1_E102 is marked
        // UNKNOWN rather than failed, with the bank's code and ret_info kept alongside.
        if ("0_0000".equals(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                    ResManager.loadKDString("银行已受理。", "Parser_0", "ebg-aqap-banks-lzb-dc"), rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知", "Parser_1", "ebg-aqap-banks-lzb-dc"), rsp.getResponseCode(), rsp.getResponseMessage());
        }
        return new EBBankPayResponse(paymentInfos);
    }
}
