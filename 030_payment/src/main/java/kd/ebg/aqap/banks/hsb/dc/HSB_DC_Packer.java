package kd.ebg.aqap.banks.hsb.dc;

import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The HSB "ap" message: root ap and its head (transaction code, the login's enterprise number CORP_NO, the request
 * serial, date, time); the caller adds the body. It travels framed: the XML's byte length as 12 digits, then the XML.
 */
public class HSB_DC_Packer {

    public static final int HEAD_LENGTH = 12;

    public static Element buildHead(String trCode, String reqNo) {
        LocalDateTime now = LocalDateTime.now();
        Element ap = JDomUtils.createRoot("ap");
        Element head = JDomUtils.addChild(ap, "head");
        JDomUtils.addChild(head, "tr_code", trCode);
        JDomUtils.addChild(head, "cms_corp_no", RequestContextUtils.getBankParameterValue("CORP_NO"));
        JDomUtils.addChild(head, "user_no", RequestContextUtils.getBankParameterValue("USER_NO"));
        JDomUtils.addChild(head, "req_no", reqNo);
        JDomUtils.addChild(head, "tr_acdt", now.format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(head, "tr_time", now.format(DateTimeFormatter.ofPattern("HHmmss")));
        JDomUtils.addChild(head, "channel", "0");
        JDomUtils.addChild(head, "sign", "0");
        JDomUtils.addChild(head, "file_flag", "0");
        return ap;
    }

    public static String buildCommonMsg(String xml) {
        int length = xml.getBytes(Charset.forName(RequestContextUtils.getCharset())).length;
        return String.format("%0" + HEAD_LENGTH + "d", length) + xml;
    }
}
