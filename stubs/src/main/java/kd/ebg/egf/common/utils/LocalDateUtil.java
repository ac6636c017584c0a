// Replacement for the plug-in framework's (kd.ebg.egf) java.time helper (bank message dates).
package kd.ebg.egf.common.utils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

/**
 * Dates as bank messages write them. Defaults: a date is "yyyyMMdd", a date-time
 * "yyyyMMddHHmmss". The readers without a pattern also accept the other usual forms (see
 * {@link DTFactoryUtil}).
 */
public final class LocalDateUtil {

    public static final String DATE_PATTERN = "yyyyMMdd";

    public static final String DATE_TIME_PATTERN = "yyyyMMddHHmmss";

    private LocalDateUtil() {
    }

    public static String formatDate(LocalDate date) {
        return formatDate(date, DATE_PATTERN);
    }

    public static String formatDate(LocalDate date, String pattern) {
        return date == null ? null : date.format(DateTimeFormatter.ofPattern(pattern));
    }

    public static String formatDate(LocalDateTime dateTime, String pattern) {
        return dateTime == null ? null : dateTime.format(DateTimeFormatter.ofPattern(pattern));
    }

    public static String formatLocalDateTime(LocalDateTime dateTime, String pattern) {
        return formatDate(dateTime, pattern);
    }

    /** Reads "yyyyMMdd" (or another usual date form); null or blank gives null. */
    public static LocalDate parserDate(String text) {
        return DTFactoryUtil.parseDate(text);
    }

    public static LocalDate parserDate(String text, String pattern) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern(pattern));
    }

    /** Reads "yyyyMMddHHmmss" (or another usual date-time form); null or blank gives null. */
    public static LocalDateTime parseDateTime(String text) {
        return DTFactoryUtil.parseDateTime(text);
    }

    public static LocalDateTime date2LocalDateTime(Date date) {
        return date == null ? null : LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
    }
}
