package kd.ebg.aqap.banks.zrc.dc.services;

import java.util.List;

import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * ZRC_DC answers: {@code <ZRCEBankData><opRep><opResult><retCode/><errMsg/>...</opResult>[<opResultSet>rows</opResultSet>]</opRep></ZRCEBankData>};
 * retCode 0 = handled.
 */
public class ZrcParser {

    /** opRep/opResult of an answer (empty when absent). */
    public static Element opResult(String rsp) {
        Element opRep = JDomUtils.getChildElement(JDomUtils.string2Root(rsp, RequestContextUtils.getCharset()), "opRep");
        Element opResult = opRep == null ? null : JDomUtils.getChildElement(opRep, "opResult");
        return opResult == null ? new Element("opResult") : opResult;
    }

    /**
     * The answer to a submission: retCode 0 only means the bank has it (SUBMITED, settled by the
     * status query); any other code leaves the payments UNKNOWN, since the bank may still book them.
     */
    public static void parsePay(List<PaymentInfo> paymentInfos, String rsp) {
        Element opResult = opResult(rsp);
        String retCode = opResult.getChildTextTrim("retCode");
        PaymentState state = "0".equals(retCode) ? PaymentState.SUBMITED : PaymentState.UNKNOWN;
        EBGBusinessUtils.setPaymentState(paymentInfos, state, state.getCnName(), retCode, opResult.getChildTextTrim("errMsg"));
    }
}
