// Stand-in for the host platform's data set (kd.bos.algo): rows in memory, read once through hasNext/next or iterated.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kd.bos.orm.Values;
import kd.bos.orm.query.QFilter;

public class DataSet implements Iterable<Row>, AutoCloseable {

    private final RowMeta rowMeta;
    private final List<Object[]> rows;
    private int cursor;

    public DataSet(RowMeta rowMeta, List<Object[]> rows) {
        this.rowMeta = rowMeta;
        this.rows = rows;
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    public boolean hasNext() {
        return cursor < rows.size();
    }

    public Row next() {
        return new Row(rowMeta, rows.get(cursor++));
    }

    /**
     * This iterator walks every row from the start on its own and neither reads nor moves the
     * hasNext/next cursor, so a data set in this stub can be read any number of times, unlike the
     * platform's data set, which can be read only once.
     */
    @Override
    public Iterator<Row> iterator() {
        Iterator<Object[]> it = rows.iterator();
        return new Iterator<Row>() {
            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public Row next() {
                return new Row(rowMeta, it.next());
            }
        };
    }

    /** How many rows hold a value in the field (distinct values only when asked). */
    public int count(String field, boolean distinct) {
        int index = rowMeta.getFieldIndex(field);
        List<Object> seen = new ArrayList<>();
        int n = 0;
        for (Object[] row : rows) {
            Object v = index < 0 ? null : row[index];
            if (v == null) {
                continue;
            }
            if (distinct) {
                boolean known = false;
                for (Object s : seen) {
                    known |= Values.same(s, v);
                }
                if (known) {
                    continue;
                }
                seen.add(v);
            }
            n++;
        }
        return n;
    }

    /** The rows that meet a condition text such as "has_receipt = '1' and count > 2". */
    public DataSet filter(String expression) {
        QFilter filter = QFilter.of(expression);
        List<Object[]> out = new ArrayList<>();
        for (Object[] row : rows) {
            if (filter.test(field -> {
                int i = rowMeta.getFieldIndex(field);
                return Collections.singletonList(i < 0 ? null : row[i]);
            })) {
                out.add(row);
            }
        }
        return new DataSet(rowMeta, out);
    }

    /** The rows sorted by "field [asc|desc]" items. */
    public DataSet orderBy(String[] orders) {
        List<Object[]> out = new ArrayList<>(rows);
        java.util.Comparator<Object[]> comparator = null;
        for (String order : orders) {
            String[] words = order.trim().split("\\s+");
            int i = rowMeta.getFieldIndex(words[0]);
            if (i < 0) {
                throw new IllegalArgumentException("No field " + words[0] + " in " + rowMeta);
            }
            java.util.Comparator<Object[]> c = (a, b) -> {
                if (a[i] == null || b[i] == null) {
                    return a[i] == null ? (b[i] == null ? 0 : -1) : 1;
                }
                Integer r = Values.compare(a[i], b[i]);
                return r == null ? 0 : r;
            };
            if (words.length > 1 && "desc".equalsIgnoreCase(words[1])) {
                c = c.reversed();
            }
            comparator = comparator == null ? c : comparator.thenComparing(c);
        }
        if (comparator != null) {
            out.sort(comparator);
        }
        return new DataSet(rowMeta, out);
    }

    public GroupbyDataSet groupBy(String[] fields) {
        return new GroupbyDataSet(this, fields);
    }

    List<Object[]> rows() {
        return rows;
    }

    @Override
    public void close() {
        cursor = rows.size();
    }
}
