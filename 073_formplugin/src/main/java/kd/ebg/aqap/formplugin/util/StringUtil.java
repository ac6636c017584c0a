package kd.ebg.aqap.formplugin.util;

/**
 * Null and blank checks used by the form plug-ins.
 */
public class StringUtil {

    /**
     * True for null and for text of spaces only, so "  " counts as nil.
     */
    public static boolean isNil(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotNil(String str) {
        return !isNil(str);
    }

    /**
     * True for null and for "" only; "  " is not empty here.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
