// Replacement for the plug-in framework's (kd.ebg.egf) low-code message reader: a bank answer (XML or JSON) read by paths.
package kd.ebg.egf.common.codeless;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Attribute;
import org.jdom2.Element;

import com.alibaba.fastjson.JSON;

import kd.ebg.egf.common.utils.xml.JDomUtils;

/**
 * A bank answer as a tree of maps, lists and texts. XML (text starting with '<'): an element with
 * neither children nor attributes is its text; otherwise a map of child names (repeated names
 * give a list), attributes as "@name" and mixed text as "#text". JSON: as parsed.
 * <p>
 * A path names the keys from the top, separated by '/' (or '.'): "Body/List/Item", "Head/@code".
 * For XML the root element's name may lead the path or be left out. Where a path meets a list,
 * a value is read from its first element and records are gathered from every element.
 */
public final class CodeLessDocument {

    public static final String ATTRIBUTE_PREFIX = "@";

    public static final String TEXT_KEY = "#text";

    public static final String JSON_MAP_KEY = "jsonMap";

    private final Object top;

    private final String rootName;

    private CodeLessDocument(Object top, String rootName) {
        this.top = top;
        this.rootName = rootName;
    }

    public static CodeLessDocument parse(String text) {
        String s = text == null ? "" : text.trim();
        if (s.startsWith("<")) {
            Element root = JDomUtils.string2Root(s, null);
            return new CodeLessDocument(toTree(root), root.getName());
        }
        return new CodeLessDocument(JSON.parse(s), null);
    }

    /** The text at the path, or null. */
    public String value(String path) {
        Object node = first(resolve(path));
        if (node instanceof Map) {
            Object text = ((Map<?, ?>) node).get(TEXT_KEY);
            return text == null ? null : String.valueOf(text);
        }
        return node == null ? null : String.valueOf(node);
    }

