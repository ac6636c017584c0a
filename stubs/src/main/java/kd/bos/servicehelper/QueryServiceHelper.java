// Stand-in for the host platform's query service (kd.bos): flat query rows from the in-memory store.
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.EntityStore;
import kd.bos.orm.query.QFilter;

/**
 * Each result row holds one value per select item ("a, b.c, d as x, count(1) as n"), keyed by the alias or by the
 * item as written; a reference selected without a sub-path gives its id.
 */
public final class QueryServiceHelper {

    private QueryServiceHelper() {
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        return query(entityName, selectFields, filters, null, -1);
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBys) {
        return query(entityName, selectFields, filters, orderBys, -1);
    }

    /** At most top rows (all when top is negative). */
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBys, int top) {
        DynamicObjectType type = new DynamicObjectType(entityName);
        List<DynamicObject> rows = EntityStore.query(entityName, selectFields, filters, orderBys, top).asObjects(type);
        return new DynamicObjectCollection(type, null, rows);
    }

    /** The first row, or null. */
    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entityName, selectFields, filters, null, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static boolean exists(String entityName, QFilter[] filters) {
        return !EntityStore.select(entityName, filters, null).isEmpty();
    }

    public static boolean exists(String entityName, Object pk) {
        return EntityStore.find(entityName, pk) != null;
    }

    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBys) {
        EntityStore.FlatRows rows = EntityStore.query(entityName, selectFields, filters, orderBys, -1);
        String[] names = rows.columns.toArray(new String[0]);
        return new DataSet(new RowMeta(names, new DataType[names.length]), rows.data);
    }
}
