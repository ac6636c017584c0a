/*
 * Builds and reads the XML envelope shared by the pay and query classes. createRoot makes a Head
 * holding the transaction code, customer number, serial number and timestamp, plus an empty Body
 * for the caller to fill. toXml and parse both use the request context's charset, so sending and
 * reading agree on the encoding. head reduces an answer to a BankResponse for the callers' success
 * check.
 */
package kd.ebg.aqap.banks.sjb.cms.services;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 盛京银行 CMS messages: {@code <CMS><Head><TransCode/><CustNo/><SerialNo/><TranDate/><TranTime/></Head><Body/></CMS>}
 * (CustNo: the login's cust_no); answers carry Head/ReturnCode ("0000" = handled) and Head/ReturnMsg.
 */
public class CmsMessage {

    /**
     * Callers compare the answer's ReturnCode to this value exactly. Any other code, including an
     * empty one, counts as not handled.
     */
    public static final String SUCCESS = "0000";

    /** A request's root; the transaction's fields go under Body. */
    public static Element createRoot(String transCode, String serialNo) {
        // Takes one timestamp for both fields so that TranDate and TranTime cannot straddle
        // midnight. It yields, for example, 20261201 and 093005.
        LocalDateTime now = LocalDateTime.now();
        Element root = JDomUtils.createRoot("CMS");
        Element head = JDomUtils.addChild(root, "Head");
        JDomUtils.addChild(head, "TransCode", transCode);
        String custNo = RequestContextUtils.getBankParameterValue("cust_no");
        // An unset cust_no gives an empty CustNo element instead of a null text.
        JDomUtils.addChild(head, "CustNo", custNo == null ? "" : custNo);
        JDomUtils.addChild(head, "SerialNo", serialNo);
        JDomUtils.addChild(head, "TranDate", now.format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(head, "TranTime", now.format(DateTimeFormatter.ofPattern("HHmmss")));
        JDomUtils.addChild(root, "Body");
        return root;
    }

    public static String toXml(Element root) {
        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }

    public static Element parse(String response) {
        // Trimming first keeps leading whitespace in front of the XML declaration from breaking
        // the parse.
        return JDomUtils.string2Root(response.trim(), RequestContextUtils.getCharset());
    }

    public static BankResponse head(Element root) {
        Element head = root.getChild("Head");
        // An answer without a Head gives an empty code and message, which callers then treat as
        // not handled.
        return head == null ? new BankResponse("", "") : new BankResponse(head.getChildTextTrim("ReturnCode"), head.getChildTextTrim("ReturnMsg"));
    }
}
