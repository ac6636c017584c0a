/*
 * Builds the envelope shared by every OCBC_DC request: a service calls createRoot, fills the
 * element that getReqParam returns, then serialises with toXml, while getUri gives the matching
 * path, e.g. srv002_balanceQuery becomes /DirectLinkClient/srv002_balanceQuery.do. The header's
 * identities and the output charset come from the current request context.
 */
package kd.ebg.aqap.banks.ocbc.dc.services;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.banks.ocbc.dc.OcbcDcMetaDataImpl;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * OCBC_DC requests, posted as UTF-8 XML to /DirectLinkClient/&lt;service&gt;.do:
 * {@code <OCBCEBankData><opReq><opName/><serialNo/><reqTime/><YHIDKHID/><KHBH/><YHID/><ReqParam/></opReq></OCBCEBankData>}.
 */
public class OCBC_DC_Packer {

    public static String getUri(String service) {
        return "/DirectLinkClient/" + service + ".do";
    }

    /**
     * The request of a service with the login's identities; its fields go under ReqParam.
     */
    public static Element createRoot(String service) {
        Element root = JDomUtils.createRoot("OCBCEBankData");
        Element opReq = JDomUtils.addChild(root, "opReq");
        JDomUtils.addChild(opReq, "opName", service);
        // Each call draws a fresh serialNo from gen18Sequence, and reqTime is local time as 14
        // digits, e.g. 20261201101500.
        JDomUtils.addChild(opReq, "serialNo", Sequence.gen18Sequence());
        JDomUtils.addChild(opReq, "reqTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        JDomUtils.addChild(opReq, "YHIDKHID", RequestContextUtils.getBankParameterValue(OcbcDcMetaDataImpl.YHIDKHID));
        JDomUtils.addChild(opReq, "KHBH", RequestContextUtils.getBankParameterValue(OcbcDcMetaDataImpl.KHBH));
        JDomUtils.addChild(opReq, "YHID", RequestContextUtils.getBankParameterValue(OcbcDcMetaDataImpl.YHID));
        // Left empty for the service to fill; getReqParam finds it by the opReq/ReqParam path, so
        // renaming either element breaks that lookup.
        JDomUtils.addChild(opReq, "ReqParam");
        return root;
    }

    public static Element getReqParam(Element root) {
        return root.getChild("opReq").getChild("ReqParam");
    }

    public static String toXml(Element root) {
        // Written without indentation or line separators, encoded with the context's charset.
        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }
}
