package kd.ebg.aqap.formplugin.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.annotation.Component;

/**
 * Reads bank accounts (aqap_bank_acnt) for the account card.
 */
@Component
public class EbcBankAcntRepository {
    private static final String ENTITY_NAME = "aqap_bank_acnt";
    private static final String SELECT_PROPERTIES = "id, number, name, enable, group, bank_login, addr, currency, has_receipt, has_note, country, custom_id";

    /**
     * The account with this number exactly as given (not trimmed), or null.
     */
    public DynamicObject getAcntByAccno(String accNo) {
        return BusinessDataServiceHelper.loadSingle(ENTITY_NAME, SELECT_PROPERTIES,
                new QFilter[]{new QFilter("number", "=", accNo)});
    }

    /**
     * The number of the bank version (group) of the account with this id, or null when there is no such account.
     */
    public String getBankVersionByAcntID(Long acntID) {
        DynamicObject acnt = QueryServiceHelper.queryOne(ENTITY_NAME, "group.number",
                new QFilter[]{new QFilter("id", "=", acntID)});
        return acnt == null ? null : acnt.getString("group.number");
    }
}
