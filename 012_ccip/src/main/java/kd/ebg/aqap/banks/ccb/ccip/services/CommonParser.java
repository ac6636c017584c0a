/*
 * Unwraps a front-machine answer and reads whether it was delivered, then reads the bank's own
 * status from the inner Transaction message. Callers run getFrontResponse first and hand its
 * bankMsg to getBankPreResponse.
 */
package kd.ebg.aqap.banks.ccb.ccip.services;

import java.nio.charset.Charset;

import kd.ebg.aqap.banks.cexim.dc.util.JDomExtUtils;
import kd.ebg.egf.common.context.EBContext;

import org.apache.commons.codec.binary.Base64;
import org.jdom2.Element;

/**
 * Reads the two layers of a 云桥 (CCIP) answer. The front machine answers
 * {@code <frontProxyResponse><header><returnCode/><returnMsg/></header><body><bankMsg>Base64</bankMsg></body></frontProxyResponse>}
 * (returnCode 0000 = delivered); bankMsg is the bank's {@code Transaction} message, whose
 * Transaction_Header gives SYS_TX_STATUS (00 = success), SYS_RESP_CODE and SYS_RESP_DESC.
 */
public class CommonParser {

    public static CCBHCBankResponse getFrontResponse(String responseStr) {
        String charset = EBContext.getContext().getCharsetName();
        Element root = JDomExtUtils.string2Root(responseStr, charset);
        Element header = JDomExtUtils.getChildElement(root, "header");
        String code = JDomExtUtils.getChildText(header, "returnCode");
        String msg = JDomExtUtils.getChildText(header, "returnMsg");
        String encoded = JDomExtUtils.getChildText(JDomExtUtils.getChildElement(root, "body"), "bankMsg");
        // The Base64 payload is turned back into text with the same context charset the envelope
        // is parsed with, so the bank's message must be encoded in that charset; the test encodes
        // it in GBK.
        String bankMsg = new String(Base64.decodeBase64(encoded), Charset.forName(charset));
        return new CCBHCBankResponse("0000".equals(code), code, msg, bankMsg);
    }

    public static CCBHCBankResponse getBankPreResponse(String bankMsg) {
        Element root = JDomExtUtils.string2Root(bankMsg, EBContext.getContext().getCharsetName());
        Element header = JDomExtUtils.getChildElement(root, "Transaction_Header");
        // Success needs SYS_TX_STATUS to be exactly "00", so a missing or different status counts
        // as failure. The bank message is kept so that callers can read its body after the check.
        return new CCBHCBankResponse("00".equals(JDomExtUtils.getChildText(header, "SYS_TX_STATUS")),
                JDomExtUtils.getChildText(header, "SYS_RESP_CODE"), JDomExtUtils.getChildText(header, "SYS_RESP_DESC"), bankMsg);
    }
}
