package kd.ebg.aqap.banks.ynhtb.dc.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * YNHTB_DC requests: {@code <Root><ReqData><ReqHead/><ReqParam/></ReqData></Root>}. The head names
 * the transaction, the customer (login parameter CustNo) and the request's serial number and
 * terminal date/time, by which a later status query finds it (OldSeqNo, OldTermDate).
 */
public class YnhtbPacker {

    public static Element packRoot() {
        return new Element("Root");
    }

    public static Element packReqHead(String tranCode, String seqNo) {
        LocalDateTime now = LocalDateTime.now();
        Element head = new Element("ReqHead");
        JDomUtils.addChild(head, "TranCode", tranCode);
        JDomUtils.addChild(head, "CustNo", RequestContextUtils.getBankParameterValue("CustNo"));
        JDomUtils.addChild(head, "SeqNo", seqNo);
        JDomUtils.addChild(head, "TermDate", now.format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(head, "TermTime", now.format(DateTimeFormatter.ofPattern("HHmmss")));
        return head;
    }

    /** Root/ReqData with its head and an empty ReqParam, which is returned. */
    public static Element packRequest(Element root, String tranCode, String seqNo) {
        Element reqData = JDomUtils.addChild(root, "ReqData");
        JDomUtils.addChild(reqData, packReqHead(tranCode, seqNo));
        return JDomUtils.addChild(reqData, "ReqParam");
    }
}
