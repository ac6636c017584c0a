// Replacement for the plug-in framework's (kd.ebg.egf) store of bank logins (aqap_bank_login).
package kd.ebg.egf.common.repository.bank.login;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.model.bank.login.BankLogin;
import kd.ebg.egf.common.model.bank.login.BankLoginKey;

/**
 * Reads the bank logins of {@code aqap_bank_login}: id, number (the login id requests carry), name,
 * custom_id, bank_version_id, bank_name, enable, is_note ("1" for a login that serves bills alone).
 */
public class BankLoginRepository {

    public static final String ENTITY = "aqap_bank_login";

    private static final BankLoginRepository INSTANCE = new BankLoginRepository();

    public static BankLoginRepository getInstance() {
        return INSTANCE;
    }

    /** The login with that row id for the customer (any customer when none is given), or null. */
    public BankLogin findByFId(String id, String customID) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        List<QFilter> filters = new ArrayList<>(2);
        filters.add(new QFilter("id", "=", id));
        if (customID != null && !customID.isEmpty()) {
            filters.add(new QFilter("custom_id", "=", customID));
        }
        DynamicObject row = BusinessDataServiceHelper.loadSingle(ENTITY, "", filters.toArray(new QFilter[0]));
        return row == null ? null : toBankLogin(row);
    }

    /** The customer's logins that serve bills alone, with the given enable state. */
    public List<BankLogin> findNoteLoginByCustomerIDAndEnable(String customID, String enable) {
        DynamicObject[] rows = BusinessDataServiceHelper.load(ENTITY, "",
                new QFilter[]{new QFilter("custom_id", "=", customID), new QFilter("enable", "=", enable),
                        new QFilter("is_note", "=", "1")});
        List<BankLogin> result = new ArrayList<>(rows.length);
        for (DynamicObject row : rows) {
            result.add(toBankLogin(row));
        }
        return result;
    }

    private static BankLogin toBankLogin(DynamicObject row) {
        BankLogin l = new BankLogin();
        BankLoginKey key = new BankLoginKey();
        key.setBankLoginId(row.getString("number"));
        key.setCustomID(row.getString("custom_id"));
        l.setKey(key);
        l.setId(row.getString("id"));
        l.setBankLoginName(row.getString("number"));
        l.setName(row.getString("name"));
        String version = row.getString("bank_version_id");
        if (version == null || version.isEmpty()) {
            Object group = row.get("group");
            if (group instanceof DynamicObject) {
                version = ((DynamicObject) group).getString("number");
            }
        }
        l.setBankVersionId(version);
        l.setBankName(row.getString("bank_name"));
        l.setEnable(row.getBoolean("enable"));
        l.setNote(row.getBoolean("is_note"));
        return l;
    }
}
