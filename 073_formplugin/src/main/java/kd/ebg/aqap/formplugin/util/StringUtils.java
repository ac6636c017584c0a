package kd.ebg.aqap.formplugin.util;

/**
 * Null-safe string compares and emptiness checks used by the form plug-ins.
 */
public class StringUtils {

    /**
     * True for null and for "" only.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Two nulls are equal; a null never equals a text.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
