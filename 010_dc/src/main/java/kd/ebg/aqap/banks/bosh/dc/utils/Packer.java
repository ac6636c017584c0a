package kd.ebg.aqap.banks.bosh.dc.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Builds Bank of Shanghai requests: the XML message
 * {@code <BOSEBankData><opReq><serialNo/><reqTime/><ReqParam>...</ReqParam></opReq></BOSEBankData>}
 * and the form body posted to /CM/APIReqServlet.
 */
public class Packer {

    private static final DateTimeFormatter REQ_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    /**
     * The whole message around a service's ReqParam, with the XML declaration, in the
     * communication charset. Callers that sign it remove the line breaks first.
     */
    public static String packAllInOne(String serialNo, Element reqParam) {
        Element root = new Element("BOSEBankData");
        Element opReq = JDomUtils.addChild(root, "opReq");
        JDomUtils.addChild(opReq, "serialNo", serialNo);
        JDomUtils.addChild(opReq, "reqTime", LocalDateTime.now().format(REQ_TIME));
        JDomUtils.addChild(opReq, reqParam);
        return JDomUtils.root2String(root, CommumicationHelper.getEncoding4Comm());
    }

    /**
     * The form body of a business call: the login's session, the operation and its data
     * (a signed, URL-encoded message for payments, the plain message for queries).
     */
    public static String getCommonBizReqData(String session, String opName, String data) {
        return "dse_sessionId=" + (session == null ? "" : session) + "&opName=" + opName + "&reqData=" + data;
    }
}
