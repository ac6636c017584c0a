// Stand-in for the host platform's query filter (kd.bos): a condition tree evaluated in memory on the entity store.
package kd.bos.orm.query;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.bos.orm.Values;

/**
 * One condition (property, compare operator, value) followed by nests joined with "and"/"or", folded left to right.
 * A parenthesised group parsed by {@link #of} is held as the condition itself.
 */
public class QFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private String property;
    private String cp;
    private Object value;
    /** A parenthesised group standing as this filter's own condition (set by the parser only). */
    private QFilter group;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp == null ? "=" : cp.trim().toLowerCase(Locale.ROOT);
        this.value = value;
    }

    private QFilter(QFilter group) {
        this.group = group;
    }

    /** Parses a condition text such as "a = ? and (b <> 'x' or c in (?, ?))", taking the "?" values in order. */
    public static QFilter of(String expression, Object... params) {
        return new Parser(expression, params == null ? new Object[]{null} : params).parse();
    }

    /** property like value; a value without % matches anywhere in the text. */
    public static QFilter like(String property, String value) {
        String pattern = value == null ? null : (value.contains("%") ? value : "%" + value + "%");
        return new QFilter(property, "like", pattern);
    }

    public QFilter and(QFilter filter) {
        if (filter != null) {
            nests.add(new QFilterNest("and", filter));
        }
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        if (filter != null) {
            nests.add(new QFilterNest("or", filter));
        }
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public String getProperty() {
        return group != null ? group.getProperty() : property;
    }

    public Object getValue() {
        return group != null ? group.getValue() : value;
    }

    public List<QFilterNest> getNests(boolean includeChildren) {
        return Collections.unmodifiableList(nests);
    }

    /** True when the row (a DynamicObject; dotted paths walk references and entries) meets this filter. */
    public boolean matches(DynamicObject row) {
        // This stub checks the row in Java against the in-memory store, whereas the platform's
        // QFilter is turned into an SQL condition that the database checks.
        return test(path -> EntityStore.pathValues(row, path));
    }

    /** Evaluates against any row: the function gives the candidate values of a property path. */
    public boolean test(Function<String, List<Object>> values) {
        boolean result = group != null ? group.test(values) : testOwn(values);
        for (QFilterNest nest : nests) {
            if ("or".equals(nest.op)) {
                result = result || nest.filter.test(values);
            } else {
                result = result && nest.filter.test(values);
            }
        }
        return result;
    }

    private boolean testOwn(Function<String, List<Object>> values) {
        // a number on the left ("1 = 1") stands for itself
        List<Object> candidates = property != null && property.matches("-?\\d+(\\.\\d+)?")
                ? Collections.singletonList((Object) property) : values.apply(property);
        if (candidates == null || candidates.isEmpty()) {
            candidates = Collections.singletonList(null);
        }
        boolean negative = "<>".equals(cp) || "!=".equals(cp) || "not in".equals(cp) || "not like".equals(cp);
        // Through entries a path has several candidates; the condition holds when one of them meets it.
        for (Object candidate : candidates) {
            if (compareOne(candidate) != negative) {
                return true;
            }
        }
        return false;
    }

    /** For the negative operators this answers the positive question (equal / in / like). */
    private boolean compareOne(Object v) {
        switch (cp) {
            case "=":
            case "==":
            case "<>":
            case "!=":
                return Values.same(v, value);
            case ">":
            case ">=":
            case "<":
            case "<=":
                // A side that cannot be compared (null) meets none of these.
                Integer c = Values.compare(v, value);
                if (c == null || v == null) {
                    return false;
                }
                return cp.startsWith(">") ? (c > 0 || (c == 0 && cp.endsWith("="))) : (c < 0 || (c == 0 && cp.endsWith("=")));
            case "in":
            case "not in":
                for (Object item : items(value)) {
                    if (Values.same(v, item)) {
                        return true;
                    }
                }
                return false;
            case "like":
            case "not like":
                return v != null && value != null && likePattern(Values.toStr(value)).matcher(Values.toStr(v)).matches();
            case "is null":
                return v == null;
            case "is not null":
                return v != null;
            default:
                throw new IllegalArgumentException("Unsupported compare operator: " + cp);
        }
    }

    private static List<Object> items(Object value) {
        if (value == null) {
            return Collections.emptyList();
        }
        if (value instanceof Collection) {
            return new ArrayList<>((Collection<?>) value);
        }
        if (value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(Array.get(value, i));
            }
            return list;
        }
        return Collections.singletonList(value);
    }

    private static Pattern likePattern(String like) {
        StringBuilder regex = new StringBuilder();
        for (char c : like.toCharArray()) {
            if (c == '%') {
                regex.append(".*");
            } else if (c == '_') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    }

    /** A text that {@link #of} (and DataSet.filter) reads back to the same filter. */
    @Override
    public String toString() {
        String text = group != null ? "(" + group + ")" : ownText();
        for (QFilterNest nest : nests) {
            text = "(" + text + ") " + nest.op + " (" + nest.filter + ")";
        }
        return text;
    }

    private String ownText() {
        if ("is null".equals(cp) || "is not null".equals(cp)) {
            return property + " " + cp;
        }
        if ("in".equals(cp) || "not in".equals(cp)) {
            StringBuilder sb = new StringBuilder(property).append(' ').append(cp).append(" (");
            List<Object> list = items(value);
            for (int i = 0; i < list.size(); i++) {
                sb.append(i == 0 ? "" : ", ").append(literal(list.get(i)));
            }
            return sb.append(')').toString();
        }
        return property + " " + cp + " " + literal(value);
    }

    private static String literal(Object v) {
        if (v == null) {
            return "null";
        }
        if (v instanceof DynamicObject) {
            return literal(((DynamicObject) v).getPkValue());
        }
        if (v instanceof Number) {
            return Values.toStr(v);
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? "1" : "0";
        }
        if (v instanceof Date || v instanceof LocalDateTime) {
            return "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Values.toDate(v)) + "'";
        }
        if (v instanceof LocalDate) {
            return "'" + v + "'";
        }
        String s = v instanceof Enum ? ((Enum<?>) v).name() : Values.toStr(v);
        return "'" + s.replace("'", "''") + "'";
    }

    /** A filter joined to the one before it with "and" or "or". */
    public static class QFilterNest implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String op;
        private final QFilter filter;

        public QFilterNest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }

        public QFilter getFilter() {
            return filter;
        }

        @Override
        public String toString() {
            return op + " (" + filter + ")";
        }
    }

    /** Reads the condition texts the code writes: comparisons, in, like, is [not] null, and/or, parentheses. */
    private static final class Parser {

        private static final Pattern TOKEN = Pattern.compile(
                "\\s*(?:('(?:[^']|'')*')|(<>|!=|>=|<=|==|=|>|<)|([(),?])|(-?\\d+(?:\\.\\d+)?)|([A-Za-z_$][\\w.$]*))");

        private final List<String> tokens = new ArrayList<>();
        private final Object[] params;
        private int pos;
        private int param;
        private final String text;

        Parser(String text, Object[] params) {
            this.text = text;
            this.params = params;
            java.util.regex.Matcher m = TOKEN.matcher(text);
            int at = 0;
            while (at < text.length()) {
                if (text.substring(at).trim().isEmpty()) {
                    break;
                }
                if (!m.find(at) || m.start() != at) {
                    throw new IllegalArgumentException("Cannot read filter text at " + at + ": " + text);
                }
                tokens.add(m.group().trim());
                at = m.end();
            }
        }

        QFilter parse() {
            QFilter f = orExpr();
            if (pos < tokens.size()) {
                throw new IllegalArgumentException("Unexpected '" + tokens.get(pos) + "' in filter: " + text);
            }
            return f;
        }

        private String peek() {
            return pos < tokens.size() ? tokens.get(pos) : null;
        }

        private boolean accept(String word) {
            if (word.equalsIgnoreCase(peek())) {
                pos++;
                return true;
            }
            return false;
        }

        private String next() {
            if (pos >= tokens.size()) {
                throw new IllegalArgumentException("Filter text ends too early: " + text);
            }
            return tokens.get(pos++);
        }

        private QFilter orExpr() {
            QFilter first = andExpr();
            while (accept("or")) {
                first.or(andExpr());
            }
            return first;
        }

        private QFilter andExpr() {
            QFilter first = primary();
            while (accept("and")) {
                first.and(primary());
            }
            return first;
        }

        private QFilter primary() {
            if (accept("(")) {
                QFilter inner = orExpr();
                expect(")");
                return new QFilter(inner);
            }
            String property = next();
            if (accept("is")) {
                boolean not = accept("not");
                expect("null");
                return new QFilter(property, not ? "is not null" : "is null", null);
            }
            boolean not = accept("not");
            if (accept("in")) {
                return new QFilter(property, not ? "not in" : "in", inValues());
            }
            if (accept("like")) {
                return new QFilter(property, not ? "not like" : "like", value());
            }
            if (not) {
                throw new IllegalArgumentException("Expected in/like after not: " + text);
            }
            String op = next();
            return new QFilter(property, op, value());
        }

        private Object inValues() {
            if (!accept("(")) {
                return value();
            }
            List<Object> list = new ArrayList<>();
            if (!accept(")")) {
                do {
                    Object v = value();
                    if (v instanceof Collection || (v != null && v.getClass().isArray())) {
                        list.addAll(items(v));
                    } else {
                        list.add(v);
                    }
                } while (accept(","));
                expect(")");
            }
            return list;
        }

        private Object value() {
            String t = next();
            if ("?".equals(t)) {
                if (param >= params.length) {
                    throw new IllegalArgumentException("Too few parameters for filter: " + text);
                }
                return params[param++];
            }
            if (t.startsWith("'")) {
                return t.substring(1, t.length() - 1).replace("''", "'");
            }
            if ("null".equalsIgnoreCase(t)) {
                return null;
            }
            if (Character.isDigit(t.charAt(0)) || t.startsWith("-")) {
                return t.contains(".") ? (Object) new java.math.BigDecimal(t) : (Object) Long.valueOf(t);
            }
            return t;
        }

        private void expect(String word) {
            if (!accept(word)) {
                throw new IllegalArgumentException("Expected '" + word + "' in filter: " + text);
            }
        }
    }
}
