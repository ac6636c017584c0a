// Replacement for the plug-in framework's (kd.ebg.egf) date/time text reader.
package kd.ebg.egf.common.utils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;

/**
 * Reads dates and times written in the usual forms: "yyyy-MM-dd HH:mm:ss[.S...]",
 * ISO "yyyy-MM-dd'T'HH:mm:ss[.S...][offset]", "yyyy/MM/dd HH:mm:ss", "yyyyMMddHHmmss[SSS]",
 * "yyyyMMdd HHmmss" and the date-only forms "yyyy-MM-dd", "yyyy/MM/dd", "yyyyMMdd" (a date alone
 * is read as its start of day). Null or blank text gives null; other text that fits no form throws
 * DateTimeParseException.
 */
public final class DTFactoryUtil {

    private static final DateTimeFormatter[] DATE_TIMES = {
            fraction("yyyy-MM-dd HH:mm:ss"),
            fraction("yyyy/MM/dd HH:mm:ss"),
            fraction("yyyy-MM-dd'T'HH:mm:ss"),
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"),
            DateTimeFormatter.ofPattern("yyyyMMdd HHmmss"),
            DateTimeFormatter.ofPattern("yyyyMMdd HH:mm:ss"),
            fraction("yyyyMMdd'T'HH:mm:ss"),
            new DateTimeFormatterBuilder().appendPattern("yyyyMMddHHmmss")
                    .appendValue(ChronoField.MILLI_OF_SECOND, 3).toFormatter(),
            new DateTimeFormatterBuilder().appendPattern("yyyyMMddHHmmss").toFormatter(),
            new DateTimeFormatterBuilder().appendPattern("yyyyMMddHHmm").toFormatter(),
    };

    private static final DateTimeFormatter[] DATES = {
            DateTimeFormatter.ofPattern("yyyy-MM-dd"),
            DateTimeFormatter.ofPattern("yyyy/MM/dd"),
            DateTimeFormatter.ofPattern("yyyyMMdd"),
            DateTimeFormatter.ofPattern("yyyy.MM.dd"),
    };

    private DTFactoryUtil() {
    }

    public static LocalDateTime parseDateTime(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        LocalDateTime t = tryDateTime(text.trim());
        if (t == null) {
            throw new DateTimeParseException("Unparseable date-time: " + text, text, 0);
        }
        return t;
    }

    public static LocalDate parseDate(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        LocalDate d = tryDate(text.trim());
        if (d == null) {
            throw new DateTimeParseException("Unparseable date: " + text, text, 0);
        }
        return d;
    }

    /** The date-time the text holds, or null. */
    static LocalDateTime tryDateTime(String s) {
        for (DateTimeFormatter f : DATE_TIMES) {
            try {
                return LocalDateTime.parse(s, f);
            } catch (DateTimeParseException e) {
                // next form
            }
        }
        try {
            return OffsetDateTime.parse(s).toLocalDateTime();
        } catch (DateTimeParseException e) {
            // next form
        }
        LocalDate d = tryDateOnly(s);
        return d == null ? null : d.atTime(LocalTime.MIDNIGHT);
    }

    /** The date the text holds (the date part of a date-time too), or null. */
    static LocalDate tryDate(String s) {
        LocalDate d = tryDateOnly(s);
        if (d != null) {
            return d;
        }
        LocalDateTime t = tryDateTime(s);
        return t == null ? null : t.toLocalDate();
    }

    private static LocalDate tryDateOnly(String s) {
        for (DateTimeFormatter f : DATES) {
            try {
                return LocalDate.parse(s, f);
            } catch (DateTimeParseException e) {
                // next form
            }
        }
        return null;
    }

    private static DateTimeFormatter fraction(String pattern) {
        return new DateTimeFormatterBuilder().appendPattern(pattern)
                .optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 1, 9, true).optionalEnd()
                .toFormatter();
    }
}
