package kd.ebg.aqap.banks.cmbc.dc.services;

import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The outcome of a CMBC answer: responseHeader/status code ("0" when handled) and message.
 */
public class Parser {

    public static BankResponse parseResponse(Element root) {
        Element status = JDomUtils.getChildElement(JDomUtils.getChildElement(root, "responseHeader"), "status");
        return new BankResponse(status.getChildTextTrim("code"), status.getChildTextTrim("message"));
    }
}
