package kd.ebg.aqap.banks.icbc.cmp.service;

import java.nio.charset.Charset;
import java.util.Base64;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;

import org.jdom2.Element;

/**
 * ICBC_CMP answers: the message Base64-encoded (optionally as the form field reqData); an answer that already is XML is
 * taken as it is. The head (eb/pub) carries RetCode ("0" = handled) and RetMsg.
 */
public class ICBC_CMP_Parser {

    public static String decodeRsp(String rsp, boolean base64) {
        String text = rsp == null ? "" : rsp.trim();
        if (text.startsWith("reqData=")) {
            text = text.substring("reqData=".length());
        }
        if (!base64 || text.startsWith("<")) {
            return text;
        }
        try {
            return new String(Base64.getMimeDecoder().decode(text), Charset.forName(RequestContextUtils.getCharset()));
        } catch (IllegalArgumentException e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("工行返回的报文无法解码：%s", "ICBC_CMP_Parser_0", "ebg-aqap-banks-icbc-cmp"), text), e);
        }
    }

    public static BankResponse parseHeader(Element pub) {
        return new BankResponse(pub.getChildTextTrim("RetCode"), pub.getChildTextTrim("RetMsg"));
    }
}
