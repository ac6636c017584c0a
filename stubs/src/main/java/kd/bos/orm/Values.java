// Stand-in helper for the host platform's ORM (kd.bos): loose value conversion and comparison for the in-memory store.
package kd.bos.orm;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;

public final class Values {

    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyyMMddHHmmss", "yyyyMMdd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"};

    private Values() {
    }

    public static String toStr(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof String) {
            return (String) v;
        }
        if (v instanceof Date || v instanceof LocalDateTime || v instanceof Instant) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(toDate(v));
        }
        if (v instanceof LocalDate) {
            return v.toString();
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        if (v instanceof DynamicObject) {
            return toStr(((DynamicObject) v).getPkValue());
        }
        if (v instanceof LocaleString) {
            return ((LocaleString) v).getLocaleValue();
        }
        return v.toString();
    }

    public static BigDecimal toBigDecimal(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (v instanceof DynamicObject) {
            return toBigDecimal(((DynamicObject) v).getPkValue());
        }
        if (v instanceof Date) {
            return BigDecimal.valueOf(((Date) v).getTime());
        }
        String s = toStr(v).trim();
        if (s.isEmpty()) {
            return null;
        }
        return new BigDecimal(s);
    }

    public static long toLong(Object v) {
        BigDecimal d = toBigDecimal(v);
        return d == null ? 0L : d.longValue();
    }

    public static int toInt(Object v) {
        BigDecimal d = toBigDecimal(v);
        return d == null ? 0 : d.intValue();
    }

    public static boolean toBool(Object v) {
        if (v == null) {
            return false;
        }
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue() != 0;
        }
        String s = toStr(v).trim();
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    public static Date toDate(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof Date) {
            return (Date) v;
        }
        if (v instanceof LocalDateTime) {
            return Date.from(((LocalDateTime) v).atZone(ZoneId.systemDefault()).toInstant());
        }
        if (v instanceof LocalDate) {
            return Date.from(((LocalDate) v).atStartOfDay(ZoneId.systemDefault()).toInstant());
        }
        if (v instanceof Instant) {
            return Date.from((Instant) v);
        }
        if (v instanceof Number) {
            return new Date(((Number) v).longValue());
        }
        return parseDate(toStr(v));
    }

    /** Parses the usual date texts; null when the text is none of them. */
    public static Date parseDate(String s) {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        String t = s.trim();
        for (String p : DATE_PATTERNS) {
            if (t.length() != p.replace("'", "").length()) {
                continue;
            }
            SimpleDateFormat f = new SimpleDateFormat(p, Locale.ROOT);
            f.setLenient(false);
            try {
                return f.parse(t);
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    /** The comparable form of a value: BigDecimal, Instant or String (null stays null). */
    private static Object norm(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof DynamicObject) {
            return norm(((DynamicObject) v).getPkValue());
        }
        if (v instanceof Enum) {
            return ((Enum<?>) v).name();
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        if (v instanceof Date || v instanceof LocalDate || v instanceof LocalDateTime) {
            return toDate(v).toInstant();
        }
        if (v instanceof Instant) {
            return v;
        }
        return toStr(v);
    }

    /** Both null gives true; otherwise {@link #compare} is 0. */
    public static boolean same(Object a, Object b) {
        Integer c = compare(a, b);
        return c != null && c == 0;
    }

    /**
     * Loose comparison as the store's filters use it; null when the two cannot be compared (one side null).
     */
    public static Integer compare(Object a, Object b) {
        Object x = norm(a);
        Object y = norm(b);
        if (x == null || y == null) {
            return x == null && y == null ? 0 : null;
        }
        if (x instanceof BigDecimal && y instanceof BigDecimal) {
            return ((BigDecimal) x).compareTo((BigDecimal) y);
        }
        if (x instanceof Instant && y instanceof Instant) {
            return ((Instant) x).compareTo((Instant) y);
        }
        if (x instanceof Instant || y instanceof Instant) {
            Object other = x instanceof Instant ? y : x;
            Instant time = (Instant) (x instanceof Instant ? x : y);
            Instant o = other instanceof BigDecimal ? Instant.ofEpochMilli(((BigDecimal) other).longValue())
                    : toInstant(parseDate((String) other));
            if (o == null) {
                return null;
            }
            return x instanceof Instant ? time.compareTo(o) : o.compareTo(time);
        }
        if (x instanceof BigDecimal || y instanceof BigDecimal) {
            String s = (String) (x instanceof BigDecimal ? y : x);
            BigDecimal n = (BigDecimal) (x instanceof BigDecimal ? x : y);
            BigDecimal o = numberOf(s);
            if (o == null) {
                return x instanceof BigDecimal ? n.toPlainString().compareTo(s) : s.compareTo(n.toPlainString());
            }
            return x instanceof BigDecimal ? n.compareTo(o) : o.compareTo(n);
        }
        return ((String) x).compareTo((String) y);
    }

    private static Instant toInstant(Date d) {
        return d == null ? null : d.toInstant();
    }

    private static BigDecimal numberOf(String s) {
        String t = s.trim();
        if ("true".equalsIgnoreCase(t)) {
            return BigDecimal.ONE;
        }
        if ("false".equalsIgnoreCase(t)) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(t);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
