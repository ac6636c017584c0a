package kd.ebg.aqap.common.utils;

import java.math.BigDecimal;

/**
 * Formats the amounts that make up a detail's unique key (DetailUniqueTypeEnum.BIGDECIMAL), so the
 * same amount written differently by the bank ("100.00", "100", " 1,00.0") gives the same key text.
 */
public class BankUniqueSeqUtil {

    private BankUniqueSeqUtil() {
    }

    /**
     * An amount multiplied by 100 with the decimal point dropped: grouping commas, spaces and a
     * leading '+' are ignored, so "12.34" and "+12.340" give "1234", "1,200.5" gives "120050", "0.00"
     * gives "0". Text that is not a number is returned trimmed but otherwise as given; null stays null.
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
            BigDecimal number = new BigDecimal(text).movePointRight(2);
            if (number.signum() == 0) {
                return "0";
            }
            return number.stripTrailingZeros().toPlainString().replace(".", "");
        } catch (NumberFormatException e) {
            return value.trim();
        }
    }
}
