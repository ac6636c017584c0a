// Replacement for the plug-in framework's (kd.ebg.egf) java.util.Date formatter.
package kd.ebg.egf.common.utils.datetime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateTimeUtils {

    private DateTimeUtils() {
    }

    /** The date written with the pattern (null gives null). */
    public static String format(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    /** Reads the whole text with the pattern (strictly: no rolling of out-of-range fields). */
    public static Date parseDate(String text, String pattern) throws ParseException {
        if (text == null) {
            throw new ParseException("null date text", 0);
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        java.text.ParsePosition pos = new java.text.ParsePosition(0);
        Date d = format.parse(text.trim(), pos);
        if (d == null || pos.getIndex() != text.trim().length()) {
            throw new ParseException("Unparseable date: \"" + text + "\" (" + pattern + ")", pos.getErrorIndex() < 0 ? pos.getIndex() : pos.getErrorIndex());
        }
        return d;
    }
}
