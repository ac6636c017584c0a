/*
 * Turns a bank answer into a JDOM tree and its Head into a BankResponse, whose code services
 * compare with SUCCESS before reading the Body.
 */
package kd.ebg.aqap.banks.bsz.dc.services;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Reads a BSZ answer: Head/RetCode ("000000" = handled) and Head/RetMsg.
 */
public class BSZ_DC_Parser {

    public static final String SUCCESS = "000000";

    public static Element parseString2Root(String responseStr) {
        // trim drops whitespace before the XML declaration, which an XML parser rejects when the
        // prolog is not at the very start.
        return JDomUtils.string2Root(responseStr.trim(), RequestContextUtils.getCharset());
    }

    public static BankResponse parseHead(Element root) {
        Element head = root.getChild("Head");
        // A missing Head gives a BankResponse built without code or message instead of throwing.
        return head == null ? new BankResponse() : new BankResponse(head.getChildTextTrim("RetCode"), head.getChildTextTrim("RetMsg"));
    }
}
