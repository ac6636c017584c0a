/*
 * Reads only the opRep part of an answer: parseHead copies retCode and errMsg into a BankResponse,
 * and getOpResultSet reaches the interface's result set.
 */
package kd.ebg.aqap.banks.bjb.dc.service;

import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Reads the envelope of an answer, &lt;BankData&gt;&lt;opRep&gt;&lt;retCode/&gt;&lt;errMsg/&gt;&lt;opResultSet/&gt;&lt;/opRep&gt;:
 * retCode "000000" means the request was handled.
 */
public class BJB_DC_Parser {

    public static final String SUCCESS = "000000";

    public static BankResponse parseHead(Element root) {
        Element opRep = JDomUtils.getChildElement(root, "opRep");
        BankResponse response = new BankResponse();
        // Without opRep the response keeps no code, so a comparison with SUCCESS treats the answer
        // as not handled.
        if (opRep != null) {
            response.setResponseCode(JDomUtils.getChildTextTrim(opRep, "retCode"));
            response.setResponseMessage(JDomUtils.getChildTextTrim(opRep, "errMsg"));
        }
        return response;
    }

    public static Element getOpResultSet(Element root) {
        return JDomUtils.getChildElement(JDomUtils.getChildElement(root, "opRep"), "opResultSet");
    }
}
