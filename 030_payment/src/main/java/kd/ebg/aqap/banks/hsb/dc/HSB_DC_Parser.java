package kd.ebg.aqap.banks.hsb.dc;

import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The outcome of an HSB answer: succ_flag + "_" + ret_code of its head ("0_0000" when handled) and ret_info.
 */
public class HSB_DC_Parser {

    public static BankResponse parseResponeCode(Element root) {
        Element head = JDomUtils.getChildElementNotNull(root, "head");
        return new BankResponse(head.getChildTextTrim("succ_flag") + "_" + head.getChildTextTrim("ret_code"), head.getChildTextTrim("ret_info"));
    }
}
