package kd.ebg.aqap.banks.scbsg.h2h.services.utils;

/** Text helpers of the SCB host-to-host files. */
public class SCB_H2H_Utils {

    /** The text trimmed and cut to at most length characters (pain.001 MaxNNNText); null gives "". */
    public static String formatStringByLength(String text, int length) {
        if (text == null) {
            return "";
        }
        String trimmed = text.trim();
        return trimmed.length() > length ? trimmed.substring(0, length) : trimmed;
    }
}
