// Replacement for the plug-in framework's (kd.ebg.egf) shared translatable texts.
package kd.ebg.egf.common.framework.lang;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared texts of the framework: the display names of the account types a bank's settings offer.
 */
public class MultiLang {

    private static final String PROJECT = "ebg-egf-common";
    private static final Map<String, String[]> ACCOUNT_TYPES = new HashMap<>();

    static {
        ACCOUNT_TYPES.put("normal", new String[]{"普通账户", "MultiLang_0"});
        ACCOUNT_TYPES.put("caizi", new String[]{"财资账户", "MultiLang_1"});
        ACCOUNT_TYPES.put("vcp", new String[]{"虚拟现金池账户", "MultiLang_2"});
        ACCOUNT_TYPES.put("fixed", new String[]{"定期账户", "MultiLang_3"});
        ACCOUNT_TYPES.put("cashpool", new String[]{"实体现金池账户", "MultiLang_4"});
        ACCOUNT_TYPES.put("notice", new String[]{"通知存款账户", "MultiLang_5"});
        ACCOUNT_TYPES.put("vitual", new String[]{"虚拟账户", "MultiLang_6"});
        ACCOUNT_TYPES.put("mutilevel", new String[]{"多级账户", "MultiLang_7"});
        ACCOUNT_TYPES.put("aggregators", new String[]{"聚合账户", "MultiLang_8"});
        ACCOUNT_TYPES.put("osa", new String[]{"离岸账户", "MultiLang_9"});
    }

    private MultiLang() {
    }

    /** The translatable name of an account type code (the code itself when unknown). */
    public static MultiLangEnumBridge getMlAccountType(String type) {
        String[] t = type == null ? null : ACCOUNT_TYPES.get(type);
        if (t == null) {
            return new MultiLangEnumBridge(type, "", PROJECT);
        }
        return new MultiLangEnumBridge(t[0], t[1], PROJECT);
    }

    /** The name of an account type code in the current language. */
    public static String getAccountType(String type) {
        return getMlAccountType(type).loadKDString();
    }
}
