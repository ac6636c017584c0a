package kd.ebg.aqap.banks.abc.dc.service;

import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Builds the common part of every request to the bank's front machine: the {@code ap} root with
 * the transaction code, the enterprise's numbers from the bank login and the request serial; and
 * turns a finished root into the packet the front machine reads (a 7-character head, then the
 * XML in the login's charset).
 */
public class ABC_DC_Packer {

    /** Bank login keys: the enterprise's customer number, the operator and the operator's authorisation code. */
    public static final String CORP_NO = "CorpNo";
    public static final String OP_NO = "OpNo";
    public static final String AUTH_NO = "AuthNo";

    /**
     * 组装报文头，请求流水号自动生成
     *
     * @param transCode 交易代码，如 CQRA06
     * @return 报文根节点 ap
     */
    public static Element createABCRoot4New(String transCode) {
        return createABCRoot4New(transCode, Sequence.genSequence());
    }

    /**
     * 组装报文头
     *
     * @param transCode 交易代码，如 CQRA06
     * @param reqSeqNo  请求流水号（ReqSeqNo），查询交易状态时以此为准
     * @return 报文根节点 ap
     */
    public static Element createABCRoot4New(String transCode, String reqSeqNo) {
        LocalDateTime now = LocalDateTime.now();
        Element root = new Element("ap");
        JDomUtils.addChild(root, "CCTransCode", transCode);
        JDomUtils.addChild(root, "ProductID", "ICC");
        JDomUtils.addChild(root, "ChannelType", "ERP");
        JDomUtils.addChild(root, "CorpNo", loginValue(CORP_NO));
        JDomUtils.addChild(root, "OpNo", loginValue(OP_NO));
        JDomUtils.addChild(root, "AuthNo", loginValue(AUTH_NO));
        JDomUtils.addChild(root, "ReqSeqNo", reqSeqNo);
        JDomUtils.addChild(root, "ReqDate", now.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(root, "ReqTime", now.format(DateTimeFormatter.ofPattern("HHmmss")));
        JDomUtils.addChild(root, "Sign", "");
        return root;
    }

    /**
     * The packet: "0" (not encrypted), the byte length of the XML in the login's charset
     * left-aligned in 6 characters, then the XML on one line without declaration.
     */
    public static String covert2ABCMessage(Element root) {
        String charset = RequestContextUtils.getCharset();
        String xml = JDomUtils.element2StringPlain(root, charset);
        int length = xml.getBytes(Charset.forName(charset)).length;
        return "0" + String.format("%-6d", length) + xml;
    }

    /**
     * The value, or a failure with the given text when it is empty (a field the bank requires).
     */
    public static String checkNotNull(String value, String msg) {
        if (StringUtils.isEmpty(value)) {
            throw EBExceiptionUtil.serviceException(msg);
        }
        return value;
    }

    private static String loginValue(String key) {
        String value = RequestContextUtils.getBankParameterValue(key);
        return value == null ? "" : value;
    }
}
