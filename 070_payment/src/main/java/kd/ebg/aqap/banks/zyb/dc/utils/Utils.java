package kd.ebg.aqap.banks.zyb.dc.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * ZYB_DC's B2E messages: {@code <Message><Head><TransCode/><ERPTrsTimestamp/><ERPJnlNo/></Head><Body/></Message>}
 * in GBK; answers carry Head/IBSReturnCode ("000000" = handled) and IBSReturnMsg.
 */
public class Utils {

    public static final String SUCCESS = "000000";

    public static PaymentInfo[] listToArray(List<PaymentInfo> paymentInfos) {
        return paymentInfos.toArray(new PaymentInfo[0]);
    }

    /** A request's root with its Head; the caller fills the Body returned. */
    public static Element body(Element root, String transCode, String jnlNo) {
        Element head = JDomUtils.addChild(root, "Head");
        JDomUtils.addChild(head, "TransCode", transCode);
        JDomUtils.addChild(head, "ERPTrsTimestamp", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        JDomUtils.addChild(head, "ERPJnlNo", jnlNo);
        return JDomUtils.addChild(root, "Body");
    }

    public static String toText(Element root) {
        return JDomUtils.root2String(root, "GBK");
    }

    public static Element root(String rsp) {
        return JDomUtils.string2Root(rsp, "GBK");
    }

    public static BankResponse head(Element root) {
        Element head = JDomUtils.getChildElement(root, "Head");
        BankResponse response = new BankResponse();
        if (head != null) {
            response.setResponseCode(JDomUtils.getChildTextTrim(head, "IBSReturnCode"));
            response.setResponseMessage(JDomUtils.getChildTextTrim(head, "IBSReturnMsg"));
        }
        return response;
    }

    /**
     * The answer to a submission: "000000" only means the bank has it (SUBMITED, settled by the
     * result query); any other code leaves the payments UNKNOWN.
     */
    public static void parseSubmit(PaymentInfo[] paymentInfos, String rsp) {
        BankResponse head = head(root(rsp));
        PaymentState state = SUCCESS.equals(head.getResponseCode()) ? PaymentState.SUBMITED : PaymentState.UNKNOWN;
        EBGBusinessUtils.setPaymentState(paymentInfos, state, state.getCnName(), head.getResponseCode(), head.getResponseMessage());
    }

    /** A transaction's Status: 0 success; 1 failed, 2 refused, 7 cancelled; 3 or empty unknown; anything else in process. */
    public static PaymentState status(String status) {
        if ("0".equals(status)) {
            return PaymentState.SUCCESS;
        } else if ("1".equals(status) || "2".equals(status) || "7".equals(status)) {
            return PaymentState.FAIL;
        } else if (status == null || status.isEmpty() || "3".equals(status)) {
            return PaymentState.UNKNOWN;
        }
        return PaymentState.SUBMITED;
    }
}
