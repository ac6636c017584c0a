// Stand-in for the host platform's string helper (kd.bos.dataentity).
package kd.bos.dataentity.utils;

import com.alibaba.fastjson.JSON;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Blank: null, or a value whose text is blank. */
    public static boolean isBlank(Object o) {
        return o == null || isBlank(o.toString());
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** True when the text parses as a JSON object or array. */
    public static boolean isJsonString(String s) {
        if (isBlank(s)) {
            return false;
        }
        String t = s.trim();
        if (!(t.startsWith("{") || t.startsWith("["))) {
            return false;
        }
        try {
            JSON.parse(t);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
