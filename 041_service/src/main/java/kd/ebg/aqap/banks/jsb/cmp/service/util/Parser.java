/*
 * Reads JSB_CMP answers in two steps: parseRecvMsg strips the framing from the raw text, and
 * parser reads the head of the parsed root into a BankResponse of code and message.
 */
package kd.ebg.aqap.banks.jsb.cmp.service.util;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom2.Element;

/**
 * JSB_CMP answers: the frame's length header taken off; the head's result is succ_flag_ret_code ("0_0000" =
 * handled) with ret_info.
 */
public class Parser {

    /**
     * Empty text is rejected before trimming. Anything before the first '<' must be digits only,
     * possibly none, so "000000000345<ap>…" returns "<ap>…". The header's value is not compared
     * with the real length.
     */
    public static String parseRecvMsg(String rsp) {
        if (StringUtils.isEmpty(rsp)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回报文为空。", "Parser_0", "ebg-aqap-banks-jsb-cmp"));
        }
        String text = rsp.trim();
        int start = text.indexOf('<');
        if (start < 0 || !text.substring(0, start).matches("\\d*")) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回报文格式不正确：%s", "Parser_1",
                    "ebg-aqap-banks-jsb-cmp"), text));
        }
        return text.substring(start);
    }

    public static BankResponse parser(Element root) {
        Element head = root.getChild("head");
        // A missing head gives an empty code and message instead of an exception.
        if (head == null) {
            return new BankResponse("", "");
        }
        // succ_flag "0" and ret_code "0000" give code "0_0000". If either element is missing,
        // getChildTextTrim returns null and the joined code holds "null" in its place.
        return new BankResponse(head.getChildTextTrim("succ_flag") + "_" + head.getChildTextTrim("ret_code"), head.getChildTextTrim("ret_info"));
    }
}
