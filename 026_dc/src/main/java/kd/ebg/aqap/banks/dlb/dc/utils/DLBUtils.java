package kd.ebg.aqap.banks.dlb.dc.utils;

import java.nio.charset.Charset;

import kd.ebg.egf.common.context.RequestContextUtils;

/**
 * The DLB frame: the message's byte length (in the login's charset) as 12 zero-padded digits, then the message;
 * the bank's answers come in the same frame.
 */
public class DLBUtils {

    public static final int HEAD_LENGTH = 12;

    public static String forStringLengthByte(String xml) {
        int length = xml.getBytes(Charset.forName(RequestContextUtils.getCharset())).length;
        return String.format("%0" + HEAD_LENGTH + "d", length) + xml;
    }
}
