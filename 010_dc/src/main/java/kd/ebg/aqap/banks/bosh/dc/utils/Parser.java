package kd.ebg.aqap.banks.bosh.dc.utils;

import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Reads the code of a Bank of Shanghai answer
 * {@code <BOSEBankData><opRep><serialNo/><retCode/><errMsg/><opResult>...</opResult></opRep></BOSEBankData>}.
 */
public class Parser {

    /**
     * The answer's retCode and errMsg ("0" = handled). An answer without opRep gives a response
     * with no code.
     */
    public static BankResponse parseResponse(String responseStr) {
        BankResponse response = new BankResponse();
        if (StringUtils.isEmpty(responseStr)) {
            return response;
        }
        Element root = JDomUtils.string2Root(responseStr.trim(), CommumicationHelper.getEncoding4Comm());
        Element opRep = root.getChild("opRep");
        if (opRep != null) {
            response.setResponseCode(opRep.getChildTextTrim("retCode"));
            response.setResponseMessage(opRep.getChildTextTrim("errMsg"));
        }
        return response;
    }

    /**
     * The answer's opResult; a code other than "0" is thrown with the bank's code and message.
     */
    public static Element opResult(String responseStr) {
        BankResponse rsp = parseResponse(responseStr);
        if (!"0".equals(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rsp.getResponseCode(), rsp.getResponseMessage()));
        }
        Element opRep = JDomUtils.string2Root(responseStr.trim(), CommumicationHelper.getEncoding4Comm()).getChild("opRep");
        return JDomUtils.getChildElementNotNull(opRep, "opResult");
    }
}
