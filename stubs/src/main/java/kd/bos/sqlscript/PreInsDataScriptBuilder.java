// Stand-in for the host platform's data script builder (kd.bos): INSERT statements for rows of the in-memory store.
package kd.bos.sqlscript;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DBRoute;
import kd.bos.orm.EntityStore;
import kd.bos.orm.Values;

/**
 * For table t_x, the rows of entity x meeting the condition (column fy = property y) become one
 * "INSERT INTO table (columns) VALUES (...);" line each. The result map holds the script under "sql" and the row
 * count under "count".
 */
public class PreInsDataScriptBuilder {

    public Map<String, Object> genInsertSQLScript(DBRoute route, String table, String columns, String where,
                                                  Object[] params, Object options) {
        String[] names = columns.split(",");
        List<DynamicObject> rows = EntityStore.selectWhere(table, where, params);
        StringBuilder sql = new StringBuilder();
        for (DynamicObject row : rows) {
            sql.append("INSERT INTO ").append(table).append(" (").append(columns.replace(" ", "")).append(") VALUES (");
            for (int i = 0; i < names.length; i++) {
                Object v = row.get(EntityStore.propertyOfColumn(names[i]));
                if (v instanceof DynamicObject) {
                    v = ((DynamicObject) v).getPkValue();
                }
                sql.append(i == 0 ? "" : ",").append(literal(v));
            }
            sql.append(");\r\n");
        }
        Map<String, Object> result = new HashMap<>();
        result.put("sql", sql.toString());
        result.put("count", rows.size());
        return result;
    }

    private static String literal(Object v) {
        if (v == null) {
            return "NULL";
        }
        if (v instanceof Number) {
            return Values.toStr(v);
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? "'1'" : "'0'";
        }
        return "'" + Values.toStr(v).replace("'", "''") + "'";
    }
}
