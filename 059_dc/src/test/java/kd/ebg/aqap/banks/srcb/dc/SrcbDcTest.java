package kd.ebg.aqap.banks.srcb.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.GlobalPropertyConfig;

/** SRCB_DC is registered with its settings: the account type offers normal and fixed. */
class SrcbDcTest {

    @Test
    void accountTypesOfTheRegisteredVersion() {
        assertEquals("[normal, fixed]", String.valueOf(GlobalPropertyConfig.getInstance()
                .getPropertyConfigItem("SRCB_DC", BankPropertyConfig.bankAccType).getSourceValues()));
    }
}
