/*
 * Copies retCode and errorMsg of an OCBC_DC answer's opRep into a BankResponse; judging the code,
 * e.g. against 000000, is left to each caller.
 */
package kd.ebg.aqap.banks.ocbc.dc.services;

import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The verdict of an OCBC_DC answer: opRep/retCode ("000000" handled) and errorMsg.
 */
public class OCBC_DC_Parser {

    public static BankResponse parseHeader(Element opRep) {
        // Callers pass getChild("opRep"), so an answer without opRep fails here.
        if (opRep == null) {
            throw new IllegalArgumentException("opRep");
        }
        BankResponse response = new BankResponse();
        response.setResponseCode(JDomUtils.getChildTextTrim(opRep, "retCode"));
        response.setResponseMessage(JDomUtils.getChildTextTrim(opRep, "errorMsg"));
        return response;
    }
}
