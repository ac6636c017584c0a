// Replacement for the plug-in framework's (kd.ebg.egf) store of bank versions (aqap_bank).
package kd.ebg.egf.common.repository.bank;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Reads the bank versions of {@code aqap_bank} (number = bank version id, name, bank_name, enable).
 */
public class BankVersionRepository {

    public static final String ENTITY = "aqap_bank";

    private static final BankVersionRepository INSTANCE = new BankVersionRepository();

    public static BankVersionRepository getInstance() {
        return INSTANCE;
    }

    /** The enabled bank versions, ordered by number. */
    public DynamicObject[] loadEnableDynamicObjects() {
        return BusinessDataServiceHelper.load(ENTITY, "id,number,name,bank_name,enable",
                new QFilter[]{new QFilter("enable", "=", "1")}, "number");
    }
}
