package kd.ebg.aqap.banks.szns.dc.services;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The common part of every request: the Message root and its Head (transaction code, the login's
 * CorpNo and OpNo, time and journal number), and the gateway path. Callers add the Body.
 */
public class SZNS_DC_Packer {

    public static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static final String URI = "/eweb/b2econnect.do";

    /**
     * @param transCode 交易码，如 B2EActBalQry
     * @param jnlNo     请求流水号；付款时为银行批次号，结果查询据此找回该笔交易
     */
    public static Element getCommonHeader(String transCode, String jnlNo) {
        Element root = JDomUtils.createRoot("Message");
        Element head = JDomUtils.addChild(root, "Head");
        JDomUtils.addChild(head, "TransCode", transCode);
        JDomUtils.addChild(head, "CorpNo", RequestContextUtils.getBankParameterValue(SznsDcMetaDataImpl.CorpNo));
        JDomUtils.addChild(head, "OpNo", RequestContextUtils.getBankParameterValue(SznsDcMetaDataImpl.OpNo));
        JDomUtils.addChild(head, "ERPTrsTimestamp", LocalDateTime.now().format(TIMESTAMP));
        JDomUtils.addChild(head, "ERPJnlNo", jnlNo);
        return root;
    }

    /**
     * The gateway path; payments are submitted signed (SIGDATA=1), queries go unsigned.
     */
    public static String getURI(boolean sign) {
        return URI + "?SIGDATA=" + (sign ? "1" : "0");
    }
}
