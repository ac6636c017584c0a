package kd.ebg.aqap.banks.jshb.dc.utils;

import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The "ap" message of the bank's front machine: {@code <ap><head>tr_code, cms_corp_no, req_no, tr_acdt, tr_time,
 * file_flag</head><body/></ap>} in a frame of the XML's byte length (login charset) as twelve digits, then the XML;
 * answers come in the same frame.
 */
public class TCommon {

    public static final int HEAD_LENGTH = 12;

    public static Element createCommonHead(String trCode, String reqNo) {
        LocalDateTime now = LocalDateTime.now();
        Element ap = JDomUtils.createRoot("ap");
        Element head = JDomUtils.addChild(ap, "head");
        JDomUtils.addChild(head, "tr_code", trCode);
        JDomUtils.addChild(head, "cms_corp_no", RequestContextUtils.getBankParameterValue("CORP_NO"));
        JDomUtils.addChild(head, "user_no", "");
        JDomUtils.addChild(head, "req_no", reqNo);
        JDomUtils.addChild(head, "tr_acdt", now.format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(head, "tr_time", now.format(DateTimeFormatter.ofPattern("HHmmss")));
        JDomUtils.addChild(head, "channel", "0");
        JDomUtils.addChild(head, "sign", "0");
        JDomUtils.addChild(head, "file_flag", "0");
        JDomUtils.addChild(ap, "body");
        return ap;
    }

    public static String createCommonMsg(Element ap) {
        String xml = JDomUtils.root2StringWithoutXMLDeclaration(ap, RequestContextUtils.getCharset());
        int length = xml.getBytes(Charset.forName(RequestContextUtils.getCharset())).length;
        return String.format("%0" + HEAD_LENGTH + "d", length) + xml;
    }

    /**
     * The XML of a received frame (a bare XML answer is taken as it is).
     */
    public static String parseRecvMsg(String rsp) {
        String text = rsp == null ? "" : rsp.trim();
        int start = text.indexOf('<');
        if (start < 0 || !text.substring(0, start).matches("\\d*")) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回报文格式不正确：%s", "TCommon_0",
                    "ebg-aqap-banks-jshb-dc"), StringUtils.isEmpty(text) ? "" : text));
        }
        return text.substring(start);
    }
}
