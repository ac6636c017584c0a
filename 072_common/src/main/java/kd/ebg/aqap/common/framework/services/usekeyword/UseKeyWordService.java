package kd.ebg.aqap.common.framework.services.usekeyword;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Turns a payment's explanation into the bank's use code by keywords. Keywords live in the entity
 * aqap_use_keyword: custom_id (empty for every customer), bank_version_id, interface_name,
 * key_word, use_code and enable ("1"). An explanation containing a keyword gets its use code.
 */
public class UseKeyWordService {

    public static final String ENTITY_USE_KEYWORD = "aqap_use_keyword";

    private UseKeyWordService() {
    }

    /**
     * The use code of the longest keyword of the bank version's interface found in the
     * explanation, the customer's own keywords before the shared ones; the default use when none
     * is found.
     */
    public static String getUseByKey(String customId, String explanation, String interfaceName, String defaultUse,
                                     String bankVersionID) {
        if (StringUtils.isEmpty(explanation)) {
            return defaultUse;
        }
        QFilter[] filters = new QFilter[]{new QFilter("bank_version_id", "=", bankVersionID),
                new QFilter("interface_name", "=", interfaceName), new QFilter("enable", "=", "1")};
        DynamicObjectCollection rows = QueryServiceHelper.query(ENTITY_USE_KEYWORD,
                "custom_id, key_word, use_code", filters);
        String best = null;
        int bestLength = -1;
        boolean bestOwn = false;
        for (DynamicObject row : rows) {
            String rowCustomer = row.getString("custom_id");
            boolean own = customId != null && customId.equals(rowCustomer);
            if (!own && StringUtils.isNotEmpty(rowCustomer)) {
                continue;
            }
            String keyword = row.getString("key_word");
            String useCode = row.getString("use_code");
            if (StringUtils.isEmpty(keyword) || StringUtils.isEmpty(useCode) || !explanation.contains(keyword)) {
                continue;
            }
            if ((own && !bestOwn) || (own == bestOwn && keyword.length() > bestLength)) {
                best = useCode;
                bestLength = keyword.length();
                bestOwn = own;
            }
        }
        return best == null ? defaultUse : best;
    }
}
