package kd.ebg.aqap.banks.jxnsb.cmp.services.utils;

import java.nio.charset.Charset;
import java.util.Base64;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jxnsb.cmp.BankBusinessConfig;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

/**
 * The message text's encoding: plain XML while the (hidden) setting TextNoEncode is on, its default; otherwise
 * Base64 of the XML in the login's charset. An answer that already is XML is taken as it is.
 */
public class EncodeAnDecodeHandler {

    public static String encode(String xml) {
        if (BankBusinessConfig.getTextNoEncode()) {
            return xml;
        }
        return Base64.getEncoder().encodeToString(xml.getBytes(Charset.forName(RequestContextUtils.getCharset())));
    }

    public static String decode(String text) {
        String trimmed = text == null ? "" : text.trim();
        if (trimmed.startsWith("<")) {
            return trimmed;
        }
        try {
            return new String(Base64.getMimeDecoder().decode(trimmed), Charset.forName(RequestContextUtils.getCharset()));
        } catch (IllegalArgumentException e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回的报文无法解码：%s", "EncodeAnDecodeHandler_0",
                    "ebg-aqap-banks-jxnsb-cmp"), trimmed), e);
        }
    }
}
