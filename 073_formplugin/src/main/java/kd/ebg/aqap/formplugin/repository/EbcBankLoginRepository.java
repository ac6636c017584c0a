package kd.ebg.aqap.formplugin.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.annotation.Component;

/**
 * Reads bank logins (aqap_bank_login, front machines) for the account card.
 */
@Component
public class EbcBankLoginRepository {
    private static final String ENTITY_NAME = "aqap_bank_login";

    /**
     * The bank login whose number (the bank login id) is this one, or null when it does not exist (e.g. deleted).
     */
    public DynamicObject getBankLoginByBankLoginID(String bankLoginID) {
        return BusinessDataServiceHelper.loadSingle(ENTITY_NAME, "id, number, name, group, config_type, custom_id, enable",
                new QFilter[]{new QFilter("number", "=", bankLoginID)});
    }
}
