package kd.ebg.aqap.formplugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.example.Host;

/**
 * A form run through the start (Host, job kind "form"): setup and job are written in fastjson's relaxed JSON
 * (unquoted names, single quotes). Gives what the page shows.
 */
public final class FormRun {

    private final Map<String, Object> shown;

    private FormRun(Map<String, Object> shown) {
        this.shown = shown;
    }

    @SuppressWarnings("unchecked")
    public static FormRun open(String setup, String job) throws Exception {
        JSONObject run = new JSONObject();
        run.put("setup", JSON.parseObject(setup));
        JSONObject form = JSON.parseObject(job);
        form.put("kind", "form");
        run.put("job", form);
        return new FormRun((Map<String, Object>) Host.run(run).result);
    }

    /** An example run file of example/ with the actions replaced. */
    @SuppressWarnings("unchecked")
    public static FormRun example(String file, String actions) throws Exception {
        JSONObject run = JSON.parseObject(new String(Files.readAllBytes(Paths.get("example", file)), StandardCharsets.UTF_8));
        if (actions != null) {
            run.getJSONObject("job").put("actions", JSON.parseArray(actions));
        }
        return new FormRun((Map<String, Object>) Host.run(run).result);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) shown.get(key);
    }

    public Object value(String field) {
        return this.<Map<String, Object>>get("values").get(field);
    }

    public List<String> notifications() {
        return get("notifications");
    }

    public Boolean visible(String key) {
        return this.<Map<String, Boolean>>get("visibility").get(key);
    }

    /** The rows of an entity in the store after the run. */
    public List<Map<String, Object>> stored(String entity) {
        List<Map<String, Object>> rows = this.<Map<String, List<Map<String, Object>>>>get("store").get(entity);
        return rows == null ? java.util.Collections.emptyList() : rows;
    }

    /** The ids of the rows a pick list (F7 or filter F7) offered. */
    public List<Object> offered(String key) {
        return this.<Map<String, List<Object>>>get("offered").get(key);
    }

    /** The control descriptions added at run time to a container. */
    public List<Map<String, Object>> addedControls(String container) {
        return this.<Map<String, List<Map<String, Object>>>>get("addedControls").get(container);
    }

    /** The keys of the items of an added control description. */
    @SuppressWarnings("unchecked")
    public static List<Object> keysOf(Map<String, Object> control) {
        List<Object> keys = new java.util.ArrayList<>();
        ((List<Map<String, Object>>) control.get("items")).forEach(i -> keys.add(i.get("key")));
        return keys;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(shown);
    }
}
