package kd.ebg.aqap.banks.myccb.dc.services;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The common part of every request: the ap root with its head and an empty body.
 */
public class Packer {

    /**
     * 组装公共报文头
     *
     * @param tr_code   交易码，如 300001
     * @param req_no    请求流水号
     * @param file_flag 文件标志 0-记录串 1-文件
     * @return 报文根节点 ap，含 head 与空的 body
     */
    public static Element createCommonHead(String tr_code, String req_no, String file_flag) {
        LocalDateTime now = LocalDateTime.now();
        Element ap = JDomUtils.createRoot("ap");
        Element head = JDomUtils.addChild(ap, "head");
        JDomUtils.addChild(head, "tr_code", tr_code);
        // the enterprise and operator numbers are filled in by the front machine
        JDomUtils.addChild(head, "cms_corp_no", "");
        JDomUtils.addChild(head, "user_no", "");
        JDomUtils.addChild(head, "org_code", "");
        JDomUtils.addChild(head, "serial_no", "");
        JDomUtils.addChild(head, "req_no", req_no);
        JDomUtils.addChild(head, "tr_acdt", now.format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(head, "tr_time", now.format(DateTimeFormatter.ofPattern("HHmmss")));
        JDomUtils.addChild(head, "channel", "0");
        JDomUtils.addChild(head, "sign", "0");
        JDomUtils.addChild(head, "file_flag", file_flag);
        JDomUtils.addChild(head, "reserved", "");
        JDomUtils.addChild(ap, "body");
        return ap;
    }
}
