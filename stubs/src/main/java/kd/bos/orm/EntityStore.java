// Stand-in for the host platform's database (kd.bos): one in-memory store of entity rows keyed by entity name.
package kd.bos.orm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;

/**
 * Tables of rows by entity name (lower case); each table keeps its rows by primary key ("id") in insertion order.
 * Readers always get copies, writers merge their properties into the stored row.
 */
public final class EntityStore {

    /**
     * The rows live only in these static maps, so every caller in the same JVM shares them and
     * they are lost when it exits, unlike the platform, which keeps entity rows in its database.
     */
    private static final Map<String, LinkedHashMap<Object, DynamicObject>> TABLES = new HashMap<>();
    /** "entity.property" (lower case) -> referenced entity, for properties that may hold a raw id. */
    private static final Map<String, String> REFERENCES = new HashMap<>();
    private static final int MAX_DEPTH = 4;

    private static final Pattern ALIAS = Pattern.compile("(?is)^(.+?)\\s+(?:as\\s+)?([A-Za-z_$][\\w$]*)$");
    private static final Pattern AGGREGATE = Pattern.compile("(?is)^count\\s*\\(\\s*(distinct\\s+)?(.*?)\\s*\\)$");
    private static final Pattern DELETE = Pattern.compile("(?is)^\\s*delete\\s+from\\s+([\\w.$]+)\\s*(?:where\\s+(.*?))?\\s*;?\\s*$");

    private EntityStore() {
    }

    // ---------------------------------------------------------------- test / start hooks

    /** Empties the whole store (rows and declared references). */
    public static synchronized void clear() {
        TABLES.clear();
        REFERENCES.clear();
    }

    /** Empties one entity's table. */
    public static synchronized void clear(String entity) {
        TABLES.remove(tableName(entity));
    }

    /**
     * Stores one row given as a map (a Map value becomes a nested row, typed by its "$entity" key or by a declared
     * reference; a List of Maps becomes entries) and returns it as saved.
     */
    public static synchronized DynamicObject put(String entity, Map<String, ?> values) {
        DynamicObject row = fromMap(tableName(entity), values);
        save(new DynamicObject[]{row}, true);
        return row;
    }

    public static synchronized List<DynamicObject> putAll(String entity, List<? extends Map<String, ?>> rows) {
        List<DynamicObject> saved = new ArrayList<>();
        for (Map<String, ?> row : rows) {
            saved.add(put(entity, row));
        }
        return saved;
    }

    /** Copies of an entity's rows in insertion order (references resolved). */
    public static synchronized List<DynamicObject> rows(String entity) {
        return select(entity, null, null);
    }

    /** The names of the entities that hold a table. */
    public static synchronized List<String> entities() {
        return new ArrayList<>(TABLES.keySet());
    }

    // ---------------------------------------------------------------- reading

    /** Copies of the rows that meet all filters (null filters are skipped), sorted by orderBy ("a asc, b desc"). */
    public static synchronized List<DynamicObject> select(String entity, QFilter[] filters, String orderBy) {
        String name = tableName(entity);
        List<DynamicObject> out = new ArrayList<>();
        LinkedHashMap<Object, DynamicObject> table = TABLES.get(name);
        if (table != null) {
            for (DynamicObject stored : table.values()) {
                DynamicObject row = materialize(stored, name, 0);
                if (matches(row, filters)) {
                    out.add(row);
                }
            }
        }
        sort(out, orderBy);
        return out;
    }

    /** The stored copy of one row by primary key, or null. */
    public static synchronized DynamicObject find(String entity, Object pk) {
        String name = tableName(entity);
        LinkedHashMap<Object, DynamicObject> table = TABLES.get(name);
        DynamicObject stored = table == null ? null : table.get(key(pk));
        return stored == null ? null : materialize(stored, name, 0);
    }

