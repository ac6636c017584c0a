// Stand-in for the host platform's data set row (kd.bos.algo): values by position or field name.
package kd.bos.algo;

import kd.bos.orm.Values;

public class Row {

    private final RowMeta rowMeta;
    private final Object[] values;

    public Row(RowMeta rowMeta, Object[] values) {
        this.rowMeta = rowMeta;
        this.values = values;
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    public Object get(int index) {
        return values[index];
    }

    public Object get(String field) {
        int i = rowMeta.getFieldIndex(field);
        if (i < 0) {
            throw new IllegalArgumentException("No field " + field + " in " + rowMeta);
        }
        return values[i];
    }

    public String getString(String field) {
        return Values.toStr(get(field));
    }

    public Long getLong(String field) {
        Object v = get(field);
        return v == null ? null : Values.toLong(v);
    }

    public Integer getInteger(String field) {
        Object v = get(field);
        return v == null ? null : Values.toInt(v);
    }
}
