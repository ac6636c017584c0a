/*
 * Starts every request for this bank with the same ap root and head. The body is left empty for
 * each service to fill before Common.pack encodes and frames the message.
 */
package kd.ebg.aqap.banks.jxnsb.cmp.services;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The common part of every request: the ap root with its head (the channel's fixed corporation and organisation
 * codes, the login's user number) and an empty body for the caller to fill.
 */
public class Packer {

    /**
     * req_no and file_flag are written exactly as the caller passes them. BalanceImpl, for
     * example, passes a value from Sequence.genSequence() and 0.
     */
    public static Element createCommonHead(String tr_code, String req_no, String file_flag) {
        LocalDateTime now = LocalDateTime.now();
        Element ap = JDomUtils.createRoot(Constants.XML_ap);
        Element head = JDomUtils.addChild(ap, Constants.XML_head);
        JDomUtils.addChild(head, Constants.XML_tr_code, tr_code);
        JDomUtils.addChild(head, Constants.XML_cms_corp_no, Constants.CMS_CORP_NO);
        // Only user_no comes from the login parameters. The corporation and organisation codes are
        // constants, the same for every login.
        JDomUtils.addChild(head, Constants.XML_user_no, RequestContextUtils.getBankParameterValue("user_no"));
        JDomUtils.addChild(head, Constants.XML_org_code, Constants.ORG_CODE);
        JDomUtils.addChild(head, Constants.XML_serial_no, "");
        JDomUtils.addChild(head, Constants.XML_req_no, req_no);
        // tr_acdt and tr_time are both taken from the single now read above, so the date and time
        // always refer to the same moment.
        JDomUtils.addChild(head, Constants.XML_tr_acdt, now.format(DateTimeFormatter.ofPattern(Constants.Format_reqDate)));
        JDomUtils.addChild(head, Constants.XML_tr_time, now.format(DateTimeFormatter.ofPattern(Constants.Format_reqTime)));
        JDomUtils.addChild(head, Constants.XML_channel, "0");
        JDomUtils.addChild(head, Constants.XML_sign, "0");
        JDomUtils.addChild(head, Constants.XML_file_flag, file_flag);
        JDomUtils.addChild(head, Constants.XML_reserved, Constants.MSG_Reserved);
        JDomUtils.addChild(ap, Constants.XML_body);
        return ap;
    }
}
