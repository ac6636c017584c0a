package kd.ebg.aqap.banks.bosh.dc.utils;

import kd.ebg.egf.common.context.RequestContextUtils;

/**
 * Small helpers shared by the Bank of Shanghai services.
 */
public class CommonUtil {

    /**
     * Whether the login's signing and communication client is CFCA's (bank login key
     * "bankFront_choose" = "CFCA"); the default "normal" is the Koal client.
     */
    public static boolean isCFCA() {
        return "CFCA".equalsIgnoreCase(RequestContextUtils.getBankParameterValue("bankFront_choose"));
    }

    /**
     * The first {@code length} characters of the text; a shorter text is returned whole and null gives "".
     */
    public static String getSubString(String text, int length) {
        if (text == null) {
            return "";
        }
        return text.length() > length ? text.substring(0, length) : text;
    }
}
