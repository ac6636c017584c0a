// Replacement for the plug-in framework's (kd.ebg.egf) sequence numbers of the bank frame.
package kd.ebg.egf.common.framework.frame;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Unique sequence numbers (same as {@link kd.ebg.egf.common.utils.Sequence}) and short rolling
 * counters of a fixed width.
 */
public class Sequence {

    private static final AtomicLong COUNTER = new AtomicLong(System.currentTimeMillis() % 1000000L);

    private Sequence() {
    }

    /** 20 digits, unique and increasing in the JVM. */
    public static String genSequence() {
        return kd.ebg.egf.common.utils.Sequence.genSequence();
    }

    /** 18 digits, unique and increasing in the JVM. */
    public static String gen18Sequence() {
        return kd.ebg.egf.common.utils.Sequence.gen18Sequence();
    }

    /** The next value of a rolling counter, zero-padded to {@code length} digits. */
    public static String getAutoincrementNumber(int length) {
        long mod = 1;
        for (int i = 0; i < length && mod < Long.MAX_VALUE / 10; i++) {
            mod *= 10;
        }
        long n = Math.floorMod(COUNTER.incrementAndGet(), mod);
        StringBuilder sb = new StringBuilder(Long.toString(n));
        while (sb.length() < length) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }
}
