// Replacement for the plug-in framework's (kd.ebg.egf) low-code answer parser (results, records, filters, matching).
package kd.ebg.egf.common.codeless.ParserUtil;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSONObject;

import kd.ebg.egf.common.codeless.CodeLessDocument;
import kd.ebg.egf.common.codeless.CodeLessTemplate;
import kd.ebg.egf.common.codeless.PackerUtil.ResponseCode;

/**
 * Applies the run's low-code template (keys: see CodeLessUtil) to a bank answer.
 * <p>
 * Result rules ("results" for the outer code, "innerResults" for the inner one) are tried in
 * order; a rule holds when its optional "app" equals the given one (any case) and its "code" (and
 * "code2") patterns fit: "*" is any text, "a,b" any of several, "0*" a prefix. The first rule that
 * holds gives the result; none gives "" (or the template's "defaultResult"/"defaultInnerResult").
 * <p>
 * Filter rules ("skip"): {"key", "op", and "value" or "source"}; op is one of =, &lt;&gt; (!=),
 * contains, notContains, startsWith, in (value "a,b"), notIn, empty, notEmpty, regex. A "source"
 * names a field of the request map instead of a fixed value (such a rule is ignored without a
 * request map). A record is skipped when any rule holds.
 * <p>
 * Extra fields ("extra"): {"field"} with "value" (fixed text), "source" (request field), or "key"
 * (record value) optionally refined by "regex" (first group, else the whole match; no match gives
 * nothing) and "map" (value to value).
 */
public final class ParseUtil {

    private ParseUtil() {
    }

    // ------------------------------------------------------------------ codes and results

    /**
     * The result for the codes: with both inner codes null the outer code decides (rules
     * "results"), otherwise the inner codes do (rules "innerResults").
     */
    public static String getResult(ResponseCode responseCode, String innerCode, String innerCode2, String app) {
        CodeLessTemplate t = CodeLessTemplate.current();
        if (innerCode == null && innerCode2 == null) {
            String code = responseCode == null ? null : responseCode.getCode();
            return result(t.getRules("results"), code, null, app, t.getString("defaultResult"));
        }
        return result(t.getRules("innerResults"), innerCode, innerCode2, app, t.getString("defaultInnerResult"));
    }

    /** The inner code of the answer (code and code2 joined), its message and its result. */
    public static ResponseCode getInnerCode(String rspStr, String app) {
        CodeLessTemplate t = CodeLessTemplate.current();
        Map<String, String> paths = t.getStringMap("innerCode");
        CodeLessDocument doc = CodeLessDocument.parse(rspStr);
        String code = read(doc, paths.get("code"));
        String code2 = read(doc, paths.get("code2"));
        ResponseCode rc = new ResponseCode();
        rc.setCode(code2 == null ? code : (code == null ? "" : code) + code2);
        rc.setMsg(read(doc, paths.get("msg")));
        rc.setResult(getResult(null, code == null && code2 == null ? "" : code, code2, app));
        return rc;
    }

    public static boolean isNeedInner() {
        CodeLessTemplate t = CodeLessTemplate.current();
        return t.getBoolean("needInner", t.has("innerCode"));
    }

    public static boolean isBatchParser() {
        return CodeLessTemplate.current().getBoolean("batchParser", false);
    }

    // ------------------------------------------------------------------ reading

    /** The text at the path of the answer, or null. */
    public static String getValue(String rspStr, String path) {
        return path == null || path.isEmpty() ? null : CodeLessDocument.parse(rspStr).value(path);
    }

    /** The records at the template's "repeater", values only. */
    public static List<Map<String, Object>> getRepeaterData(String rspStr) {
        return CodeLessDocument.parse(rspStr).records(CodeLessTemplate.current().getString("repeater"), false);
    }

    /** The records at the template's "repeater", with attributes and each record's raw values under "jsonMap". */
    public static List<Map<String, Object>> getRepeaterDataWithAttr(String rspStr) {
        return CodeLessDocument.parse(rspStr).records(CodeLessTemplate.current().getString("repeater"), true);
    }

    // ------------------------------------------------------------------ records

