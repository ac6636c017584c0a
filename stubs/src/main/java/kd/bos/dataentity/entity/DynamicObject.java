// Stand-in for the host platform's data entity (kd.bos): a property map.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.Values;

/**
 * A row of an entity: its type (the entity name) and its property values. A reference is a nested DynamicObject,
 * entries a {@link DynamicObjectCollection}; the primary key is the property "id".
 */
public class DynamicObject {

    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject() {
        this(null);
    }

    public DynamicObject(DynamicObjectType type) {
        this.type = type == null ? new DynamicObjectType("") : type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public Object getPkValue() {
        return get("id");
    }

    /** The key this object holds for name: as written, else the same name in another letter case. */
    private String keyOf(String name) {
        if (values.containsKey(name)) {
            return name;
        }
        for (String k : values.keySet()) {
            if (k.equalsIgnoreCase(name)) {
                return k;
            }
        }
        return null;
    }

    public boolean containsProperty(String name) {
        return keyOf(name) != null;
    }

    /** The value of a property; a dotted name ("bank_login.number") walks through references. */
    public Object get(String name) {
        String key = keyOf(name);
        if (key != null) {
            return values.get(key);
        }
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object head = get(name.substring(0, dot));
            String rest = name.substring(dot + 1);
            if (head instanceof DynamicObject) {
                return ((DynamicObject) head).get(rest);
            }
            if (head instanceof DynamicObjectCollection) {
                DynamicObjectCollection entries = (DynamicObjectCollection) head;
                return entries.isEmpty() ? null : entries.get(0).get(rest);
            }
            if (head != null && "id".equalsIgnoreCase(rest)) {
                return head;
            }
        }
        return null;
    }

    public void set(String name, Object value) {
        String key = keyOf(name);
        values.put(key == null ? name : key, value);
    }

    public String getString(String name) {
        return Values.toStr(get(name));
    }

    /** The value of the index-th property (in a query's flat row: the index-th select item). */
    public String getString(int index) {
        int i = 0;
        for (Object v : values.values()) {
            if (i++ == index) {
                return Values.toStr(v);
            }
        }
        throw new IndexOutOfBoundsException("no property " + index);
    }

    public long getLong(String name) {
        return Values.toLong(get(name));
    }

    public int getInt(String name) {
        return Values.toInt(get(name));
    }

    public boolean getBoolean(String name) {
        return Values.toBool(get(name));
    }

    public BigDecimal getBigDecimal(String name) {
        return Values.toBigDecimal(get(name));
    }

    public Date getDate(String name) {
        return Values.toDate(get(name));
    }

    /** The referenced row, or null when the property holds none. */
    public DynamicObject getDynamicObject(String name) {
        Object v = get(name);
        return v instanceof DynamicObject ? (DynamicObject) v : null;
    }

    /** The entries of a property; an absent one starts as an empty collection held by this object. */
    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object v = get(name);
        if (v instanceof DynamicObjectCollection) {
            return (DynamicObjectCollection) v;
        }
        DynamicObjectCollection entries = new DynamicObjectCollection(new DynamicObjectType(name), this);
        set(name, entries);
        return entries;
    }

    /** The property names this object holds, in the order they were set. */
    public Iterable<String> propertyNames() {
        return values.keySet();
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
