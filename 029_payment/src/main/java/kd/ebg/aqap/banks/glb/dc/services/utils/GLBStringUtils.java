package kd.ebg.aqap.banks.glb.dc.services.utils;

/**
 * Text of the ebank message as signed: one line.
 */
public class GLBStringUtils {

    /** The text without tabs and line breaks (the signed text has none, a signature may). */
    public static String replaceBlank(String text) {
        return text == null ? "" : text.replaceAll("[\t\r\n]", "");
    }
}
