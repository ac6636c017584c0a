package kd.ebg.aqap.banks.cib.dc.services;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Reads a CIB answer: the root {@code FOX}, whose SECURITIES_MSGSRSV1 holds the transaction's
 * {@code <X>TRNRS/STATUS{CODE, MESSAGE}} (CODE 0 = handled).
 */
public class CIB_DC_Parser {

    public static Element parseString2Root(String responseStr) {
        return JDomUtils.string2Root(responseStr.trim(), RequestContextUtils.getCharset());
    }
}
