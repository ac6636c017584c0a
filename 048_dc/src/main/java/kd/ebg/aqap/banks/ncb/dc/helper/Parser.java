/*
 * Reads the head of any NCB_DC answer into a BankResponse holding the trimmed RespCode and
 * RespMsg; each caller compares the code with 000000 itself.
 */
package kd.ebg.aqap.banks.ncb.dc.helper;

import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The head of an NCB_DC answer: RespCode ("000000" handled) and RespMsg.
 */
public class Parser {

    public static BankResponse parserCommonInfo(Element root) {
        Element head = JDomUtils.getChildElementNotNull(root, "head");
        BankResponse response = new BankResponse();
        response.setResponseCode(JDomUtils.getChildTextTrim(head, "RespCode"));
        response.setResponseMessage(JDomUtils.getChildTextTrim(head, "RespMsg"));
        return response;
    }
}
