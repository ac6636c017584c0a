// Replacement for the plug-in framework's (kd.ebg.egf) fixed-length field helper.
package kd.ebg.egf.common.utils.string;

public final class StringLength {

    private StringLength() {
    }

    /**
     * The text brought to exactly {@code length} characters: a longer text is cut to its first
     * {@code length} characters, a shorter one is padded with {@code pad} on the right when
     * {@code padRight} holds, otherwise on the left ("93015", "0", 6, false gives "093015").
     * Null is taken as "".
     */
    public static String fixed(String str, String pad, int length, boolean padRight) {
        String s = str == null ? "" : str;
        if (s.length() >= length) {
            return s.substring(0, length);
        }
        String p = pad == null || pad.isEmpty() ? " " : pad;
        StringBuilder padding = new StringBuilder();
        while (padding.length() < length - s.length()) {
            padding.append(p);
        }
        padding.setLength(length - s.length());
        return padRight ? s + padding : padding + s;
    }
}
