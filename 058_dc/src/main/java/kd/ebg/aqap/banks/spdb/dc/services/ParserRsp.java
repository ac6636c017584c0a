/*
 * Reads SPDB answers. packet drops the length prefix by starting at the first '<' and parses the
 * rest in the run's charset. parseRsp returns the head's returnCode and returnMsg, and
 * getStatusMsg turns a batch status digit into display text.
 */
package kd.ebg.aqap.banks.spdb.dc.services;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 浦发 answers: {@code [length]<packet><head><transCode/><packetID/><timeStamp/><returnCode/><returnMsg/></head><body>...}
 * returnCode AAAAAAA = handled; the body's signature is validated separately (Signature).
 */
public class ParserRsp {

    /**
     * A missing returnCode or returnMsg comes back as null rather than as an error; only a missing
     * head throws.
     */
    public static BankResponse parseRsp(String rspStr) {
        Element head = packet(rspStr).getChild("head");
        if (head == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回报文缺少head节点。", "ParserRsp_0", "ebg-aqap-banks-spdb-dc"));
        }
        return new BankResponse(head.getChildTextTrim("returnCode"), head.getChildTextTrim("returnMsg"));
    }

    /** The packet without its length prefix. */
    static Element packet(String rspStr) {
        String text = rspStr == null ? "" : rspStr.trim();
        // For 000321<?xml ...?> the first '<' is at index 6, so the six-digit prefix is cut off. A
        // null answer or one with no tag throws, showing its text.
        int start = text.indexOf('<');
        if (start < 0) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回报文格式错误：%s", "ParserRsp_1",
                    "ebg-aqap-banks-spdb-dc"), text));
        }
        return JDomUtils.string2Root(text.substring(start), RequestContextUtils.getCharset());
    }

    /** The text of a batch handling status (BBH3 batchHandleStatus, 5630 handleStatus). */
    public static String getStatusMsg(String status) {
        // Knows only codes 0 to 3; any other value, null included, gives an empty string.
        if ("0".equals(status)) {
            return ResManager.loadKDString("批次处理完成", "ParserRsp_2", "ebg-aqap-banks-spdb-dc");
        } else if ("1".equals(status)) {
            return ResManager.loadKDString("批次处理失败", "ParserRsp_3", "ebg-aqap-banks-spdb-dc");
        } else if ("2".equals(status)) {
            return ResManager.loadKDString("批次处理中", "ParserRsp_4", "ebg-aqap-banks-spdb-dc");
        } else if ("3".equals(status)) {
            return ResManager.loadKDString("批次处理结果未明", "ParserRsp_5", "ebg-aqap-banks-spdb-dc");
        }
        return "";
    }
}
