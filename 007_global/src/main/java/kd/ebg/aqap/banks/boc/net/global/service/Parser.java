package kd.ebg.aqap.banks.boc.net.global.service;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccessManager;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Reads the bank's error answer: a request it refused as a whole (a malformed packet, an expired
 * session...) comes back as trans/trn-b2eerror-rs with its status instead of the transaction's
 * answer. Such an answer also ends the login's session, so the next request signs on again.
 */
public class Parser {

    private static Element getB2eError(Element root) {
        Element trans = root.getChild("trans");
        return trans == null ? null : trans.getChild("trn-b2eerror-rs");
    }

    /**
     * Throws with the bank's code and message when the answer is an error answer.
     */
    public static void parserB2eError(Element root) {
        Element error = getB2eError(root);
        if (error != null) {
            LoginAccessManager.searchLock().checkTokenValid(null);
            Element status = error.getChild("status");
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(
                    JDomUtils.getChildTextTrim(status, "rspcod"), JDomUtils.getChildTextTrim(status, "rspmsg")));
        }
    }

    /**
     * For a payment: when the answer is an error answer the bank did not take the packet, so the
     * payments fail with its code and message, and true is returned.
     */
    public static boolean parserB2eError(Element root, List<PaymentInfo> paymentInfos) {
        Element error = getB2eError(root);
        if (error == null) {
            return false;
        }
        LoginAccessManager.searchLock().checkTokenValid(null);
        Element status = error.getChild("status");
        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL,
                ResManager.loadKDString("银行拒绝受理该请求。", "Parser_0", "ebg-aqap-banks-boc-net-global", new Object[0]),
                JDomUtils.getChildTextTrim(status, "rspcod"), JDomUtils.getChildTextTrim(status, "rspmsg"));
        return true;
    }
}
