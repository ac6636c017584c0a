/*
 * URL-decodes a bank response with the caller's charset and returns the text from the XML
 * declaration onward, raising a service exception when the declaration is absent or the charset
 * name is unsupported.
 */
package kd.ebg.aqap.banks.hsurb.dc.services.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;

public class TParser {
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(TParser.class);

    public static String parseRsp(String rspString, String encoding) {
        try {
            // Turns '+' into spaces and %XX escapes into bytes read in the given encoding; a
            // malformed escape throws IllegalArgumentException, which is not caught here.
            String rsp = URLDecoder.decode(rspString, encoding);
            // The XML payload starts at the declaration; anything before it is discarded
            int index = rsp.indexOf("<?xml");
            if (index < 0) {
                // The whole decoded response goes into the error message.
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交易失败，返回：%s。", "TParser_2", "ebg-aqap-banks-hsurb-dc", new Object[0]), rsp));
            }
            String xml = rsp.substring(index);
            return xml;
        } catch (UnsupportedEncodingException e) {
            // Keeps the original exception as the cause.
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("交易失败", "TParser_1", "ebg-aqap-banks-hsurb-dc", new Object[0]), e);
        }
    }
}
