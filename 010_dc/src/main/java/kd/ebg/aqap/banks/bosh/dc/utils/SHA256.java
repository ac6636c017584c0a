package kd.ebg.aqap.banks.bosh.dc.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Hex;

import kd.ebg.egf.common.exception.EBExceiptionUtil;

/**
 * The digest of a salary file, which is signed and sent with the upload as "sha".
 */
public class SHA256 {

    /**
     * SHA-256 of the bytes as 64 lower-case hex digits.
     */
    public static String signSHA256(byte[] data) {
        try {
            return Hex.encodeHexString(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
    }
}
