// Replacement for the plug-in framework's (kd.ebg.egf) low-code template access: the parse rules of the run's interface.
package kd.ebg.egf.common.codeless;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.codeless.CodeLess;

/**
 * The low-code template of the current run: the CodeLess set on the run context
 * ({@code EBContext.getContext().setCodeLess(...)}). Its property {@code config} (JSON text or
 * object) is the template; without it the CodeLess's own properties are. Keys: see
 * {@link kd.ebg.egf.common.codeless.PackerUtil.CodeLessUtil}.
 */
public final class CodeLessTemplate {

    private final JSONObject json;

    private CodeLessTemplate(JSONObject json) {
        this.json = json;
    }

    /** The template of the current run; an EBServiceException when the run has none. */
    public static CodeLessTemplate current() {
        EBContext context = EBContext.getContext();
        CodeLess codeLess = context == null ? null : context.getCodeLess();
        if (codeLess == null) {
            throw new EBServiceException("no low-code template is set for this run");
        }
        return of(codeLess);
    }

    public static CodeLessTemplate of(Object codeLess) {
        Object bean = JSON.toJSON(codeLess);
        if (!(bean instanceof JSONObject)) {
            throw new EBServiceException("low-code template is not an object: " + codeLess);
        }
        JSONObject obj = (JSONObject) bean;
        Object config = obj.get("config");
        if (config instanceof String && !((String) config).trim().isEmpty()) {
            return new CodeLessTemplate(JSON.parseObject((String) config));
        }
        if (config instanceof JSONObject) {
            return new CodeLessTemplate((JSONObject) config);
        }
        return new CodeLessTemplate(obj);
    }

    /** A section of name to text pairs (an empty map when absent). */
    public Map<String, String> getStringMap(String key) {
        Map<String, String> out = new LinkedHashMap<>();
        JSONObject section = json.getJSONObject(key);
        if (section != null) {
            for (Map.Entry<String, Object> e : section.entrySet()) {
                out.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
        return out;
    }

    /** A list of rule objects (an empty list when absent). */
    public List<JSONObject> getRules(String key) {
        JSONArray array = json.getJSONArray(key);
        if (array == null) {
            return Collections.emptyList();
        }
        List<JSONObject> out = new ArrayList<>(array.size());
        for (int i = 0; i < array.size(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Boolean b = json.getBoolean(key);
        return b == null ? defaultValue : b;
    }

    public String getString(String key) {
        return json.getString(key);
    }

    public boolean has(String key) {
        return json.containsKey(key);
    }
}
