package kd.ebg.aqap.banks.szns.dc.services;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Reads the common Head of every answer: IBSReturnCode ("000000" = handled) and IBSReturnMsg.
 */
public class SZNS_DC_Parser {

    public static final String SUCCESS = "000000";

    public static BankResponse parserCommonHeader(Element root) {
        BankResponse bankResponse = new BankResponse();
        Element head = JDomUtils.getChildElement(root, "Head");
        if (head != null) {
            bankResponse.setResponseCode(JDomUtils.getChildTextTrim(head, "IBSReturnCode"));
            bankResponse.setResponseMessage(JDomUtils.getChildTextTrim(head, "IBSReturnMsg"));
        }
        return bankResponse;
    }

    /**
     * The answer to a transfer: "000000" only means the bank has taken it (SUBMITED, settled by
     * QryPaymentImpl); any other code leaves the payments UNKNOWN, since the bank may still book them.
     */
    public static void parserPayResponse(List<PaymentInfo> paymentInfos, String rspStr) {
        BankResponse rsp = parserCommonHeader(JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset()));
        if (SUCCESS.equals(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                    ResManager.loadKDString("银行已受理", "SZNS_DC_Parser_0", "ebg-aqap-banks-szns-dc", new Object[0]),
                    rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知", "SZNS_DC_Parser_1", "ebg-aqap-banks-szns-dc", new Object[0]),
                    rsp.getResponseCode(), rsp.getResponseMessage());
        }
    }
}
