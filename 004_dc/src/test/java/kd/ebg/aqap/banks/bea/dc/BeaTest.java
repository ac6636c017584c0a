/*
 * Checks that BEA_DC's property config reaches the framework and that its pay flag is read from
 * the entity store each time it is asked for.
 */
package kd.ebg.aqap.banks.bea.dc;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.jupiter.api.Test;

import kd.bos.orm.EntityStore;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.egf.common.context.EBContext;

/** The BEA_DC version has no service: its collector brings its settings to the program, read from the host store. */
class BeaTest {

    @Test
    void registeredSettingsReadFromTheStore() {
        // Clearing the store makes the flag start unset, so the first read gives false.
        EntityStore.clear();
        EBContext.setContext(EBContext.builder().customID("C1").bankVersionID("BEA_DC").build());
        try {
            assertTrue(BankBundleManager.getInstance().getBankVersionInfo("BEA_DC").getPropertyConfig().isForeignBank());
            assertFalse(BankBusinessConfig.isAddKDFlagToPay());

            // Putting the row in only after the first read shows that the value is not cached.
            EntityStore.put("aqap_object_properties", JSON.parseObject("{attr_key:'bea_dc_isAddKDFlagToPay',attr_value:'true',"
                    + "object_id:'BEA_DC',object_name:'BANK_BUSINESS'}"));

            assertTrue(BankBusinessConfig.isAddKDFlagToPay());
        } finally {
            // Destroying the context in finally keeps the BEA_DC context out of later tests.
            EBContext.destroy();
        }
    }
}
