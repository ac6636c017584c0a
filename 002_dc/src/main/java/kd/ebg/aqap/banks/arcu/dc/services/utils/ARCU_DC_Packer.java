package kd.ebg.aqap.banks.arcu.dc.services.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.banks.arcu.dc.ARCUDCMetaDataImpl;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Builds the common part of every request (the Message root and its Head) and the gateway path.
 * Callers add the Body themselves and serialize the root in the login's charset.
 */
public class ARCU_DC_Packer {

    public static final DateTimeFormatter TIMESTAMP_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static final String URI = "/eweb/b2econnect.do";

    /**
     * 组装公共报文头
     *
     * @param trCode      交易码，如 B2EBatchTransfer
     * @param jnlNo       请求流水号，付款时为银行批次号，查询结果时据此找回该笔交易
     * @param requestTime 请求时间
     * @return 报文根节点 Message，已含 Head
     */
    public static Element getCommonHeader(String trCode, String jnlNo, LocalDateTime requestTime) {
        Element root = JDomUtils.createRoot("Message");
        Element head = JDomUtils.addChild(root, "Head");
        JDomUtils.addChild(head, "TransCode", trCode);
        JDomUtils.addChild(head, "ERPTrsTimestamp", (requestTime == null ? LocalDateTime.now() : requestTime).format(TIMESTAMP_FORMATTER));
        JDomUtils.addChild(head, "ERPJnlNo", jnlNo);
        return root;
    }

    /**
     * The gateway path with the login password; a payment is submitted signed (SIGDATA=1), queries
     * go unsigned.
     */
    public static String getURI(boolean sign) {
        return URI + "?userPassword=" + RequestContextUtils.getBankParameterValue(ARCUDCMetaDataImpl.ACCESSNUM)
                + "&SIGDATA=" + (sign ? "1" : "0");
    }

    public static String getURI() {
        return getURI(false);
    }
}
