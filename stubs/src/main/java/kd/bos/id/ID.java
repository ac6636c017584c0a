// Stand-in for the host platform's id generator (kd.bos): time-ordered long ids.
package kd.bos.id;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

/** An id is the creation time in milliseconds shifted left 20 bits plus a counter within that millisecond. */
public final class ID {

    private static final int COUNTER_BITS = 20;
    private static long lastMillis;
    private static long counter;

    private ID() {
    }

    public static synchronized long genLongId() {
        long now = System.currentTimeMillis();
        if (now > lastMillis) {
            lastMillis = now;
            counter = 0;
        } else if (++counter >= (1L << COUNTER_BITS)) {
            lastMillis++;
            counter = 0;
        }
        return (lastMillis << COUNTER_BITS) | counter;
    }

    public static String genStringId() {
        return String.valueOf(genLongId());
    }

    /** The ids that can be generated on the day of the given date (system time zone). */
    public static IDRange getIDRangeOfDay(Date date) {
        LocalDate day = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        long start = day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long end = day.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return new IDRange(start << COUNTER_BITS, (end << COUNTER_BITS) - 1);
    }
}
