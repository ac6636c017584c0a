package kd.ebg.aqap.banks.bocom.dc.service;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Reads the head of the bank's answers: particular_code ("0000" handled) and particular_info.
 */
public class BOCOM_DC_Parser {

    public static BankResponse parseRoot(Element root) {
        Element head = root == null ? null : root.getChild("head");
        if (head == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行响应报文缺少head节点。", "BOCOM_DC_Parser_0",
                    "ebg-aqap-banks-bocom-dc"));
        }
        return new BankResponse(head.getChildTextTrim("particular_code"), head.getChildTextTrim("particular_info"));
    }

    /**
     * The answer to a payment request: "0000" means the bank took the batch (SUBMITED; its
     * outcome comes from the status query), any other code leaves it unknown, to be queried.
     */
    public static void parsePay(List<PaymentInfo> paymentInfos, String response) {
        BankResponse rsp = parseRoot(JDomUtils.string2Root(response, RequestContextUtils.getCharset()));
        if ("0000".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", rsp.getResponseCode(),
                    ResManager.loadKDString("付款提交成功", "BOCOM_DC_PayParser_0", "ebg-aqap-banks-bocom-dc"));
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", rsp.getResponseCode(), rsp.getResponseMessage());
        }
    }
}
