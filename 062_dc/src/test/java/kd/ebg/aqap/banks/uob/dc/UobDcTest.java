package kd.ebg.aqap.banks.uob.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.GlobalPropertyConfig;

/** UOB_DC is registered with its settings: the account types D and S. */
class UobDcTest {

    @Test
    void accountTypesOfTheRegisteredVersion() {
        assertEquals("[D, S]", String.valueOf(GlobalPropertyConfig.getInstance()
                .getPropertyConfigItem("UOB_DC", BankPropertyConfig.bankAccType).getSourceValues()));
    }
}
