package kd.ebg.aqap.common.utils;

import java.math.BigDecimal;

/**
 * Formats the values that make up a detail's unique key, so the same value written differently by
 * the bank ("100.00", "100", " 1,00.0") gives the same key text.
 */
public class BankUniqueSeqUtil {

    private BankUniqueSeqUtil() {
    }

    /**
     * A number in its shortest plain form: grouping commas, spaces and a leading '+' dropped,
     * trailing zeros of the fraction removed, no exponent. "1,200.50" gives "1200.5", "0.00" gives
     * "0", "-3.10" gives "-3.1". Text that is not a number is returned trimmed but otherwise as
     * given; null stays null.
     */
    public static String parseNumber(String value) {
        if (value == null) {
            return null;
        }
        String text = value.trim().replace(",", "").replace(" ", "");
        if (text.startsWith("+")) {
            text = text.substring(1);
        }
        if (text.isEmpty()) {
            return text;
        }
        try {
            BigDecimal number = new BigDecimal(text);
            if (number.signum() == 0) {
                return "0";
            }
            return number.stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return value.trim();
        }
    }
}
