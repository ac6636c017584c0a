/*
 * Builds the common request envelope: a QLBankData root holding one opReq with the operation name,
 * cid, serial number and request time. It also holds an empty ReqParam that callers fill with the
 * interface's fields.
 */
package kd.ebg.aqap.banks.hsurb.dc.services.utils;

import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The request message: {@code <QLBankData><opReq><opName>code</opName><cid/><serialNo/><reqTime/><ReqParam/></opReq></QLBankData>};
 * the interface's fields go under opReq/ReqParam.
 */
public class TPacker {

    public static Element createCommonHead(String trCode, String cid, String reqNo, String dateTime) {
        Element root = JDomUtils.createRoot("QLBankData");
        Element opReq = JDomUtils.addChild(root, "opReq");
        JDomUtils.addChild(opReq, "opName", trCode);
        JDomUtils.addChild(opReq, "cid", cid);
        JDomUtils.addChild(opReq, "serialNo", reqNo);
        JDomUtils.addChild(opReq, "reqTime", dateTime);
        // ReqParam is added last and left empty. The root is returned rather than opReq, so
        // callers reach ReqParam through root/opReq.
        JDomUtils.addChild(opReq, "ReqParam");
        return root;
    }
}
