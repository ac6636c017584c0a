package kd.ebg.aqap.banks.crbc.dc.service;

import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * CRBC_DC answers: Head/RET_CODE ("000000" when handled) and RET_MSG, then the Body.
 */
public class CRBC_DC_Parser {

    public static final String SUCCESS = "000000";

    public static Element toRoot(String response) {
        return JDomUtils.string2Root(response, RequestContextUtils.getCharset());
    }

    public static BankResponse parseHead(Element root) {
        Element head = JDomUtils.getChildElement(root, "Head");
        return new BankResponse(head.getChildTextTrim("RET_CODE"), head.getChildTextTrim("RET_MSG"));
    }

    /** The Body of a handled answer; a refused one fails the call with the bank's code and message. */
    public static Element checkedBody(String response) {
        Element root = toRoot(response);
        BankResponse head = parseHead(root);
        if (!SUCCESS.equals(head.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(head.getResponseCode(), head.getResponseMessage()));
        }
        return JDomUtils.getChildElement(root, "Body");
    }
}
