package kd.ebg.aqap.banks.ynhtb.dc.utils;

import java.util.List;

import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * YNHTB_DC answers: {@code <Root><RspData><RspHead><RspCode/><RspMsg/></RspHead><Result/></RspData></Root>};
 * RspCode 000000 = handled.
 */
public class YnhtbParser {

    public static Element parseString2Root(String rsp) {
        return JDomUtils.string2Root(rsp, RequestContextUtils.getCharset());
    }

    public static boolean parseRspHead(Element rspHead) {
        return rspHead != null && "000000".equals(JDomUtils.getChildTextTrim(rspHead, "RspCode"));
    }

    /** The head of an answer: under RspData, or straight under the root. */
    public static Element rspHead(Element root) {
        Element rspData = JDomUtils.getChildElement(root, "RspData");
        return JDomUtils.getChildElement(rspData == null ? root : rspData, "RspHead");
    }

    /** A transaction status: 2 success; 1 failed, 3 reversed, 5 cancelled; 0 initial; else unknown. */
    public static PaymentState tranStatus(String status) {
        if ("2".equals(status)) {
            return PaymentState.SUCCESS;
        } else if ("1".equals(status) || "3".equals(status) || "5".equals(status)) {
            return PaymentState.FAIL;
        } else if ("0".equals(status)) {
            return PaymentState.SUBMITED;
        }
        return PaymentState.UNKNOWN;
    }

    /**
     * The answer to a submission: 000000 only means the bank has it (SUBMITED, settled by the status
     * query); any other code leaves the payments UNKNOWN.
     */
    public static void parsePay(List<PaymentInfo> paymentInfos, String rsp) {
        Element rspHead = rspHead(parseString2Root(rsp));
        String code = JDomUtils.getChildTextTrim(rspHead, "RspCode");
        String msg = JDomUtils.getChildTextTrim(rspHead, "RspMsg");
        PaymentState state = parseRspHead(rspHead) ? PaymentState.SUBMITED : PaymentState.UNKNOWN;
        EBGBusinessUtils.setPaymentState(paymentInfos, state, state.getCnName(), code, msg);
    }
}
