// Replacement for the plug-in framework's (kd.ebg.egf) low-code object-to-map reader (request side of a match).
package kd.ebg.egf.common.codeless.ParserUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ParserToMapUtil {

    private ParserToMapUtil() {
    }

    /**
     * The object's values of the given fields as text, by field name: dates with the pattern,
     * decimals without exponent, other values by toString; null values and static fields are left
     * out.
     */
    public static Map<String, String> getCommonMap(Field[] fields, String datePattern, Object object) {
        Map<String, String> out = new LinkedHashMap<>();
        if (fields == null || object == null) {
            return out;
        }
        for (Field f : fields) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            Object v;
            try {
                f.setAccessible(true);
                v = f.get(object);
            } catch (IllegalAccessException | RuntimeException e) {
                continue;
            }
            if (v != null) {
                out.put(f.getName(), text(v, datePattern));
            }
        }
        return out;
    }

    private static String text(Object v, String pattern) {
        if (v instanceof LocalDate) {
            return ((LocalDate) v).format(DateTimeFormatter.ofPattern(pattern));
        }
        if (v instanceof LocalDateTime) {
            return ((LocalDateTime) v).format(DateTimeFormatter.ofPattern(pattern));
        }
        if (v instanceof Date) {
            return new SimpleDateFormat(pattern).format((Date) v);
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        return String.valueOf(v);
    }
}
