package kd.ebg.aqap.common.model.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Repository for the aqap_pay_interface entity, the list of bank interfaces of each bank version:
 * the implementation class (class_name), its bank version (group, a reference to aqap_bank) and
 * the bank's own interface code (bank_code), which the reconciliation rules are keyed on.
 */
public class BankInterfaceRepository {

    private static final BankInterfaceRepository INSTANCE = new BankInterfaceRepository();

    private static final String BANK_INTERFACE_ENTITY = "aqap_pay_interface";

    private BankInterfaceRepository() {
    }

    public static BankInterfaceRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the bank interface code registered for this implementation class under this bank
     * version, or null when none is registered (or either argument is empty).
     */
    public String getBankInterfaceCode(String implClassName, String bankVersionID) {
        if (StringUtils.isEmpty(implClassName) || StringUtils.isEmpty(bankVersionID)) {
            return null;
        }
        QFilter filter = QFilter.of("class_name = ? and group.number = ?", implClassName, bankVersionID);
        DynamicObject dynamicObject = QueryServiceHelper.queryOne(BANK_INTERFACE_ENTITY, "bank_code", filter.toArray());
        return dynamicObject == null ? null : dynamicObject.getString("bank_code");
    }
}
