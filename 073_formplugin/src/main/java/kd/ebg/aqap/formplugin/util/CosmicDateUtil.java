package kd.ebg.aqap.formplugin.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Turns dates picked in the page's filters into the "yyyy-MM-dd HH:mm:ss" text the plug-ins keep in the page cache.
 */
public class CosmicDateUtil {

    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String timeTranslate(Date date) {
        return new SimpleDateFormat(DATE_TIME_FORMAT).format(date);
    }

    /**
     * For an exclusive end such as the next day's 00:00:00: the text of one minute earlier, so the range stays
     * inside the day (e.g. 2024-05-02 00:00:00 gives 2024-05-01 23:59:00).
     */
    public static String timeTranslateBeforeMinute(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MINUTE, -1);
        return timeTranslate(calendar.getTime());
    }
}
