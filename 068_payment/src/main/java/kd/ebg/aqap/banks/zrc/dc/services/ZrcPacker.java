/*
 * Builds ZRC_DC request messages and sets their transport header. Callers create the root with
 * packRoot, add the operation header and get its ReqParam from packReqParam, fill their fields
 * there, then serialise with toText. cents converts amounts, and configFactory labels the body
 * with the same charset that toText encodes in.
 */
package kd.ebg.aqap.banks.zrc.dc.services;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * ZRC_DC requests: {@code <ZRCEBankData><opReq><opName/><custNo/><serialNo/><reqTime/><ReqParam/></opReq></ZRCEBankData>},
 * posted as XML in the login's charset; amounts in cents.
 */
public class ZrcPacker {

    /** The message of an interface; its fields go under the ReqParam returned. */
    public static Element packReqParam(Element root, String opName, String serialNo) {
        Element opReq = JDomUtils.addChild(root, "opReq");
        JDomUtils.addChild(opReq, "opName", opName);
        JDomUtils.addChild(opReq, "custNo", RequestContextUtils.getBankParameterValue("custNo"));
        JDomUtils.addChild(opReq, "serialNo", serialNo);
        // The local time as 14 digits, yyyyMMddHHmmss.
        JDomUtils.addChild(opReq, "reqTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        return JDomUtils.addChild(opReq, "ReqParam");
    }

    public static Element packRoot() {
        return new Element("ZRCEBankData");
    }

    public static String toText(Element root) {
        // No indentation and no line separators, so the body is a single line.
        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }

    /** An amount in cents: 12.50 -> "1250". */
    public static String cents(BigDecimal amount) {
        // ROUND_UNNECESSARY makes any amount with more than two decimals throw ArithmeticException
        // instead of rounding: 7.5 gives "750", while 0.001 throws.
        return amount.movePointRight(2).setScale(0, BigDecimal.ROUND_UNNECESSARY).toPlainString();
    }

    public static void configFactory(ConnectionFactory factory) {
        // The charset in the header is the one toText encodes with, so the declared and actual
        // encodings agree.
        factory.setHttpHeader("Content-Type", "text/xml; charset=" + RequestContextUtils.getCharset());
    }
}
