// Stand-in for the host platform's SQL access (kd.bos): runs the code's delete statements on the in-memory store.
package kd.bos.db;

import kd.bos.orm.EntityStore;

/** "delete from t_entity where fprop op ? ..." removes the matching rows of entity (see EntityStore.executeDelete). */
public final class DB {

    private DB() {
    }

    public static boolean execute(DBRoute route, String sql) {
        EntityStore.executeDelete(sql);
        return true;
    }

    public static boolean execute(DBRoute route, String sql, Object[] params) {
        EntityStore.executeDelete(sql, params);
        return true;
    }
}
