// Replacement for the plug-in framework's (kd.ebg.egf) java.util.Date helper.
package kd.ebg.egf.common.utils.datetime;

import java.text.ParseException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;

import kd.ebg.egf.common.exception.EBServiceException;

/**
 * Dates as java.util.Date. Defaults: a date is "yyyyMMdd", a date-time "yyyyMMddHHmmss".
 */
public final class DateUtil {

    public static final String DATE_PATTERN = "yyyyMMdd";

    public static final String DATE_TIME_PATTERN = "yyyyMMddHHmmss";

    /** The text form of {@link #transTimeZoneSystemToUser}. */
    public static final String DISPLAY_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateUtil() {
    }

    public static String formatDate(Date date) {
        return DateTimeUtils.format(date, DATE_PATTERN);
    }

    public static String formatDate(Date date, String pattern) {
        return DateTimeUtils.format(date, pattern);
    }

    public static String formatDateTime(Date date) {
        return DateTimeUtils.format(date, DATE_TIME_PATTERN);
    }

    /** Reads the text with the pattern; an EBServiceException when it does not fit. */
    public static Date string2Date(String text, String pattern) {
        try {
            return DateTimeUtils.parseDate(text, pattern);
        } catch (ParseException e) {
            throw new EBServiceException(e.getMessage(), e);
        }
    }

    /** The same time of day, {@code days} days later (earlier when negative). */
    public static Date getNextDay(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    /** Whether {@code date} is strictly before {@code other}. */
    public static boolean isBefore(Date date, Date other) {
        return date.before(other);
    }

    /** Whether both fall on the same calendar day (system time zone). */
    public static boolean isSameDay(Date a, Date b) {
        if (a == null || b == null) {
            return false;
        }
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The system time shown in the user's time zone, as "yyyy-MM-dd HH:mm:ss". The user's zone is
     * the system property {@code kd.userTimeZone} when set, otherwise the system zone.
     */
    public static String transTimeZoneSystemToUser(LocalDateTime systemTime) {
        ZoneId userZone = ZoneId.systemDefault();
        String tz = System.getProperty("kd.userTimeZone");
        if (tz != null && !tz.isEmpty()) {
            userZone = ZoneId.of(tz);
        }
        return systemTime.atZone(ZoneId.systemDefault()).withZoneSameInstant(userZone).toLocalDateTime()
                .format(DateTimeFormatter.ofPattern(DISPLAY_PATTERN));
    }
}
