package kd.ebg.aqap.banks.citic.dc.services;

import kd.ebg.egf.common.framework.bank.info.BankResponse;

import org.jdom2.Element;

/**
 * Reads the outcome of a CITIC answer: the {@code <stream>}'s status ("AAAAAAA" when handled) and statusText.
 */
public class ParserProxy {

    public static BankResponse parseResponeCode(Element root) {
        return new BankResponse(root.getChildTextTrim("status"), root.getChildTextTrim("statusText"));
    }
}
