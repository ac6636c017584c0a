package kd.ebg.aqap.banks.xmb.dc;

import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * XMB_DC requests. A service builds its message {@code <XCCBEBankData><opReq>...</opReq></XCCBEBankData>};
 * what is posted is the envelope
 * {@code <XCCBEBankData><sessionId/><opName/><reqData>message (or its signed form)</reqData></XCCBEBankData>}.
 */
public class Packer {

    /** The message as one line of text in the charset given (with its XML declaration). */
    public static String packFormatXmlMsg(Element root, String charset) {
        return JDomUtils.root2StringNoIndentLineNoSeparator(root, charset);
    }

    /**
     * The envelope of a request: the session the login gave, the interface code and the message
     * (for a signed request, the sign server's signed message).
     */
    public static String packAll(String sessionId, String code, String data) {
        Element root = new Element("XCCBEBankData");
        JDomUtils.addChild(root, "sessionId", sessionId);
        JDomUtils.addChild(root, "opName", code);
        JDomUtils.addChild(root, "reqData", data);
        return packFormatXmlMsg(root, "GBK");
    }
}
