/*
 * Checks that GDB_DC is registered through its collector and that its settings are read from
 * EntityStore rows. With no rows both settings read false, and adding a row for the version and
 * one for an account turns each on.
 */
package kd.ebg.aqap.banks.gdb.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.jupiter.api.Test;

import kd.bos.orm.EntityStore;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.egf.common.context.EBContext;

/** The GDB_DC version has no service: its collector brings its settings to the program, read from the host store. */
class GdbDcTest {

    /**
     * Stores one BANK_BUSINESS property row. The objectId is the version id for version-wide
     * settings and an account number for per-account ones.
     */
    static void setting(String key, String value, String objectId) {
        EntityStore.put("aqap_object_properties", JSON.parseObject("{attr_key:'" + key + "',attr_value:'" + value + "',object_id:'"
                + objectId + "',object_name:'BANK_BUSINESS'}"));
    }

    @Test
    void registeredSettingsReadFromTheStore() {
        // Emptied first so that no rows from other tests change the defaults read below.
        EntityStore.clear();
        // The context names the customer and version that the settings lookups run under. The
        // finally block destroys it even when an assertion fails.
        EBContext.setContext(EBContext.builder().customID("C1").bankVersionID("GDB_DC").build());
        try {
            assertEquals("GDB_DC", BankBundleManager.getInstance().getBankVersionInfo("GDB_DC").getPropertyConfig().getBankVersionID());
            // With no rows stored, both settings read false.
            assertFalse(BankBusinessConfig.isPaymetByAuthorized());
            assertFalse(BankBusinessConfig.isFixedAcnt("A1"));

            // The payment model is keyed by the version id, while the account type is keyed by
            // account A1.
            setting("gdb_dc_payment_model", "payment_authorized", "GDB_DC");
            setting("bank_accType", "fixed", "A1");

            assertTrue(BankBusinessConfig.isPaymetByAuthorized());
            assertTrue(BankBusinessConfig.isFixedAcnt("A1"));
        } finally {
            EBContext.destroy();
        }
    }
}
