package kd.ebg.aqap.common.model.transform;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Conversions between stored property values and model field types, shared by the transformers
 * and repositories of this package's models.
 *
 * Readers return null for an absent property, so a model field keeps its own default then. Times
 * are stored as java.util.Date in the JVM's default zone; a LocalDate is stored as the start of
 * its day.
 */
public final class TransFormUtil {

    private TransFormUtil() {
    }

    /**
     * Reads one property with reader and hands a non-null result to setter. A null result leaves
     * the model untouched, so setters that do not accept null are never given one.
     */
    public static <T> void copy(DynamicObject dynamicObject, String property,
                                BiFunction<DynamicObject, String, T> reader, Consumer<T> setter) {
        T value = reader.apply(dynamicObject, property);
        if (value != null) {
            setter.accept(value);
        }
    }

    public static String str(DynamicObject dynamicObject, String property) {
        Object value = dynamicObject.get(property);
        return value == null ? null : dynamicObject.getString(property);
    }

    /**
     * Like str, but blank text (such as the single space a reserved field reads as when empty)
     * gives null.
     */
    public static String text(DynamicObject dynamicObject, String property) {
        String value = str(dynamicObject, property);
        return value == null || value.trim().isEmpty() ? null : value;
    }

    public static Integer integer(DynamicObject dynamicObject, String property) {
        return isAbsent(dynamicObject.get(property)) ? null : dynamicObject.getInt(property);
    }

    public static Long longValue(DynamicObject dynamicObject, String property) {
        return isAbsent(dynamicObject.get(property)) ? null : dynamicObject.getLong(property);
    }

    public static Boolean bool(DynamicObject dynamicObject, String property) {
        return isAbsent(dynamicObject.get(property)) ? null : dynamicObject.getBoolean(property);
    }

    public static BigDecimal decimal(DynamicObject dynamicObject, String property) {
        return isAbsent(dynamicObject.get(property)) ? null : dynamicObject.getBigDecimal(property);
    }

    /** An amount as the host's money field keeps it: at two decimals. */
    public static BigDecimal money(BigDecimal amount) {
        return amount == null ? null : amount.setScale(2, RoundingMode.HALF_UP);
    }

    public static BigDecimal money(DynamicObject dynamicObject, String property) {
        return money(decimal(dynamicObject, property));
    }

    public static LocalDateTime dateTime(DynamicObject dynamicObject, String property) {
        if (isAbsent(dynamicObject.get(property))) {
            return null;
        }
        Date date = dynamicObject.getDate(property);
        return date == null ? null : LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
    }

    public static LocalDate date(DynamicObject dynamicObject, String property) {
        LocalDateTime dateTime = dateTime(dynamicObject, property);
        return dateTime == null ? null : dateTime.toLocalDate();
    }

    public static Date toDate(LocalDateTime dateTime) {
        return dateTime == null ? null : Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
    }

    public static Date toDate(LocalDate date) {
        return date == null ? null : Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /**
     * The stored form of a model id: a number when the text is all digits, otherwise the text
     * itself. Blank gives null, so the store assigns a new id on save.
     */
    public static Object toId(String id) {
        if (id == null || id.trim().isEmpty()) {
            return null;
        }
        String trimmed = id.trim();
        if (trimmed.length() <= 18 && trimmed.chars().allMatch(Character::isDigit)) {
            return Long.parseLong(trimmed);
        }
        return trimmed;
    }

    private static boolean isAbsent(Object value) {
        return value == null || (value instanceof String && ((String) value).trim().isEmpty());
    }
}
