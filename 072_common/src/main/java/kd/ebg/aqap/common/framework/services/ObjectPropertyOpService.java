package kd.ebg.aqap.common.framework.services;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.GlobalPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.annotation.Service;

/**
 * Reads object properties (aqap_object_properties) of a bank version for the business flows.
 */
@Service
public class ObjectPropertyOpService {

    /**
     * The bank version's salary switch (IS_OPEN_PAY_FOR_SALARY): "true" or "false", the stored
     * value or its default. Null when the bank's settings have no such switch, that is the bank
     * does not offer salary payments.
     */
    public String isOpenPayForSalary(String bankVersionID) {
        PropertyConfigItem item = GlobalPropertyConfig.getInstance()
                .getPropertyConfigItem(bankVersionID, BankPropertyConfig.IS_OPEN_PAY_FOR_SALARY_CONFIG.getKey());
        if (item == null) {
            return null;
        }
        return item.getCurrentValueWithObjectID(bankVersionID);
    }
}
