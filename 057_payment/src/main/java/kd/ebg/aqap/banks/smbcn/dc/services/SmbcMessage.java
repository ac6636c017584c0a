/*
 * Builds and reads the XML messages of the SMBC China bank version. createRoot gives every request
 * the same Header and an empty Body for the caller to fill. toXml writes the message in the run's
 * charset. parse and header turn an answer into the code and message that PaymentImpl and
 * QueryPayImpl compare with SUCCESS.
 */
package kd.ebg.aqap.banks.smbcn.dc.services;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 三井住友银行（中国） messages: {@code <SMBC><Header><TxnCode/><CompanyId/><RequestId/><RequestTime/></Header><Body/></SMBC>}
 * (CompanyId: the login's company_id); answers carry Header/ResultCode ("0000" = handled) and Header/ResultMessage.
 */
public class SmbcMessage {

    public static final String SUCCESS = "0000";

    /**
     * CompanyId is left as an empty element when the login has no company_id. RequestTime is the
     * local clock written as 14 digits, from the year down to the second.
     */
    public static Element createRoot(String txnCode, String requestId) {
        Element root = JDomUtils.createRoot("SMBC");
        Element header = JDomUtils.addChild(root, "Header");
        JDomUtils.addChild(header, "TxnCode", txnCode);
        String companyId = RequestContextUtils.getBankParameterValue("company_id");
        JDomUtils.addChild(header, "CompanyId", companyId == null ? "" : companyId);
        JDomUtils.addChild(header, "RequestId", requestId);
        JDomUtils.addChild(header, "RequestTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        JDomUtils.addChild(root, "Body");
        return root;
    }

    public static String toXml(Element root) {
        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }

    /**
     * Trimming first lets an answer with leading whitespace or line breaks still begin at its XML
     * declaration.
     */
    public static Element parse(String response) {
        return JDomUtils.string2Root(response.trim(), RequestContextUtils.getCharset());
    }

    /**
     * A missing Header yields an empty code and message. A missing ResultCode yields null from
     * getChildTextTrim. Neither can equal SUCCESS, so callers treat both as not handled.
     */
    public static BankResponse header(Element root) {
        Element header = root.getChild("Header");
        return header == null ? new BankResponse("", "")
                : new BankResponse(header.getChildTextTrim("ResultCode"), header.getChildTextTrim("ResultMessage"));
    }
}
