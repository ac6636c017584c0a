package kd.ebg.aqap.common.framework.match;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Pattern;

import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom2.Element;

/**
 * Turns a bank's detail record into a flat JSON object and derives the detail's receipt number
 * from it with the bank's detail number rule ({@link BankMetaDataCollector#getDetailNoRule()}),
 * so a detail and the bank's receipt for it get the same number.
 */
public class MatchRule {

    /**
     * The rule keys in the order their values make up a receipt number; other keys of a rule
     * follow in name order.
     */
    private static final List<String> RULE_ORDER = Arrays.asList("accNo", "oppAccNo", "transDate", "Amount", "cdFlag", "serialNo");

    private static final String DEFAULT_GROUP = "default";

    private static final String RECEIPT_SEPARATOR = "_";

    private static final MatchRule instance = new MatchRule();

    private MatchRule() {
    }

    public static MatchRule getInstance() {
        return instance;
    }

    /**
     * The record's child elements as a JSON object of name to trimmed text, in document order. A
     * repeated name keeps its first value. A null record gives "{}".
     */
    public String getDetailJsonWithStructuredData(Element record) {
        JSONObject json = new JSONObject(true);
        if (record != null) {
            for (Element child : record.getChildren()) {
                if (!json.containsKey(child.getName())) {
                    json.put(child.getName(), child.getTextTrim());
                }
            }
        }
        return json.toJSONString();
    }

    /**
     * A record of separated values as a JSON object: the i-th field name gets the i-th value of
     * content split at the separator (taken literally). Missing values are "", values beyond the
     * fields are dropped.
     */
    public String getDetailJsonWithNonStructuredData(List<String> fields, String content, String split) {
        JSONObject json = new JSONObject(true);
        if (fields == null || fields.isEmpty() || content == null) {
            return json.toJSONString();
        }
        String separator = StringUtils.isEmpty(split) ? "|" : split;
        String[] values = content.split(Pattern.quote(separator), -1);
        for (int i = 0; i < fields.size(); i++) {
            String field = fields.get(i);
            if (StringUtils.isEmpty(field) || json.containsKey(field)) {
                continue;
            }
            json.put(field, i < values.length ? values[i].trim() : "");
        }
        return json.toJSONString();
    }

    /**
     * The receipt number of a detail: the values the current bank version's detail number rule
     * names, joined with "_" in rule order (accNo, oppAccNo, transDate, Amount, cdFlag, serialNo,
     * then any other rule keys). Each rule entry maps a standard key to the record's JSON field;
     * accNo and transDate fall back to the arguments when the JSON lacks them, other missing
     * fields give "". The "default" rule group is used.
     */
    public String getReceiptNo(String accNo, String transDate, String jsonStr) {
        Map<String, String> rule = currentRule();
        JSONObject json = StringUtils.isEmpty(jsonStr) ? new JSONObject() : JSON.parseObject(jsonStr);
        List<String> keys = new ArrayList<>(RULE_ORDER);
        TreeSet<String> others = new TreeSet<>(rule.keySet());
        others.removeAll(RULE_ORDER);
        keys.addAll(others);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (!rule.containsKey(key)) {
                continue;
            }
            String field = rule.get(key);
            String value = field == null ? null : json.getString(field);
            if (value == null && "accNo".equals(key)) {
                value = accNo;
            } else if (value == null && "transDate".equals(key)) {
                value = transDate;
            }
            if (sb.length() > 0) {
                sb.append(RECEIPT_SEPARATOR);
            }
            sb.append(value == null ? "" : value.trim());
        }
        return sb.toString();
    }

    private Map<String, String> currentRule() {
        EBContext context = EBContext.getContext();
        BankMetaDataCollector collector = context == null ? null
                : BankBundleManager.getInstance().getBankMetaDataCollector(context.getBankVersionID());
        Map<String, Map<String, String>> groups = collector == null ? null : collector.getDetailNoRule();
        if (groups != null && !groups.isEmpty()) {
            Map<String, String> rule = groups.get(DEFAULT_GROUP);
            if (rule == null) {
                rule = groups.values().iterator().next();
            }
            if (rule != null) {
                return rule;
            }
        }
        Map<String, String> rule = new LinkedHashMap<>(8);
        for (String key : RULE_ORDER) {
            rule.put(key, key);
        }
        return rule;
    }
}
