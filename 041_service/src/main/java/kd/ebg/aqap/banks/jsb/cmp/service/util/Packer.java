/*
 * Builds JSB_CMP request messages in two steps. buildHead creates the root element with a filled
 * head and an empty body for the caller to complete. After serialising, buildCommonMsg prefixes
 * the frame header.
 */
package kd.ebg.aqap.banks.jsb.cmp.service.util;

import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * JSB_CMP requests: {@code <ap><head>tr_code, cms_corp_no, req_no, tr_acdt, tr_time</head><body/></ap>}, sent in a
 * frame of the XML's byte length (login charset) as twelve digits followed by the XML.
 */
public class Packer {

    public static final int HEAD_LENGTH = 12;

    /**
     * Date and time come from a single now(), so tr_acdt and tr_time cannot straddle midnight;
     * e.g. "20261201" and "102030".
     */
    public static Element buildHead(String trCode, String reqNo) {
        LocalDateTime now = LocalDateTime.now();
        Element ap = JDomUtils.createRoot("ap");
        Element head = JDomUtils.addChild(ap, "head");
        JDomUtils.addChild(head, "tr_code", trCode);
        JDomUtils.addChild(head, "cms_corp_no", RequestContextUtils.getBankParameterValue("CORP_NO"));
        JDomUtils.addChild(head, "req_no", reqNo);
        JDomUtils.addChild(head, "tr_acdt", now.format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(head, "tr_time", now.format(DateTimeFormatter.ofPattern("HHmmss")));
        // The body is left empty; callers add their fields under it.
        JDomUtils.addChild(ap, "body");
        return ap;
    }

    public static String buildCommonMsg(String xml) {
        // Bytes are counted in the charset, not characters, so each two-byte GBK character counts
        // twice.
        int length = xml.getBytes(Charset.forName(RequestContextUtils.getCharset())).length;
        // The width is zero-padded to HEAD_LENGTH: a 345-byte message gives "000000000345"
        // followed by the XML.
        return String.format("%0" + HEAD_LENGTH + "d", length) + xml;
    }
}
