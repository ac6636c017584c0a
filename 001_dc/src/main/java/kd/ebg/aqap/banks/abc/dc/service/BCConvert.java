package kd.ebg.aqap.banks.abc.dc.service;

/**
 * Full-width (全角) to half-width (半角) characters: the bank's postscripts may carry full-width
 * letters, digits and signs (e.g. "＿ＫＤ＿"), which are read as their ASCII forms.
 */
public class BCConvert {

    private static final char FULL_WIDTH_FIRST = '\uFF01';
    private static final char FULL_WIDTH_LAST = '\uFF5E';
    private static final int OFFSET = 0xFEE0;
    private static final char FULL_WIDTH_SPACE = '\u3000';

    /**
     * The text with its full-width characters turned half-width; null stays null.
     */
    public static String qj2bj(String src) {
        if (src == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(src.length());
        for (char c : src.toCharArray()) {
            if (c >= FULL_WIDTH_FIRST && c <= FULL_WIDTH_LAST) {
                sb.append((char) (c - OFFSET));
            } else if (c == FULL_WIDTH_SPACE) {
                sb.append(' ');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
