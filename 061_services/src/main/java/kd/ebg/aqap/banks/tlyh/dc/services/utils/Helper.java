package kd.ebg.aqap.banks.tlyh.dc.services.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.jdom2.Element;

/**
 * The bank takes JSON; the services build their requests as element trees, which this turns into
 * JSON text.
 */
public class Helper {

    /**
     * The element as a one-key JSON object: {"reqData":{"head":{"serviceId":"..."},"body":{...}}}.
     * Child order is kept; an element with children becomes an object, a leaf its text; children
     * of the same name become an array.
     */
    public static String element2jsonStr(Element element) {
        JSONObject json = new JSONObject(true);
        json.put(element.getName(), value(element));
        return json.toJSONString();
    }

    private static Object value(Element element) {
        List<Element> children = element.getChildren();
        if (children.isEmpty()) {
            return element.getText();
        }
        JSONObject object = new JSONObject(true);
        for (Element child : children) {
            String name = child.getName();
            if (element.getChildren(name).size() == 1) {
                object.put(name, value(child));
            } else {
                if (!object.containsKey(name)) {
                    object.put(name, new JSONArray());
                }
                object.getJSONArray(name).add(value(child));
            }
        }
        return object;
    }
}
