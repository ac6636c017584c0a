// Stand-in for the host platform's log store access (kd.bos): log entities live in the same in-memory store.
package kd.bos.logorm;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.RowMeta;
import kd.bos.orm.EntityStore;
import kd.bos.orm.query.QFilter;

public class LogORM {

    public static LogORM create() {
        return new LogORM();
    }

    /** At most top rows of the query, starting at row start (from 0). */
    public DataSet queryDataSet(String entityName, String selectFields, QFilter[] filters, int top, int start) {
        EntityStore.FlatRows rows = EntityStore.query(entityName, selectFields, filters, null, -1);
        List<Object[]> data = new ArrayList<>();
        for (int i = Math.max(0, start); i < rows.data.size() && data.size() < top; i++) {
            data.add(rows.data.get(i));
        }
        String[] names = rows.columns.toArray(new String[0]);
        return new DataSet(new RowMeta(names, new DataType[names.length]), data);
    }
}
