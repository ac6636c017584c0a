package kd.ebg.aqap.banks.abc.dc.service.curandfixed.utils;

/**
 * Finds a deposit's record among the fields of a bank batch file (records of FieldNum fields
 * each, one after the other).
 */
public class PriCafUtil {

    /**
     * The index of the first field of the first record whose field at {@code offset} equals
     * {@code key} (blanks around the field ignored), or -1 when none does.
     */
    public static int indexOf(String[] fields, int fieldNum, int offset, String key) {
        if (fields == null || key == null || fieldNum <= 0) {
            return -1;
        }
        for (int start = 0; start + offset < fields.length; start += fieldNum) {
            String value = fields[start + offset];
            if (value != null && key.trim().equals(value.trim())) {
                return start;
            }
        }
        return -1;
    }
}
