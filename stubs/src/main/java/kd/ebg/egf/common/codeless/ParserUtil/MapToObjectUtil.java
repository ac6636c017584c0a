// Replacement for the plug-in framework's (kd.ebg.egf) low-code record-to-field mapper.
package kd.ebg.egf.common.codeless.ParserUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapToObjectUtil {

    private MapToObjectUtil() {
    }

    /**
     * The record's values under the business field names: for each field -> key of the mapping
     * whose key the record holds, field -> the value as text (null stays null).
     */
    public static Map<String, String> coventMap(Map record, Map mapping) {
        Map<String, String> out = new LinkedHashMap<>();
        if (record == null || mapping == null) {
            return out;
        }
        for (Object o : mapping.entrySet()) {
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
            Object key = e.getValue();
            if (key != null && record.containsKey(key)) {
                Object v = record.get(key);
                out.put(String.valueOf(e.getKey()), v == null ? null : String.valueOf(v));
            }
        }
        return out;
    }
}
