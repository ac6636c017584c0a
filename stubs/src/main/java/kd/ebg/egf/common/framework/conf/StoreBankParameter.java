// Replacement for the plug-in framework's (kd.ebg.egf) loader of a bank login's parameters from the host store.
package kd.ebg.egf.common.framework.conf;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * The parameters of one bank login as rows of {@code aqap_bank_login_config}
 * (bank_login_id, custom_id, bank_config_id, bank_config_value). Rows without a customer apply to
 * every customer; a customer's own row wins over them.
 */
public class StoreBankParameter implements IParameter {

    public static final String ENTITY = "aqap_bank_login_config";

    private final String bankLoginID;
    private final String customID;
    private final Map<String, String> values;

    private StoreBankParameter(String bankLoginID, String customID, Map<String, String> values) {
        this.bankLoginID = bankLoginID;
        this.customID = customID;
        this.values = Collections.unmodifiableMap(values);
    }

    /** Reads the parameters of the login {@code bankLoginID} (its number) for the customer. */
    public static StoreBankParameter load(String bankLoginID, String customID, String bankVersionID) {
        Map<String, String> shared = new LinkedHashMap<>();
        Map<String, String> own = new LinkedHashMap<>();
        if (bankLoginID != null && !bankLoginID.isEmpty()) {
            DynamicObject[] rows = BusinessDataServiceHelper.load(ENTITY,
                    "bank_login_id,custom_id,bank_version_id,bank_config_id,bank_config_value",
                    new QFilter[]{new QFilter("bank_login_id", "=", bankLoginID)});
            if (rows != null) {
                for (DynamicObject row : rows) {
                    String key = row.getString("bank_config_id");
                    if (key == null || key.isEmpty()) {
                        continue;
                    }
                    String rowCustom = row.getString("custom_id");
                    String value = row.getString("bank_config_value");
                    if (rowCustom == null || rowCustom.isEmpty()) {
                        shared.put(key, value);
                    } else if (customID == null || customID.isEmpty() || rowCustom.equals(customID)) {
                        own.put(key, value);
                    }
                }
            }
        }
        Map<String, String> all = new LinkedHashMap<>(shared);
        all.putAll(own);
        return new StoreBankParameter(bankLoginID, customID, all);
    }

    /** Whether these values were read for this login and customer. */
    public boolean isFor(String loginID, String custom) {
        return eq(bankLoginID, loginID) && eq(customID, custom);
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String getBankParameter(String key) {
        if (key == null) {
            return null;
        }
        String v = values.get(key);
        if (v == null) {
            for (Map.Entry<String, String> e : values.entrySet()) {
                if (key.equalsIgnoreCase(e.getKey())) {
                    return e.getValue();
                }
            }
        }
        return v;
    }

    @Override
    public Map<String, String> getBankParameters() {
        return values;
    }

    @Override
    public String toString() {
        return "BankParameter[" + bankLoginID + "]" + values.keySet();
    }
}
