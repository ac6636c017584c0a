package kd.ebg.aqap.banks.bochk.dc.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits free text into the fixed-width lines of the bank's multi-line fields (payment details,
 * addresses). A SWIFT line holds 35 positions; a character outside ASCII takes two of them.
 */
public class MultiLinesUtils {

    /** Positions of one line of a SWIFT-style field. */
    public static final int LINE_LENGTH = 35;

    /** Positions of one line of a Faster Payment (FPS) field, which counts characters, not bytes. */
    public static final int FPS_LINE_LENGTH = 35;

    /**
     * Lines of at most 35 positions, at most maxLines of them; text beyond the last line is cut.
     * Null or empty text gives no line.
     */
    public static List<String> build(String text, int maxLines) {
        List<String> lines = new ArrayList<>(maxLines);
        String rest = text == null ? "" : text.trim();
        while (!rest.isEmpty() && lines.size() < maxLines) {
            String line = truncateString(rest, LINE_LENGTH);
            lines.add(line);
            rest = rest.substring(line.length());
        }
        return lines;
    }

    /**
     * Like build, for FPS: every character, Chinese too, takes one position.
     */
    public static List<String> buildFPS(String text, int maxLines) {
        List<String> lines = new ArrayList<>(maxLines);
        String rest = text == null ? "" : text.trim();
        while (!rest.isEmpty() && lines.size() < maxLines) {
            int end = Math.min(FPS_LINE_LENGTH, rest.length());
            lines.add(rest.substring(0, end));
            rest = rest.substring(end);
        }
        return lines;
    }

    /**
     * Positions the text takes: one per ASCII character, two for any other; null takes none.
     */
    public static int computeLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }

    /**
     * The longest beginning of the text that takes at most maxLength positions ("" for null).
     */
    public static String truncateString(String text, int maxLength) {
        if (text == null) {
            return "";
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 0x80 ? 1 : 2;
            if (length > maxLength) {
                return text.substring(0, i);
            }
        }
        return text;
    }
}
