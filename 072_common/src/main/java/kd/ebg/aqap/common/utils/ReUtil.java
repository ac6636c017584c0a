package kd.ebg.aqap.common.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Regular expression checks with compiled patterns kept for reuse.
 */
public class ReUtil {

    private static final Map<String, Pattern> PATTERNS = new ConcurrentHashMap<>(16);

    private ReUtil() {
    }

    /**
     * Whether the whole content matches the regular expression: isMatch("^\\d{1,12}$", "1023")
     * is true. A null regex or content gives false.
     */
    public static boolean isMatch(String regex, CharSequence content) {
        if (regex == null || content == null) {
            return false;
        }
        Pattern pattern = PATTERNS.computeIfAbsent(regex, Pattern::compile);
        return pattern.matcher(content).matches();
    }
}
