// Replacement for the plug-in framework's (kd.ebg.egf) shared cache: an in-JVM map whose entries expire.
package kd.ebg.egf.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Text values by key, each with its own time to live. An expired entry reads as absent and is
 * dropped when met. Shared by every thread of the JVM.
 */
public final class CosmicCache {

    private static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();

    private CosmicCache() {
    }

    /** The value, or null when absent or expired. */
    public static String get(String key) {
        Entry e = live(key);
        return e == null ? null : e.value;
    }

    public static boolean contains(String key) {
        return live(key) != null;
    }

    public static void delete(String key) {
        ENTRIES.remove(key);
    }

    /** Sets the value for the given time, replacing any other. */
    public static void putWithExpire(String key, String value, long timeout, TimeUnit unit) {
        ENTRIES.put(key, new Entry(value, expiry(timeout, unit)));
    }

    /**
     * Sets the value for the given time unless a live value is already there.
     *
     * @return whether this call set it
     */
    public static boolean putIfAbsentWithExpire(String key, String value, long timeout, TimeUnit unit) {
        Entry fresh = new Entry(value, expiry(timeout, unit));
        while (true) {
            Entry old = ENTRIES.putIfAbsent(key, fresh);
            if (old == null) {
                return true;
            }
            if (!old.expired()) {
                return false;
            }
            if (ENTRIES.replace(key, old, fresh)) {
                return true;
            }
        }
    }

    private static Entry live(String key) {
        Entry e = ENTRIES.get(key);
        if (e != null && e.expired()) {
            ENTRIES.remove(key, e);
            return null;
        }
        return e;
    }

    private static long expiry(long timeout, TimeUnit unit) {
        return System.currentTimeMillis() + unit.toMillis(timeout);
    }

    private static final class Entry {
        final String value;
        final long expiresAt;

        Entry(String value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }

        boolean expired() {
            return System.currentTimeMillis() >= expiresAt;
        }
    }
}
