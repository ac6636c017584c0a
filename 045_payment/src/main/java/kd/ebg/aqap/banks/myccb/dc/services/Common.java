package kd.ebg.aqap.banks.myccb.dc.services;

import java.nio.charset.Charset;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom2.Element;

/**
 * The frame of the bank's front machine and the result of an "ap" head.
 * <p>
 * A frame is one character telling whether the XML is encrypted ("0": no), the byte length of the
 * XML in the login's charset as ten digits, then the XML, e.g. "00000000123&lt;ap&gt;...".
 */
public class Common {

    private static final int LENGTH_DIGITS = 10;

    public static String createCommonMsg(String xml) {
        int length = xml.getBytes(Charset.forName(RequestContextUtils.getCharset())).length;
        return "0" + String.format("%0" + LENGTH_DIGITS + "d", length) + xml;
    }

    /**
     * The XML of a received frame; an encrypted frame cannot be read.
     */
    public static String parseRecvMsg(String rsp) {
        if (StringUtils.isEmpty(rsp) || rsp.startsWith("<")) {
            return rsp;
        }
        String header = rsp.length() > LENGTH_DIGITS ? rsp.substring(0, LENGTH_DIGITS + 1) : rsp;
        if (!header.matches("0\\d{" + LENGTH_DIGITS + "}")) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回报文头不正确：%s。",
                    "Common_0", "ebg-aqap-banks-myccb-dc", new Object[0]), header));
        }
        return rsp.substring(LENGTH_DIGITS + 1);
    }

    /**
     * 解析应答报文头：返回码为 成功标志_响应码，如 0_0000 表示成功；信息为 ret_info。
     */
    public static BankResponse parseBankResponse(Element head) {
        BankResponse response = new BankResponse();
        if (head == null) {
            return response;
        }
        response.setResponseCode(head.getChildTextTrim("succ_flag") + "_" + head.getChildTextTrim("ret_code"));
        response.setResponseMessage(head.getChildTextTrim("ret_info"));
        return response;
    }
}
