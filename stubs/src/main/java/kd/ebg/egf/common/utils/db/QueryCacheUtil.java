// Replacement for the plug-in framework's (kd.ebg.egf) cached host-store reader.
package kd.ebg.egf.common.utils.db;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Reads rows of an entity through the host's cached loader.
 */
public final class QueryCacheUtil {

    private QueryCacheUtil() {
    }

    /** The rows that pass the filters, in the store's order (an empty list when none). */
    public static List<DynamicObject> getDynamicObjectList(String entityName, String selectProperties, QFilter[] filters) {
        Map<Object, DynamicObject> rows = BusinessDataServiceHelper.loadFromCache(entityName, selectProperties, filters);
        return rows == null ? new ArrayList<>() : new ArrayList<>(rows.values());
    }

    /** The first row that passes the filters, or null. */
    public static DynamicObject getSingleDynamicObject(String entityName, String selectProperties, QFilter[] filters) {
        List<DynamicObject> rows = getDynamicObjectList(entityName, selectProperties, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
