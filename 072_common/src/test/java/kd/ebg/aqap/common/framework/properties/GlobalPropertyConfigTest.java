/*
 * Checks that property config items save their values as rows of the host's property entity and
 * read them back for the run's customer. StoreFixture starts each test with an empty store and
 * customer C1. Each test then checks stored rows directly: the system payment switch, a save
 * beside another customer's value, per-account defaults and the refusal of invalid values.
 */
package kd.ebg.aqap.common.framework.properties;

import static kd.ebg.aqap.common.StoreFixture.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.ebg.aqap.common.StoreFixture;
import kd.ebg.egf.common.exception.EBServiceException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GlobalPropertyConfigTest {

    private static final String PROPERTIES = GlobalPropertyConfig.ENTITY_OBJECT_PROPERTIES;

    /**
     * Resetting before each test keeps one test's saved rows from changing the row counts and
     * defaults that the next test asserts.
     */
    @BeforeEach
    void setUp() {
        StoreFixture.reset();
    }

    @Test
    void systemSwitchStoredAndReadBack() {
        assertTrue(SystemPropertyConfig.allowPay());

        // On an empty store this one save creates exactly one row, keyed by attr_key, object_id
        // and object_name as asserted below.
        SystemPropertyConfig.PAYMENT_ALLOW.setCurrentValues(Collections.singletonList("off"));

        assertFalse(SystemPropertyConfig.allowPay());
        List<DynamicObject> rows = EntityStore.rows(PROPERTIES);
        assertEquals(1, rows.size());
        assertEquals("payment_allow", rows.get(0).getString("attr_key"));
        assertEquals("common_business", rows.get(0).getString("object_id"));
        assertEquals(PropertyName.SYSTEM.name(), rows.get(0).getString("object_name"));
    }

    @Test
    void savingLeavesAnotherCustomersValue() {
        // Customer C2's row says "on", yet allowPay reads false after C1 saves "off". With the
        // count of 2 this shows that the save added C1's own row and left C2's as it was.
        EntityStore.put(PROPERTIES, row("attr_key", "payment_allow", "attr_value", "on", "object_id", "common_business",
                "object_name", PropertyName.SYSTEM.name(), "custom_id", "C2"));

        SystemPropertyConfig.PAYMENT_ALLOW.setCurrentValues(Collections.singletonList("off"));

        assertFalse(SystemPropertyConfig.allowPay());
        List<DynamicObject> rows = EntityStore.rows(PROPERTIES);
        assertEquals(2, rows.size());
        assertEquals("on", rows.stream().filter(r -> "C2".equals(r.getString("custom_id"))).findFirst().get().getString("attr_value"));
    }

    @Test
    void accountSettingFallsBackToItsDefault() {
        assertEquals("normal", BankAcntPropertyConfig.getAccType("ACC-1"));
        assertFalse(BankPropertyConfig.isFixedAcnt("ACC-1"));

        // The row has no custom_id and is keyed by object_id, so only ACC-1 reads "fixed" and
        // ACC-2 keeps its "normal" default.
        EntityStore.put(PROPERTIES, row("attr_key", "bank_accType", "attr_value", "fixed",
                "object_id", "ACC-1", "object_name", PropertyName.BANK_BUSINESS.name()));

        assertTrue(BankPropertyConfig.isFixedAcnt("ACC-1"));
        assertEquals("normal", BankAcntPropertyConfig.getAccType("ACC-2"));
    }

    @Test
    void invalidValuesAreRefusedAndNothingStored() {
        PropertyConfigItem item = SystemPropertyConfig.PAYMENT_ALLOW;

        // Both an unaccepted value and an empty list throw before anything is written, so the
        // store stays empty and the default "on" holds.
        assertThrows(EBServiceException.class, () -> item.setCurrentValues(Collections.singletonList("yes")));
        assertThrows(EBServiceException.class, () -> item.setCurrentValues(Collections.emptyList()));

        assertTrue(EntityStore.rows(PROPERTIES).isEmpty());
        assertEquals("on", item.getCurrentValue());
    }
}
