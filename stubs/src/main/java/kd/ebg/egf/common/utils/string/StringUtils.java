// Replacement for the plug-in framework's (kd.ebg.egf) string helper.
package kd.ebg.egf.common.utils.string;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSON;

/**
 * String tests and splitting used across the bank plug-ins.
 */
public final class StringUtils {

    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

    /** A mainland mobile number: 11 digits starting with 1 and a second digit 3-9. */
    private static final Pattern CHINA_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    private StringUtils() {
    }

    /** Null or "" (a string of spaces is not empty). */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Null-safe, case-insensitive equality: two nulls are equal. */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * Splits at every occurrence of the separator (taken literally, not as a pattern) and keeps
     * every field, empty ones included: "a||c|" gives ["a", "", "c", ""]. Null gives null, "" an
     * empty array; an empty separator gives the text as the single field.
     */
    public static String[] split(String str, String separator) {
        if (str == null) {
            return null;
        }
        if (str.isEmpty()) {
            return new String[0];
        }
        if (separator == null || separator.isEmpty()) {
            return new String[]{str};
        }
        List<String> parts = new ArrayList<>();
        int from = 0;
        int at;
        while ((at = str.indexOf(separator, from)) >= 0) {
            parts.add(str.substring(from, at));
            from = at + separator.length();
        }
        parts.add(str.substring(from));
        return parts.toArray(new String[0]);
    }

    /** The non-null parts joined with one space between them. */
    public static String catWithSpace(String... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (String p : parts) {
                if (p == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(p);
            }
        }
        return sb.toString();
    }

    /** Normalized text: null becomes "", otherwise the text trimmed. */
    public static String norm(String str) {
        return str == null ? "" : str.trim();
    }

    /** The bytes read as UTF-8 text (null gives null). */
    public static String byteToString(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** Whether the text holds at least one Chinese character. */
    public static boolean containsChinese(String str) {
        return str != null && CHINESE.matcher(str).find();
    }

    /** Whether the text is a mainland China mobile number. */
    public static boolean isChinaPhoneLegal(String str) {
        return str != null && CHINA_PHONE.matcher(str.trim()).matches();
    }

    /** Whether the text is a JSON object or array. */
    public static boolean isJsonString(String str) {
        if (str == null) {
            return false;
        }
        String s = str.trim();
        if (!(s.startsWith("{") && s.endsWith("}")) && !(s.startsWith("[") && s.endsWith("]"))) {
            return false;
        }
        try {
            JSON.parse(s);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
