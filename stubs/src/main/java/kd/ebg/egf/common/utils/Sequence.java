// Replacement for the plug-in framework's (kd.ebg.egf) serial-number generator.
package kd.ebg.egf.common.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Numeric serial numbers for bank messages: a timestamp followed by a counter, unique and
 * increasing within this JVM. When the counter of a second runs out, the next second's stamp is
 * used ahead of the clock.
 * <ul>
 * <li>{@link #genSequence()}: 20 digits, yyyyMMddHHmmss + 6</li>
 * <li>{@link #gen18Sequence()}: 18 digits, yyMMddHHmmss + 6</li>
 * <li>{@link #gen16Sequence()}: 16 digits, yyMMddHHmmss + 4</li>
 * <li>{@link #gen14Sequence()}: 14 digits, yyMMddHHmmss + 2</li>
 * </ul>
 */
public final class Sequence {

    private static final Generator SEQ20 = new Generator("yyyyMMddHHmmss", 6);
    private static final Generator SEQ18 = new Generator("yyMMddHHmmss", 6);
    private static final Generator SEQ16 = new Generator("yyMMddHHmmss", 4);
    private static final Generator SEQ14 = new Generator("yyMMddHHmmss", 2);

    private Sequence() {
    }

    public static String genSequence() {
        return SEQ20.next();
    }

    public static String gen18Sequence() {
        return SEQ18.next();
    }

    public static String gen16Sequence() {
        return SEQ16.next();
    }

    public static String gen14Sequence() {
        return SEQ14.next();
    }

    private static final class Generator {
        private final DateTimeFormatter stamp;
        private final int digits;
        private final long limit;
        private LocalDateTime second;
        private long counter;

        Generator(String pattern, int digits) {
            this.stamp = DateTimeFormatter.ofPattern(pattern);
            this.digits = digits;
            long l = 1;
            for (int i = 0; i < digits; i++) {
                l *= 10;
            }
            this.limit = l;
        }

        synchronized String next() {
            LocalDateTime now = LocalDateTime.now().withNano(0);
            if (second == null || now.isAfter(second)) {
                second = now;
                counter = 0;
            } else if (++counter >= limit) {
                second = second.plusSeconds(1);
                counter = 0;
            }
            String c = Long.toString(counter);
            StringBuilder sb = new StringBuilder(stamp.format(second));
            for (int i = c.length(); i < digits; i++) {
                sb.append('0');
            }
            return sb.append(c).toString();
        }
    }
}
