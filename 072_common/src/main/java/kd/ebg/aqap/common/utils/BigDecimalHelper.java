package kd.ebg.aqap.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amount helpers for bank messages: amounts have two decimals and round half up.
 */
public class BigDecimalHelper {

    /**
     * Zero with two decimals, "0.00".
     */
    public static final BigDecimal ZERO = new BigDecimal("0.00");

    private static final int SCALE = 2;

    private BigDecimalHelper() {
    }

    /**
     * dividend / divisor with two decimals, half up: div(12345, 100.00) gives 123.45. A null
     * operand gives null; division by zero throws ArithmeticException.
     */
    public static BigDecimal div(BigDecimal dividend, BigDecimal divisor) {
        if (dividend == null || divisor == null) {
            return null;
        }
        return dividend.divide(divisor, SCALE, RoundingMode.HALF_UP);
    }

    /**
     * The same division on text amounts: div("12345", "100.00") gives 123.45. Blank text gives
     * null; text that is not a number throws NumberFormatException.
     */
    public static BigDecimal div(String dividend, String divisor) {
        return div(str2BigDecimal(dividend), str2BigDecimal(divisor));
    }

    /**
     * The amount as plain text with exactly two decimals, half up: 12.3 gives "12.30", 1E+3 gives
     * "1000.00". Null gives "0.00".
     */
    public static String plain2(BigDecimal amount) {
        if (amount == null) {
            return ZERO.toPlainString();
        }
        return amount.setScale(SCALE, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Reads a bank amount: spaces and grouping commas are ignored and a sign may lead or trail
     * ("1,234.50", "+12", "12.00-"). Blank text gives null; anything else that is not a number
     * throws NumberFormatException.
     */
    public static BigDecimal str2BigDecimal(String text) {
        if (text == null) {
            return null;
        }
        String value = text.trim().replace(",", "").replace(" ", "");
        if (value.isEmpty()) {
            return null;
        }
        boolean negative = false;
        if (value.endsWith("-") || value.endsWith("+")) {
            negative = value.endsWith("-");
            value = value.substring(0, value.length() - 1);
        }
        if (value.startsWith("+")) {
            value = value.substring(1);
        }
        BigDecimal result = new BigDecimal(value);
        return negative ? result.negate() : result;
    }

    /**
     * Reads a balance the same way as {@link #str2BigDecimal(String)}, with a credit/debit mark
     * allowed at either end ("CR100.00" is 100.00, "100.00DR" is -100.00). Blank text gives null
     * when emptyAsNull is set and 0.00 otherwise.
     */
    public static BigDecimal str2BigDecimalForBalance(String text, boolean emptyAsNull) {
        String value = text == null ? "" : text.trim().toUpperCase();
        boolean debit = false;
        if (value.startsWith("DR") || value.endsWith("DR")) {
            debit = true;
            value = value.startsWith("DR") ? value.substring(2) : value.substring(0, value.length() - 2);
        } else if (value.startsWith("CR") || value.endsWith("CR")) {
            value = value.startsWith("CR") ? value.substring(2) : value.substring(0, value.length() - 2);
        }
        BigDecimal result = str2BigDecimal(value);
        if (result == null) {
            return emptyAsNull ? null : ZERO;
        }
        return debit ? result.negate() : result;
    }
}
