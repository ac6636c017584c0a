package kd.ebg.aqap.common.core.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Serial numbers for bank requests: the current time followed by a counter shared by all forms.
 * Within one JVM a number repeats only if the counter wraps inside one time unit (more than 1000
 * numbers in a millisecond for genSequence, more than 10000 in a second for the 16 and 18 digit
 * forms).
 */
public class Sequence {

    private static final DateTimeFormatter MILLIS = DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS");
    private static final DateTimeFormatter SECONDS_SHORT = DateTimeFormatter.ofPattern("yyMMddHHmmss");
    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private static final char[] BASE36 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /**
     * One counter for all forms; each form keeps only as many low digits as it has room for.
     */
    private static final AtomicLong COUNTER = new AtomicLong();

    private Sequence() {
    }

    /**
     * 20 digits: yyyyMMddHHmmssSSS and a three-digit counter, e.g. "20240102030405678001".
     */
    public static String genSequence() {
        return LocalDateTime.now().format(MILLIS) + digits(next(), 3);
    }

    /**
     * 16 characters: yyMMddHHmmss and four upper-case letters or digits (base 36 counter), e.g.
     * "2401020304050A1Z".
     */
    public static String gen16Sequence() {
        return LocalDateTime.now().format(SECONDS_SHORT) + base36(next(), 4);
    }

    /**
     * 16 digits only: yyMMddHHmmss and a four-digit counter, for fields that take numbers only.
     */
    public static String gen16NumSequence() {
        return LocalDateTime.now().format(SECONDS_SHORT) + digits(next(), 4);
    }

    /**
     * 18 digits: yyyyMMddHHmmss and a four-digit counter, e.g. "202401020304050001".
     */
    public static String gen18Sequence() {
        return LocalDateTime.now().format(SECONDS) + digits(next(), 4);
    }

    private static long next() {
        return COUNTER.incrementAndGet() & Long.MAX_VALUE;
    }

    private static String digits(long value, int width) {
        long mod = 1;
        for (int i = 0; i < width; i++) {
            mod *= 10;
        }
        StringBuilder sb = new StringBuilder(Long.toString(value % mod));
        while (sb.length() < width) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    private static String base36(long value, int width) {
        char[] out = new char[width];
        long v = value;
        for (int i = width - 1; i >= 0; i--) {
            out[i] = BASE36[(int) (v % 36)];
            v /= 36;
        }
        return new String(out);
    }
}
