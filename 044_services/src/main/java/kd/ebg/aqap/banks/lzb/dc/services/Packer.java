package kd.ebg.aqap.banks.lzb.dc.services;

import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The "ap" message of the bank's front machine: the head every request carries and the frame the
 * message travels in.
 */
public class Packer {

    /** Length of the frame header: the byte length of the XML as zero-padded digits. */
    public static final int HEAD_LENGTH = 12;

    /**
     * 组装报文头：根节点 ap 与 head（交易码、企业号、请求流水号、日期时间）；body 由调用方添加。
     *
     * @param trCode 交易码，如 300001
     * @param reqNo  请求流水号
     */
    public static Element buildHead(String trCode, String reqNo) {
        LocalDateTime now = LocalDateTime.now();
        Element ap = JDomUtils.createRoot("ap");
        Element head = JDomUtils.addChild(ap, "head");
        JDomUtils.addChild(head, "tr_code", trCode);
        JDomUtils.addChild(head, "cms_corp_no", RequestContextUtils.getBankParameterValue("CORP_NO"));
        JDomUtils.addChild(head, "user_no", "");
        JDomUtils.addChild(head, "org_code", "");
        JDomUtils.addChild(head, "serial_no", "");
        JDomUtils.addChild(head, "req_no", reqNo);
        JDomUtils.addChild(head, "tr_acdt", now.format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(head, "tr_time", now.format(DateTimeFormatter.ofPattern("HHmmss")));
        JDomUtils.addChild(head, "channel", "0");
        JDomUtils.addChild(head, "sign", "0");
        JDomUtils.addChild(head, "file_flag", "0");
        JDomUtils.addChild(head, "reserved", "");
        return ap;
    }

    /**
     * The request frame: the XML's byte length in the login's charset as twelve digits, then the
     * XML, e.g. "000000000123&lt;ap&gt;...". Answers come in the same frame.
     */
    public static String buildCommonMsg(String xml) {
        int length = xml.getBytes(Charset.forName(RequestContextUtils.getCharset())).length;
        return String.format("%0" + HEAD_LENGTH + "d", length) + xml;
    }
}
