// Stand-in for the host platform's delete service (kd.bos): removes rows from the in-memory store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.EntityStore;
import kd.bos.orm.query.QFilter;

public final class DeleteServiceHelper {

    private DeleteServiceHelper() {
    }

    /** Deletes the rows that meet the filters; returns how many. */
    public static int delete(String entityName, QFilter[] filters) {
        return EntityStore.delete(entityName, filters);
    }

    public static int delete(String entityName, Object[] pks) {
        return EntityStore.deleteByIds(entityName, pks);
    }

    public static int delete(DynamicObjectType type, Object[] pks) {
        return EntityStore.deleteByIds(type.getName(), pks);
    }
}