    /** Whether the record is to be skipped (a "skip" rule holds). */
    public static boolean isPassing(Map<String, Object> record, Map<String, String> source) {
        for (JSONObject rule : CodeLessTemplate.current().getRules("skip")) {
            String expected;
            if (rule.containsKey("source")) {
                if (source == null) {
                    continue;
                }
                expected = source.get(rule.getString("source"));
            } else {
                expected = rule.getString("value");
            }
            Object v = record == null ? null : record.get(rule.getString("key"));
            if (holds(rule.getString("op"), v == null ? null : String.valueOf(v), expected)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The template's extra fields for the record. A rule with {@code "when": {"key", "op", "value"}}
     * applies only to records for which that condition holds (e.g. the amount is the debit amount
     * when the record's CdtDbtInd = DBIT).
     */
    public static Map<String, String> getParseResultMap(Map<String, Object> record, Map<String, String> source) {
        Map<String, String> out = new LinkedHashMap<>();
        for (JSONObject rule : CodeLessTemplate.current().getRules("extra")) {
            String field = rule.getString("field");
            if (field == null) {
                continue;
            }
            JSONObject when = rule.getJSONObject("when");
            if (when != null) {
                Object actual = record == null ? null : record.get(when.getString("key"));
                if (!holds(when.getString("op"), actual == null ? null : String.valueOf(actual), when.getString("value"))) {
                    continue;
                }
            }
            String value;
            if (rule.containsKey("value")) {
                value = rule.getString("value");
            } else if (rule.containsKey("source")) {
                if (source == null) {
                    continue;
                }
                value = source.get(rule.getString("source"));
            } else {
                Object v = record == null ? null : record.get(rule.getString("key"));
                value = v == null ? null : String.valueOf(v);
            }
            if (value != null && rule.containsKey("regex")) {
                Matcher m = Pattern.compile(rule.getString("regex")).matcher(value);
                if (!m.find()) {
                    continue;
                }
                value = m.groupCount() > 0 ? m.group(1) : m.group();
            }
            JSONObject map = rule.getJSONObject("map");
            if (map != null && value != null) {
                if (!map.containsKey(value)) {
                    continue;
                }
                value = map.getString(value);
            }
            if (value != null) {
                out.put(field, value);
            }
        }
        return out;
    }

    /**
     * Whether the bank record belongs to the request: for every record key -> request field of
     * the mapping, both values are present and equal (as numbers when both are numbers). An empty
     * mapping matches nothing.
     */
    public static boolean judgeMatch(Map<String, String> mapMatch, Map<String, Object> bankRecord, Map<String, String> source) {
        if (mapMatch == null || mapMatch.isEmpty() || bankRecord == null || source == null) {
            return false;
        }
        for (Map.Entry<String, String> e : mapMatch.entrySet()) {
            Object bank = bankRecord.get(e.getKey());
            String ours = source.get(e.getValue());
            if (bank == null || ours == null || !sameValue(String.valueOf(bank).trim(), ours.trim())) {
                return false;
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ internals

    private static String result(List<JSONObject> rules, String code, String code2, String app, String dflt) {
        for (JSONObject rule : rules) {
            String ruleApp = rule.getString("app");
            if (ruleApp != null && app != null && !ruleApp.equalsIgnoreCase(app)) {
                continue;
            }
            if (fits(rule.getString("code"), code) && fits(rule.getString("code2"), code2)) {
                String r = rule.getString("result");
                return r == null ? "" : r;
            }
        }
        return dflt == null ? "" : dflt;
    }

    /** Whether the code fits the pattern (absent pattern: any). */
    private static boolean fits(String pattern, String code) {
        if (pattern == null) {
            return true;
        }
        String c = code == null ? "" : code.trim();
        for (String alt : pattern.split(",")) {
            String p = alt.trim();
            if (p.equals("*") ? code != null : glob(p).matcher(c).matches()) {
                return true;
            }
        }
        return false;
    }

    private static Pattern glob(String p) {
        String[] parts = p.split("\\*", -1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(".*");
            }
            sb.append(Pattern.quote(parts[i]));
        }
        return Pattern.compile(sb.toString(), Pattern.DOTALL);
    }

    private static boolean holds(String op, String actual, String expected) {
        String o = op == null ? "=" : op.trim();
        switch (o) {
            case "=":
            case "==":
                return actual != null && expected != null && sameValue(actual.trim(), expected.trim());
            case "<>":
            case "!=":
                return !(actual != null && expected != null && sameValue(actual.trim(), expected.trim()));
            case "contains":
                return actual != null && expected != null && !expected.isEmpty() && actual.contains(expected);
            case "notContains":
                return actual == null || expected == null || expected.isEmpty() || !actual.contains(expected);
            case "startsWith":
                return actual != null && expected != null && actual.startsWith(expected);
            case "in":
                return actual != null && expected != null && inList(actual.trim(), expected);
            case "notIn":
                return actual == null || expected == null || !inList(actual.trim(), expected);
            case "empty":
                return actual == null || actual.trim().isEmpty();
            case "notEmpty":
                return actual != null && !actual.trim().isEmpty();
            case "regex":
                return actual != null && expected != null && Pattern.compile(expected).matcher(actual).find();
            default:
                throw new IllegalArgumentException("unknown low-code rule operator: " + op);
        }
    }

    private static boolean inList(String actual, String list) {
        for (String s : list.split(",")) {
            if (sameValue(actual, s.trim())) {
                return true;
            }
        }
        return false;
    }

    private static boolean sameValue(String a, String b) {
        if (a.equals(b)) {
            return true;
        }
        try {
            return new BigDecimal(a).compareTo(new BigDecimal(b)) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String read(CodeLessDocument doc, String path) {
        return path == null || path.isEmpty() ? null : doc.value(path);
    }
}