    /**
     * The records at the path, each flattened to relative path to text ("Amt", "Opp/AccNo").
     * With attributes, "@name" keys are kept and the record's flat values are also given, as a
     * map, under "jsonMap". A record also holds the values of the elements enclosing it (not in
     * "jsonMap"): the parent's under "../" + their relative path ("../Acct/Id/Othr/Id" for an entry
     * of a statement), the grandparent's under "../../", and so on.
     */
    public List<Map<String, Object>> records(String path, boolean withAttributes) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object[] found : resolveEnclosed(path, withAttributes)) {
            for (Object rec : all(found[0])) {
                Map<String, Object> flat = new LinkedHashMap<>();
                flatten("", rec, flat, withAttributes);
                if (withAttributes) {
                    flat.put(JSON_MAP_KEY, new LinkedHashMap<>(flat));
                }
                ((Map<?, ?>) found[1]).forEach((k, v) -> flat.putIfAbsent(String.valueOf(k), v));
                out.add(flat);
            }
        }
        return out;
    }

    /** The nodes at the path, each with the flat values of its enclosing elements ("../" keys). */
    private List<Object[]> resolveEnclosed(String path, boolean withAttributes) {
        List<Object[]> nodes = new ArrayList<>();
        nodes.add(new Object[]{top, Collections.emptyMap()});
        String[] segs = path == null ? new String[0] : path.trim().split("[/.]");
        int start = 0;
        if (rootName != null && segs.length > 0 && segs[0].equals(rootName)
                && !(top instanceof Map && ((Map<?, ?>) top).containsKey(rootName))) {
            start = 1;
        }
        for (int i = start; i < segs.length; i++) {
            if (segs[i].isEmpty()) {
                continue;
            }
            List<Object[]> next = new ArrayList<>();
            for (Object[] node : nodes) {
                for (Object m : all(node[0])) {
                    Object child = m instanceof Map ? ((Map<?, ?>) m).get(segs[i]) : null;
                    if (child != null) {
                        Map<Object, Object> rest = new LinkedHashMap<>((Map<?, ?>) m);
                        rest.remove(segs[i]);
                        Map<String, Object> own = new LinkedHashMap<>();
                        flatten("", rest, own, withAttributes);
                        Map<String, Object> up = new LinkedHashMap<>();
                        own.forEach((k, v) -> up.put("../" + k, v));
                        ((Map<?, ?>) node[1]).forEach((k, v) -> up.put("../" + k, v));
                        next.add(new Object[]{child, up});
                    }
                }
            }
            nodes = next;
        }
        return nodes;
    }

    // ------------------------------------------------------------------ internals

    private List<Object> resolve(String path) {
        List<Object> nodes = Collections.singletonList(top);
        if (path == null || path.trim().isEmpty()) {
            return nodes;
        }
        String[] segs = path.trim().split("[/.]");
        int start = 0;
        if (rootName != null && segs.length > 0 && segs[0].equals(rootName)
                && !(top instanceof Map && ((Map<?, ?>) top).containsKey(rootName))) {
            start = 1;
        }
        for (int i = start; i < segs.length; i++) {
            String seg = segs[i];
            if (seg.isEmpty()) {
                continue;
            }
            List<Object> next = new ArrayList<>();
            for (Object n : nodes) {
                for (Object m : all(n)) {
                    if (m instanceof Map) {
                        Object child = ((Map<?, ?>) m).get(seg);
                        if (child != null) {
                            next.add(child);
                        }
                    }
                }
            }
            nodes = next;
        }
        return nodes;
    }

    private static Object first(List<Object> nodes) {
        for (Object n : nodes) {
            List<Object> items = all(n);
            if (!items.isEmpty()) {
                return items.get(0);
            }
        }
        return null;
    }

    /** A node as its elements: a list's items, anything else itself. */
    private static List<Object> all(Object node) {
        if (node instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) node) {
                out.addAll(all(o));
            }
            return out;
        }
        if (node == null) {
            return Collections.emptyList();
        }
        return Collections.singletonList(node);
    }

    private static void flatten(String prefix, Object node, Map<String, Object> out, boolean withAttributes) {
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                String key = String.valueOf(e.getKey());
                if (!withAttributes && key.startsWith(ATTRIBUTE_PREFIX)) {
                    continue;
                }
                String name = key.equals(TEXT_KEY) ? (prefix.isEmpty() ? TEXT_KEY : prefix)
                        : (prefix.isEmpty() ? key : prefix + "/" + key);
                flatten(name, e.getValue(), out, withAttributes);
            }
        } else if (node instanceof List) {
            List<?> list = (List<?>) node;
            if (!list.isEmpty()) {
                // a repeated field inside a record: its first item
                flatten(prefix, list.get(0), out, withAttributes);
            }
        } else if (!out.containsKey(prefix)) {
            out.put(prefix.isEmpty() ? TEXT_KEY : prefix, node == null ? null : String.valueOf(node));
        }
    }

    private static Object toTree(Element e) {
        List<Element> children = e.getChildren();
        List<Attribute> attributes = e.getAttributes();
        if (children.isEmpty() && attributes.isEmpty()) {
            return e.getText();
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Attribute a : attributes) {
            map.put(ATTRIBUTE_PREFIX + a.getName(), a.getValue());
        }
        for (Element c : children) {
            Object value = toTree(c);
            Object old = map.get(c.getName());
            if (old == null) {
                map.put(c.getName(), value);
            } else if (old instanceof RepeatList) {
                ((RepeatList) old).add(value);
            } else {
                RepeatList list = new RepeatList();
                list.add(old);
                list.add(value);
                map.put(c.getName(), list);
            }
        }
        String text = e.getTextTrim();
        if (!text.isEmpty()) {
            map.put(TEXT_KEY, text);
        }
        return map;
    }

    /** Repeated XML children of one name. */
    private static final class RepeatList extends ArrayList<Object> {
        private static final long serialVersionUID = 1L;
    }
}
