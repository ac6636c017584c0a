// Replacement for the plug-in framework's (kd.ebg.egf) small string toolkit (blank tests, joining, "{}" templates).
package kd.ebg.egf.common.utils.string;

/**
 * String shortcuts. {@link #format} fills "{}" placeholders in order, like a log message.
 */
public final class StrUtil {

    private StrUtil() {
    }

    /** Null or "". */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /** Not null and holding at least one non-whitespace character. */
    public static boolean isNotBlank(CharSequence str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static String nullToEmpty(CharSequence str) {
        return str == null ? "" : str.toString();
    }

    /** The non-null parts joined with the separator. */
    public static String join(CharSequence separator, Object... parts) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        if (parts != null) {
            for (Object p : parts) {
                if (p == null) {
                    continue;
                }
                if (!first && separator != null) {
                    sb.append(separator);
                }
                sb.append(p);
                first = false;
            }
        }
        return sb.toString();
    }

    /**
     * Replaces each "{}" in the template by the next argument (null as "null"); placeholders
     * without an argument stay as they are, and "\{}" is written as a literal "{}".
     */
    public static String format(CharSequence template, Object... args) {
        if (template == null) {
            return "null";
        }
        String t = template.toString();
        if (args == null || args.length == 0) {
            return t;
        }
        StringBuilder sb = new StringBuilder(t.length() + 16 * args.length);
        int argIndex = 0;
        int i = 0;
        while (i < t.length()) {
            int at = t.indexOf("{}", i);
            if (at < 0 || argIndex >= args.length) {
                sb.append(t, i, t.length());
                break;
            }
            if (at > 0 && t.charAt(at - 1) == '\\') {
                sb.append(t, i, at - 1).append("{}");
                i = at + 2;
                continue;
            }
            sb.append(t, i, at).append(String.valueOf(args[argIndex++]));
            i = at + 2;
        }
        return sb.toString();
    }

    public static StringBuilder builder() {
        return new StringBuilder();
    }
}
