/*
 * Reads XMB_DC answers as GBK XML. The opRep head gives the result code and message, and a login
 * answer gives the session. findPaymentInfo ties a bank result row back to a payment by account
 * and amount.
 */
package kd.ebg.aqap.banks.xmb.dc;

import java.math.BigDecimal;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * XMB_DC answers: {@code <XCCBEBankData><opRep><serialNo/><retCode/><errMsg/><opResult>...</opResult></opRep></XCCBEBankData>};
 * retCode 0000 = handled.
 */
public class Parser {

    public static Element getXmlRoot(String rsp) {
        return JDomUtils.string2Root(rsp, "GBK");
    }

    public static BankResponse parserMsgHead(String rsp) {
        Element opRep = getXmlRoot(rsp).getChild("opRep");
        BankResponse response = new BankResponse();
        // An answer without opRep yields a response with no code or message set.
        if (opRep != null) {
            response.setResponseCode(opRep.getChildTextTrim("retCode"));
            response.setResponseMessage(opRep.getChildTextTrim("errMsg"));
        }
        return response;
    }

    /** The session of a login answer: opRep/opResult/sessionId. */
    public static String parserSessionID(String rsp) {
        Element opResult = getXmlRoot(rsp).getChild("opRep").getChild("opResult");
        return opResult == null ? null : opResult.getChildTextTrim("sessionId");
    }

    /** The first payment to this account of this amount, or null. */
    public static PaymentInfo findPaymentInfo(PaymentInfo[] paymentInfos, String recAccount, String amount) {
        for (PaymentInfo info : paymentInfos) {
            // compareTo ignores scale, so the bank's 4800.50 matches a stored 4800.5. The first of
            // several equal payments wins, and a null account or a null amount never matches.
            if (info.getIncomeAccNo() != null && info.getIncomeAccNo().equals(recAccount) && amount != null
                    && info.getAmount().compareTo(new BigDecimal(amount)) == 0) {
                return info;
            }
        }
        return null;
    }
}
