package kd.ebg.aqap.banks.dlb.dc.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The DLB "ap" message: root ap and its head (transaction code, the login's enterprise number cmsCorpNo, the request
 * serial, date and time); the caller adds the body.
 */
public class DLB_DC_Packer {

    public static Element builedHead(String trCode, String reqNo) {
        LocalDateTime now = LocalDateTime.now();
        Element ap = JDomUtils.createRoot("ap");
        Element head = JDomUtils.addChild(ap, "head");
        JDomUtils.addChild(head, "tr_code", trCode);
        JDomUtils.addChild(head, "cms_corp_no", RequestContextUtils.getBankParameterValue("cmsCorpNo"));
        JDomUtils.addChild(head, "user_no", RequestContextUtils.getBankParameterValue("userNo"));
        JDomUtils.addChild(head, "req_no", reqNo);
        JDomUtils.addChild(head, "tr_acdt", now.format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(head, "tr_time", now.format(DateTimeFormatter.ofPattern("HHmmss")));
        JDomUtils.addChild(head, "channel", "0");
        JDomUtils.addChild(head, "sign", "0");
        JDomUtils.addChild(head, "file_flag", "0");
        return ap;
    }
}
