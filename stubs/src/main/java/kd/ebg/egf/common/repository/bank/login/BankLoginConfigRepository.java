// Replacement for the plug-in framework's (kd.ebg.egf) store of bank login parameters (aqap_bank_login_config).
package kd.ebg.egf.common.repository.bank.login;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.framework.conf.StoreBankParameter;

/**
 * The parameter rows of bank logins: bank_login_id, custom_id, bank_config_id, bank_config_value.
 */
public class BankLoginConfigRepository {

    private static final BankLoginConfigRepository INSTANCE = new BankLoginConfigRepository();

    public static BankLoginConfigRepository getInstance() {
        return INSTANCE;
    }

    /**
     * The row of one parameter of a login for a customer (a row without customer when the customer
     * has none of its own), or null.
     */
    public DynamicObject findByBankLoginIDAndCustomIDAndBankConfigID(String bankLoginID, String customID,
                                                                    String bankConfigID) {
        DynamicObject[] rows = BusinessDataServiceHelper.load(StoreBankParameter.ENTITY, "",
                new QFilter[]{new QFilter("bank_login_id", "=", bankLoginID),
                        new QFilter("bank_config_id", "=", bankConfigID)});
        DynamicObject shared = null;
        for (DynamicObject row : rows) {
            String c = row.getString("custom_id");
            if (c == null || c.isEmpty()) {
                if (shared == null) {
                    shared = row;
                }
            } else if (c.equals(customID)) {
                return row;
            }
        }
        return shared;
    }
}
