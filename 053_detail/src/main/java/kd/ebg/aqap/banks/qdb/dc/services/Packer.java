/*
 * Builds QDB requests. ccreateCommonHead makes the QDBankData root with opName, an 18-digit
 * serial, the request time and an empty ReqParam for callers to fill. createRequestMsg wraps the
 * XML as a form body. getUrl and setContentType give the post path and a form Content-Type that
 * names the run's charset, the same charset used to URL-encode the message.
 */
package kd.ebg.aqap.banks.qdb.dc.services;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 青岛银行 requests: the message {@code <QDBankData><opReq><opName/><serialNo/><reqTime/><ReqParam/></opReq></QDBankData>},
 * posted to the front machine as a form ({@code opName=<code>&reqData=<message>}, URL-encoded in the run's charset).
 */
public class Packer {

    /**
     * The front machine's path that each request is posted to.
     */
    private static final String URL = "/eweb/b2e/connect.do";

    public static String getUrl() {
        return URL;
    }

    public static void setContentType(ConnectionFactory factory) {
        // The header names the same charset that createRequestMsg encodes with, so the bank
        // decodes the form the way it was encoded.
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded;charset=" + RequestContextUtils.getCharset());
    }

    /** The message's root; the interface's fields go under opReq/ReqParam. */
    public static Element ccreateCommonHead(String code) {
        // The caller reaches the fields' parent through
        // root.getChild("opReq").getChild("ReqParam").
        Element root = JDomUtils.createRoot("QDBankData");
        Element opReq = JDomUtils.addChild(root, "opReq");
        JDomUtils.addChild(opReq, "opName", code);
        JDomUtils.addChild(opReq, "serialNo", Sequence.gen18Sequence());
        // The time is 14 digits, year down to second.
        JDomUtils.addChild(opReq, "reqTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        // Added empty here and filled by each interface's packer.
        JDomUtils.addChild(opReq, "ReqParam");
        return root;
    }

    public static String createRequestMsg(String code, String xml) {
        try {
            // Only the XML is URL-encoded, so "<" becomes %3C; the code is used as given. An
            // unsupported charset raises a service exception.
            return "opName=" + code + "&reqData=" + URLEncoder.encode(xml, RequestContextUtils.getCharset());
        } catch (UnsupportedEncodingException e) {
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
    }
}
