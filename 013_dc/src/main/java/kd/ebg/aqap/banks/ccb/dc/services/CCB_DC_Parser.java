/*
 * Turns a CCB_DC answer string into its XML root, trimming surrounding whitespace first. It reads
 * RETURN_CODE and RETURN_MSG into a BankResponse for the caller to judge.
 */
package kd.ebg.aqap.banks.ccb.dc.services;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Reads a CCB direct-link answer {@code <TX><REQUEST_SN/><TX_CODE/><RETURN_CODE/><RETURN_MSG/><TX_INFO>...</TX_INFO></TX>}
 * (RETURN_CODE 000000 = success).
 */
public class CCB_DC_Parser {

    public static Element parseString2Root(String responseStr) {
        return JDomUtils.string2Root(responseStr.trim(), RequestContextUtils.getCharset());
    }

    public static BankResponse parseResponse(Element root) {
        // getChildTextTrim gives null for an absent element, so a missing code reaches
        // BankResponse as null.
        return new BankResponse(root.getChildTextTrim("RETURN_CODE"), root.getChildTextTrim("RETURN_MSG"));
    }
}