    public static boolean matches(DynamicObject row, QFilter[] filters) {
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null && !f.matches(row)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The candidate values of a property path on a row: a dotted path walks references, and through entries it gives
     * one value per entry. A raw id followed by ".id" gives the id itself.
     */
    public static List<Object> pathValues(DynamicObject row, String path) {
        List<Object> current = new ArrayList<>();
        current.add(row);
        if (row.containsProperty(path)) {
            current.set(0, row.get(path));
            return current;
        }
        String[] segments = path.split("\\.");
        for (int i = 0; i < segments.length; i++) {
            boolean last = i == segments.length - 1;
            List<Object> next = new ArrayList<>();
            for (Object c : current) {
                Object v;
                if (c instanceof DynamicObject) {
                    v = ((DynamicObject) c).get(segments[i]);
                } else if (c != null && "id".equalsIgnoreCase(segments[i])) {
                    v = c;
                } else {
                    v = null;
                }
                if (!last && v instanceof DynamicObjectCollection) {
                    next.addAll((DynamicObjectCollection) v);
                } else {
                    next.add(v);
                }
            }
            current = next;
        }
        return current;
    }

    /** Sorts rows by "path [asc|desc], ..."; nulls come first in ascending order. */
    public static void sort(List<DynamicObject> rows, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return;
        }
        Comparator<DynamicObject> comparator = null;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            String path = words[0];
            boolean desc = words.length > 1 && "desc".equalsIgnoreCase(words[1]);
            Comparator<DynamicObject> c = (a, b) -> compareForSort(firstValue(a, path), firstValue(b, path));
            if (desc) {
                c = c.reversed();
            }
            comparator = comparator == null ? c : comparator.thenComparing(c);
        }
        if (comparator != null) {
            rows.sort(comparator);
        }
    }

    private static Object firstValue(DynamicObject row, String path) {
        List<Object> values = pathValues(row, path);
        return values.isEmpty() ? null : values.get(0);
    }

    static int compareForSort(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        Integer c = Values.compare(a, b);
        return c == null ? 0 : c;
    }

    /**
     * Flat rows of a query: one column per select item ("a, b.c, d as x, count(1) as n"), a reference selected without
     * a sub-path gives its id; a path through entries gives one row per entry.
     */
    public static synchronized FlatRows query(String entity, String select, QFilter[] filters, String orderBy, int top) {
        List<DynamicObject> rows = select(entity, filters, orderBy);
        List<String[]> items = selectItems(select, rows);
        List<String> columns = new ArrayList<>();
        boolean aggregate = false;
        for (String[] item : items) {
            columns.add(item[1]);
            aggregate |= AGGREGATE.matcher(item[0]).matches();
        }
        List<Object[]> data = new ArrayList<>();
        for (DynamicObject row : rows) {
            data.addAll(flatten(row, items));
        }
        if (aggregate) {
            data = aggregate(items, data);
        }
        if (top >= 0 && data.size() > top) {
            data = new ArrayList<>(data.subList(0, top));
        }
        return new FlatRows(columns, data);
    }

    /** Column names and the rows of a flat query. */
    public static final class FlatRows {
        public final List<String> columns;
        public final List<Object[]> data;

        FlatRows(List<String> columns, List<Object[]> data) {
            this.columns = columns;
            this.data = data;
        }

        /** The rows as DynamicObjects of the given type, keyed by column name. */
        public List<DynamicObject> asObjects(DynamicObjectType type) {
            List<DynamicObject> out = new ArrayList<>();
            for (Object[] values : data) {
                DynamicObject o = new DynamicObject(type);
                for (int i = 0; i < columns.size(); i++) {
                    o.set(columns.get(i), values[i]);
                }
                out.add(o);
            }
            return out;
        }
    }

    /** Each item as {expression, column name}; an empty select or "*" lists the rows' own properties. */
    private static List<String[]> selectItems(String select, List<DynamicObject> rows) {
        List<String[]> items = new ArrayList<>();
        if (select == null || select.trim().isEmpty() || "*".equals(select.trim())) {
            List<String> names = new ArrayList<>();
            for (DynamicObject row : rows) {
                for (String p : row.propertyNames()) {
                    if (!names.contains(p)) {
                        names.add(p);
                    }
                }
            }
            for (String p : names) {
                items.add(new String[]{p, p});
            }
            return items;
        }
        int depth = 0;
        StringBuilder sb = new StringBuilder();
        List<String> parts = new ArrayList<>();
        for (char c : select.toCharArray()) {
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            }
            if (c == ',' && depth == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            } else {
                sb.append(c);
            }
        }
        parts.add(sb.toString());
        for (String part : parts) {
            String item = part.trim();
            if (item.isEmpty()) {
                continue;
            }
            Matcher m = ALIAS.matcher(item);
            if (m.matches() && !m.group(1).trim().toLowerCase(Locale.ROOT).endsWith("distinct")) {
                items.add(new String[]{m.group(1).trim(), m.group(2)});
            } else {
                items.add(new String[]{item, item});
            }
        }
        return items;
    }

    private static List<Object[]> flatten(DynamicObject row, List<String[]> items) {
        String entryProperty = null;
        for (String[] item : items) {
            String path = pathOf(item[0]);
            int dot = path.indexOf('.');
            if (dot > 0 && !row.containsProperty(path) && row.get(path.substring(0, dot)) instanceof DynamicObjectCollection) {
                entryProperty = path.substring(0, dot);
                break;
            }
        }
        List<Object[]> out = new ArrayList<>();
        List<DynamicObject> entries = entryProperty == null ? Collections.singletonList(null)
                : new ArrayList<>(row.getDynamicObjectCollection(entryProperty));
        if (entries.isEmpty()) {
            entries.add(null);
        }
        for (DynamicObject entry : entries) {
            Object[] values = new Object[items.size()];
            for (int i = 0; i < items.size(); i++) {
                String path = pathOf(items.get(i)[0]);
                Object v;
                if (entryProperty != null && path.toLowerCase(Locale.ROOT).startsWith(entryProperty.toLowerCase(Locale.ROOT) + ".")) {
                    v = entry == null ? null : entry.get(path.substring(entryProperty.length() + 1));
                } else {
                    v = isConstant(path) ? null : row.get(path);
                }
                values[i] = flatValue(v);
            }
            out.add(values);
        }
        return out;
    }

    /** The property path inside an aggregate, or the item itself. */
    private static String pathOf(String expression) {
        Matcher m = AGGREGATE.matcher(expression);
        return m.matches() ? m.group(2) : expression;
    }

    private static boolean isConstant(String path) {
        return "*".equals(path) || path.matches("-?\\d+(\\.\\d+)?");
    }

    private static Object flatValue(Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        if (v instanceof DynamicObjectCollection) {
            return null;
        }
        return v;
    }

    /** Groups by the plain items and counts each group: count(1)/count(*) its rows, count([distinct] p) p's values. */
    private static List<Object[]> aggregate(List<String[]> items, List<Object[]> data) {
        LinkedHashMap<List<Object>, List<Object[]>> groups = new LinkedHashMap<>();
        for (Object[] values : data) {
            List<Object> groupKey = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if (!AGGREGATE.matcher(items.get(i)[0]).matches()) {
                    groupKey.add(values[i]);
                }
            }
            groups.computeIfAbsent(groupKey, k -> new ArrayList<>()).add(values);
        }
        if (groups.isEmpty()) {
            groups.put(new ArrayList<>(), new ArrayList<>());
        }
        List<Object[]> out = new ArrayList<>();
        for (List<Object[]> group : groups.values()) {
            Object[] result = new Object[items.size()];
            for (int i = 0; i < items.size(); i++) {
                Matcher m = AGGREGATE.matcher(items.get(i)[0]);
                if (!m.matches()) {
                    result[i] = group.isEmpty() ? null : group.get(0)[i];
                    continue;
                }
                boolean constant = isConstant(m.group(2));
                List<Object> counted = new ArrayList<>();
                for (Object[] values : group) {
                    Object v = constant ? 1 : values[i];
                    if (v != null && !(m.group(1) != null && containsSame(counted, v))) {
                        counted.add(v);
                    }
                }
                result[i] = counted.size();
            }
            out.add(result);
        }
        return out;
    }

    private static boolean containsSame(List<Object> list, Object v) {
        for (Object o : list) {
            if (Values.same(o, v)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- writing

    /**
     * Saves the objects into their entity's table (the type name): a missing id is assigned (and set on the object),
     * the object's properties are merged into the stored row. With insertMissing false only existing rows change.
     */
    public static synchronized DynamicObject[] save(DynamicObject[] objects, boolean insertMissing) {
        if (objects == null) {
            return new DynamicObject[0];
        }
        for (DynamicObject o : objects) {
            if (o == null) {
                continue;
            }
            String name = tableName(o.getDataEntityType().getName());
            if (name.isEmpty()) {
                throw new IllegalArgumentException("A data entity without an entity name cannot be saved: " + o);
            }
            Object k = key(o.getPkValue());
            LinkedHashMap<Object, DynamicObject> table = TABLES.computeIfAbsent(name, n -> new LinkedHashMap<>());
            if (k == null) {
                if (!insertMissing) {
                    continue;
                }
                long id = ID.genLongId();
                o.set("id", id);
                k = id;
            } else if (!insertMissing && !table.containsKey(k)) {
                continue;
            }
            DynamicObject stored = table.get(k);
            if (stored == null) {
                stored = new DynamicObject(new DynamicObjectType(name));
                table.put(k, stored);
            }
            for (String p : o.propertyNames()) {
                stored.set(p, storeValue(name, p, o.get(p)));
            }
            stored.set("id", k);
        }
        return objects;
    }

    /** Deletes the rows that meet all filters; returns how many. */
    public static synchronized int delete(String entity, QFilter[] filters) {
        String name = tableName(entity);
        LinkedHashMap<Object, DynamicObject> table = TABLES.get(name);
        if (table == null) {
            return 0;
        }
        List<Object> keys = new ArrayList<>();
        for (Map.Entry<Object, DynamicObject> e : table.entrySet()) {
            if (matches(materialize(e.getValue(), name, 0), filters)) {
                keys.add(e.getKey());
            }
        }
        return deleteKeys(table, keys);
    }

    /** Deletes rows by primary key; returns how many existed. */
    public static synchronized int deleteByIds(String entity, Object[] pks) {
        LinkedHashMap<Object, DynamicObject> table = TABLES.get(tableName(entity));
        if (table == null || pks == null) {
            return 0;
        }
        List<Object> keys = new ArrayList<>();
        for (Object pk : pks) {
            keys.add(key(pk));
        }
        return deleteKeys(table, keys);
    }

    private static int deleteKeys(Map<Object, DynamicObject> table, Collection<Object> keys) {
        int n = 0;
        for (Object k : keys) {
            if (k != null && table.remove(k) != null) {
                n++;
            }
        }
        return n;
    }

    /**
     * Runs "delete from t_entity [where ...]" on the store: table t_x is entity x, column fy is property y, and the
     * condition is read like QFilter.of with the parameters.
     */
    public static synchronized int executeDelete(String sql, Object... params) {
        Matcher m = DELETE.matcher(sql);
        if (!m.matches()) {
            throw new UnsupportedOperationException("Only delete statements run on the in-memory store: " + sql);
        }
        String entity = entityOfTable(m.group(1));
        String where = m.group(2);
        if (where == null || where.trim().isEmpty()) {
            return delete(entity, null);
        }
        return delete(entity, new QFilter[]{QFilter.of(columnsToProperties(where), params == null ? new Object[0] : params)});
    }

    /** The rows of table t_x (entity x) whose condition, written with fxxx column names, holds. */
    public static synchronized List<DynamicObject> selectWhere(String table, String where, Object... params) {
        QFilter[] filters = where == null || where.trim().isEmpty() ? null
                : new QFilter[]{QFilter.of(columnsToProperties(where), params == null ? new Object[0] : params)};
        return select(entityOfTable(table), filters, null);
    }

    /** Table t_x holds entity x. */
    public static String entityOfTable(String table) {
        String name = tableName(table);
        return name.startsWith("t_") ? name.substring(2) : name;
    }

    /** Column fxxx holds property xxx. */
    public static String propertyOfColumn(String column) {
        String name = column.trim().toLowerCase(Locale.ROOT);
        return name.startsWith("f") ? name.substring(1) : name;
    }

    /** Renames fxxx columns to xxx properties outside quoted texts. */
    private static String columnsToProperties(String condition) {
        StringBuilder out = new StringBuilder();
        String[] parts = condition.split("'", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                out.append('\'');
            }
            out.append(i % 2 == 0 ? parts[i].replaceAll("(?<![\\w.$])[fF]([A-Za-z_][\\w]*)", "$1") : parts[i]);
        }
        return out.toString();
    }

    // ---------------------------------------------------------------- internals

    private static String tableName(String entity) {
        return entity == null ? "" : entity.trim().toLowerCase(Locale.ROOT);
    }

    /** The table key of a primary key value: numbers and numeric texts as Long, other texts as they are. */
    public static Object key(Object pk) {
        if (pk instanceof DynamicObject) {
            return key(((DynamicObject) pk).getPkValue());
        }
        if (pk == null) {
            return null;
        }
        if (pk instanceof Number) {
            long v = ((Number) pk).longValue();
            return v == 0 ? null : (Object) v;
        }
        String s = pk.toString().trim();
        if (s.isEmpty()) {
            return null;
        }
        if (s.matches("-?\\d{1,19}")) {
            try {
                long v = Long.parseLong(s);
                return v == 0 ? null : (Object) v;
            } catch (NumberFormatException e) {
                return s;
            }
        }
        return s;
    }

    private static Object storeValue(String entity, String property, Object v) {
        if (v instanceof DynamicObject) {
            DynamicObject ref = (DynamicObject) v;
            String target = tableName(ref.getDataEntityType().getName());
            if (!target.isEmpty() && key(ref.getPkValue()) != null) {
                REFERENCES.put(entity + "." + property.toLowerCase(Locale.ROOT), target);
            }
            return copy(ref);
        }
        if (v instanceof DynamicObjectCollection) {
            DynamicObjectCollection source = (DynamicObjectCollection) v;
            DynamicObjectCollection entries = new DynamicObjectCollection(source.getDynamicObjectType(), null);
            for (DynamicObject entry : source) {
                if (key(entry.getPkValue()) == null) {
                    entry.set("id", ID.genLongId());
                }
                entries.add(copy(entry));
            }
            return entries;
        }
        return v;
    }

    private static DynamicObject copy(DynamicObject source) {
        DynamicObject out = new DynamicObject(source.getDataEntityType());
        for (String p : source.propertyNames()) {
            Object v = source.get(p);
            if (v instanceof DynamicObject) {
                v = copy((DynamicObject) v);
            } else if (v instanceof DynamicObjectCollection) {
                DynamicObjectCollection entries = new DynamicObjectCollection(((DynamicObjectCollection) v).getDynamicObjectType(), out);
                for (DynamicObject entry : (DynamicObjectCollection) v) {
                    entries.add(copy(entry));
                }
                v = entries;
            }
            out.set(p, v);
        }
        return out;
    }

    /** A copy of a stored row whose references are replaced by fresh copies of the referenced rows. */
    private static DynamicObject materialize(DynamicObject stored, String entity, int depth) {
        DynamicObject out = new DynamicObject(stored.getDataEntityType());
        for (String p : stored.propertyNames()) {
            Object v = stored.get(p);
            if (v instanceof DynamicObject) {
                v = resolve((DynamicObject) v, depth);
            } else if (v instanceof DynamicObjectCollection) {
                DynamicObjectCollection source = (DynamicObjectCollection) v;
                DynamicObjectCollection entries = new DynamicObjectCollection(source.getDynamicObjectType(), out);
                for (DynamicObject entry : source) {
                    entries.add(materialize(entry, tableName(source.getDynamicObjectType().getName()), depth + 1));
                }
                v = entries;
            } else if (v != null && depth < MAX_DEPTH) {
                String target = REFERENCES.get(entity + "." + p.toLowerCase(Locale.ROOT));
                LinkedHashMap<Object, DynamicObject> table = target == null ? null : TABLES.get(target);
                DynamicObject referenced = table == null ? null : table.get(key(v));
                if (referenced != null) {
                    v = materialize(referenced, target, depth + 1);
                }
            }
            out.set(p, v);
        }
        return out;
    }

    private static DynamicObject resolve(DynamicObject ref, int depth) {
        String target = tableName(ref.getDataEntityType().getName());
        LinkedHashMap<Object, DynamicObject> table = TABLES.get(target);
        DynamicObject stored = table == null ? null : table.get(key(ref.getPkValue()));
        if (stored != null && depth < MAX_DEPTH) {
            return materialize(stored, target, depth + 1);
        }
        return depth < MAX_DEPTH ? materialize(ref, target, depth + 1) : copy(ref);
    }

    @SuppressWarnings("unchecked")
    private static DynamicObject fromMap(String entity, Map<String, ?> values) {
        Object typeName = values.get("$entity");
        DynamicObject row = new DynamicObject(new DynamicObjectType(typeName != null ? typeName.toString() : entity));
        String rowEntity = tableName(row.getDataEntityType().getName());
        for (Map.Entry<String, ?> e : values.entrySet()) {
            if ("$entity".equals(e.getKey())) {
                continue;
            }
            Object v = e.getValue();
            if (v instanceof Map) {
                Map<String, Object> nested = new LinkedHashMap<>((Map<String, Object>) v);
                String target = REFERENCES.get(rowEntity + "." + e.getKey().toLowerCase(Locale.ROOT));
                if (!nested.containsKey("$entity") && target != null) {
                    nested.put("$entity", target);
                }
                v = fromMap("", nested);
            } else if (v instanceof List && !((List<?>) v).isEmpty() && ((List<?>) v).get(0) instanceof Map) {
                DynamicObjectCollection entries = new DynamicObjectCollection(new DynamicObjectType(e.getKey()), row);
                for (Object item : (List<?>) v) {
                    Map<String, Object> entry = new LinkedHashMap<>((Map<String, Object>) item);
                    entry.putIfAbsent("$entity", e.getKey());
                    entries.add(fromMap(e.getKey(), entry));
                }
                v = entries;
            }
            row.set(e.getKey(), v);
        }
        return row;
    }
}
