/*
 * Turns the bank's raw XML answer into a head result and a body element. Each method parses the
 * whole text again in the current request's charset, so the two can be called independently and in
 * any order.
 */
package kd.ebg.aqap.banks.xmb.cmp.services.helper;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Reads the bank's XML answer: ap/head ret_code ("0_0000" = handled) and ret_info, and ap/body.
 */
public class ParserHelper {

    public static BankResponse buildHeadMessage(String rsp) {
        Element head = JDomUtils.getChildElement(JDomUtils.string2Root(rsp, RequestContextUtils.getCharset()), "head");
        BankResponse response = new BankResponse();
        // Without an ap/head element, the response comes back with neither code nor message set.
        if (head != null) {
            response.setResponseCode(JDomUtils.getChildTextTrim(head, "ret_code"));
            response.setResponseMessage(JDomUtils.getChildTextTrim(head, "ret_info"));
        }
        return response;
    }

    public static Element getBodyMessage(String rsp) {
        return JDomUtils.getChildElement(JDomUtils.string2Root(rsp, RequestContextUtils.getCharset()), "body");
    }
}
