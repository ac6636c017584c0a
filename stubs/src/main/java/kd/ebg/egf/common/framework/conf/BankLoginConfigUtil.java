// Replacement for the plug-in framework's (kd.ebg.egf) factory of the configuration items a bank login declares.
package kd.ebg.egf.common.framework.conf;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * Builds the {@link BankLoginConfig} items of a bank's metadata. Arguments, where present:
 * key, name, description (one text or several lines), option names and values, default value,
 * readOnly, nullable (may stay empty), password (or an input type such as "upload", "password").
 */
public class BankLoginConfigUtil {

    private BankLoginConfigUtil() {
    }

    private static BankLoginConfig base(String key, MultiLangEnumBridge name, String defaultValue) {
        BankLoginConfig c = new BankLoginConfig(key);
        c.setMlName(name);
        c.setName(name == null ? key : name.getDescription());
        c.setDefaultValue(defaultValue);
        return c;
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, String defaultValue) {
        return base(key, name, defaultValue);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       String defaultValue) {
        BankLoginConfig c = base(key, name, defaultValue);
        c.setDesc(desc);
        return c;
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, String defaultValue,
                                                       boolean readOnly, boolean nullable) {
        BankLoginConfig c = base(key, name, defaultValue);
        c.setReadOnly(readOnly);
        c.setNullable(nullable);
        return c;
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       String defaultValue, boolean readOnly, boolean nullable) {
        BankLoginConfig c = getMlBankLoginConfig(key, name, desc, defaultValue);
        c.setReadOnly(readOnly);
        c.setNullable(nullable);
        return c;
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, String defaultValue,
                                                       boolean readOnly, boolean nullable, boolean password) {
        BankLoginConfig c = getMlBankLoginConfig(key, name, defaultValue, readOnly, nullable);
        if (password) {
            c.set2password();
        }
        return c;
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, String defaultValue,
                                                       boolean readOnly, boolean nullable, String inputType) {
        BankLoginConfig c = getMlBankLoginConfig(key, name, defaultValue, readOnly, nullable);
        if (inputType != null && !inputType.isEmpty()) {
            c.setInputType(inputType);
        }
        return c;
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       String defaultValue, boolean readOnly, boolean nullable,
                                                       boolean password) {
        BankLoginConfig c = getMlBankLoginConfig(key, name, desc, defaultValue, readOnly, nullable);
        if (password) {
            c.set2password();
        }
        return c;
    }

    /** A choice whose description has several lines. */
    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name,
                                                       List<MultiLangEnumBridge> desc,
                                                       List<MultiLangEnumBridge> sourceNames, List<String> sourceValues,
                                                       String defaultValue, boolean readOnly, boolean nullable) {
        BankLoginConfig c = getMlBankLoginConfig(key, name, defaultValue, readOnly, nullable);
        c.setMlDesc(desc == null ? new ArrayList<>(2) : new ArrayList<>(desc));
        select(c, sourceNames, sourceValues);
        return c;
    }

    /** A choice with a one-text description. */
    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       List<MultiLangEnumBridge> sourceNames, List<String> sourceValues,
                                                       String defaultValue, boolean readOnly, boolean nullable,
                                                       boolean password) {
        BankLoginConfig c = getMlBankLoginConfig(key, name, desc, defaultValue, readOnly, nullable);
        select(c, sourceNames, sourceValues);
        if (password) {
            c.set2password();
        }
        return c;
    }

    private static void select(BankLoginConfig c, List<MultiLangEnumBridge> sourceNames, List<String> sourceValues) {
        c.setMlSourceNames(sourceNames == null ? null : new ArrayList<>(sourceNames));
        c.setSourceValues(sourceValues == null ? null : new ArrayList<>(sourceValues));
        c.setInputType(ConfigInputType.SELECT.getInputType());
    }
}
