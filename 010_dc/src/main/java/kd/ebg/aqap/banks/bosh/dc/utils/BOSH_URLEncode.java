package kd.ebg.aqap.banks.bosh.dc.utils;

import java.io.UnsupportedEncodingException;

import kd.ebg.egf.common.exception.EBExceiptionUtil;

/**
 * URL-encodes a signed message for the form field it travels in.
 */
public class BOSH_URLEncode {

    /**
     * The text form-URL-encoded in the communication charset ("+" and "/" of a Base64 signature
     * become %2B and %2F).
     */
    public static String encode(String text) {
        try {
            return java.net.URLEncoder.encode(text == null ? "" : text, CommumicationHelper.getEncoding4Comm());
        } catch (UnsupportedEncodingException e) {
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
    }
}
