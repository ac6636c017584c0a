// Replacement for the plug-in framework's (kd.ebg.egf) JSON helper, on fastjson.
package kd.ebg.egf.common.utils;

import com.alibaba.fastjson.JSON;

public final class JsonUtil {

    private JsonUtil() {
    }

    /** The object as compact JSON text (null properties left out). */
    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    /** The object as JSON text on a single line (line breaks inside strings are escaped). */
    public static String toJsonLine(Object object) {
        return JSON.toJSONString(object);
    }

    /** The JSON text read as the given type (null or blank text gives null). */
    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        return JSON.parseObject(json, type);
    }
}
