// Replacement for the plug-in framework's (kd.ebg.egf) path sanitizer.
package kd.ebg.egf.common.utils.file;

/**
 * Cleans a file path taken from configuration or messages: only letters, digits, whitespace and
 * the characters of ordinary paths ({@code / \ : . _ - ~ ( ) @ + , #}) are kept; anything else
 * (control characters, quotes, wildcards, pipes, NUL...) is dropped.
 */
public final class CleanPathUtil {

    private static final String ALLOWED = "/\\:._-~()@+,# ";

    private CleanPathUtil() {
    }

    public static String cleanString(String path) {
        if (path == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(path.length());
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (Character.isLetterOrDigit(c) || ALLOWED.indexOf(c) >= 0) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
