package kd.ebg.aqap.banks.crcb.dc.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Reads a CRCB answer {@code <root><head><retCode/><errorMsg/></head><body><res>...</res>...</body></root>} into the
 * map ResponseParser works on: retCode and errorMsg (text, "" when absent) and res, one map per {@code <res>}
 * (field name to text); the {@code <resDatas>} records of a res are a list of such maps under "resDatas".
 */
public class JDOMHelper {

    public static Map<String, Object> getBodyData(String xml) {
        Element root = JDomUtils.string2Root(xml, "UTF-8");
        Map<String, Object> data = new HashMap<>(4);
        Element head = root.getChild("head");
        data.put("retCode", head == null ? "" : head.getChildTextTrim("retCode"));
        data.put("errorMsg", head == null ? "" : head.getChildTextTrim("errorMsg"));
        List<Map<String, Object>> res = new ArrayList<>(1);
        Element body = root.getChild("body");
        if (body != null) {
            for (Element record : body.getChildren("res")) {
                Map<String, Object> fields = fields(record);
                List<Map<String, Object>> datas = new ArrayList<>(1);
                for (Element data1 : record.getChildren("resDatas")) {
                    datas.add(fields(data1));
                }
                if (!datas.isEmpty()) {
                    fields.put("resDatas", datas);
                }
                res.add(fields);
            }
        }
        data.put("res", res);
        return data;
    }

    private static Map<String, Object> fields(Element record) {
        Map<String, Object> fields = new LinkedHashMap<>(16);
        for (Element field : record.getChildren()) {
            if (!"resDatas".equals(field.getName())) {
                fields.put(field.getName(), field.getTextTrim());
            }
        }
        return fields;
    }
}
