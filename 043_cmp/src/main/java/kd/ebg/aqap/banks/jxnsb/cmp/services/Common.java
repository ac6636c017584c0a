package kd.ebg.aqap.banks.jxnsb.cmp.services;

import java.nio.charset.Charset;

import kd.ebg.aqap.banks.jxnsb.cmp.BankBusinessConfig;
import kd.ebg.aqap.banks.jxnsb.cmp.services.utils.EncodeAnDecodeHandler;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The TCP frame of the bank's front machine and the result of its head. A frame is one character telling whether
 * the text is encoded ("0": plain XML), the byte length of the text in the login's charset as ten digits, then the
 * text. The head's result is succ_flag_ret_code ("0_0000" = handled) with ret_info (and ext_info).
 */
public class Common {

    private static final int LENGTH_DIGITS = 10;

    public static String createCommonMsg(String text) {
        int length = text.getBytes(Charset.forName(RequestContextUtils.getCharset())).length;
        String flag = BankBusinessConfig.getTextNoEncode() ? Constants.MSG_IsEncrypt : "1";
        return flag + String.format("%0" + LENGTH_DIGITS + "d", length) + text;
    }

    /**
     * The text of a received frame; an answer without the frame header is taken as it is.
     */
    public static String parseRecvMsg(String rsp) {
        if (StringUtils.isEmpty(rsp)) {
            return rsp;
        }
        return rsp.matches("(?s)[01]\\d{" + LENGTH_DIGITS + "}.*") ? rsp.substring(LENGTH_DIGITS + 1) : rsp;
    }

    public static BankResponse parseBankResponse(Element head) {
        BankResponse response = new BankResponse();
        if (head == null) {
            return response;
        }
        response.setResponseCode(head.getChildTextTrim("succ_flag") + "_" + head.getChildTextTrim("ret_code"));
        String info = head.getChildTextTrim("ret_info");
        String ext = head.getChildTextTrim("ext_info");
        response.setResponseMessage(StringUtils.isEmpty(ext) ? info : info + " " + ext);
        return response;
    }

    /**
     * A request message: the ap XML, encoded, in its frame.
     */
    public static String pack(Element ap) {
        return createCommonMsg(EncodeAnDecodeHandler.encode(JDomUtils.root2StringWithoutXMLDeclaration(ap, RequestContextUtils.getCharset())));
    }

    /**
     * An answer's ap root (the frame already taken off by recv), decoded.
     */
    public static Element read(String rsp) {
        return JDomUtils.string2Root(EncodeAnDecodeHandler.decode(rsp), RequestContextUtils.getCharset());
    }
}
