/*
 * Tests CurrencyUtils converting between ISO codes and one bank version's own currency codes.
 * setUp enables USD and CNY as ISO currencies. It maps USD to bank code "14" for the fixture's
 * bank version, with custom_id "admin".
 */
package kd.ebg.aqap.common.framework.utils;

import static kd.ebg.aqap.common.StoreFixture.CUSTOMER;
import static kd.ebg.aqap.common.StoreFixture.VERSION;
import static kd.ebg.aqap.common.StoreFixture.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import kd.bos.orm.EntityStore;
import kd.ebg.aqap.common.StoreFixture;
import kd.ebg.egf.common.exception.EBServiceException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CurrencyUtilsTest {

    @BeforeEach
    void setUp() {
        StoreFixture.reset();
        EntityStore.put("aqap_iso_currency", row("number", "USD", "name", "US Dollar", "enable", "1"));
        EntityStore.put("aqap_iso_currency", row("number", "CNY", "name", "Renminbi", "enable", "1"));
        EntityStore.put("aqap_bank_currency", row("bank_version", StoreFixture.bankVersion(), "number", "USD",
                "bank_currency", "14", "custom_id", "admin"));
    }

    @Test
    void isoCodeAndBankCodeConvertBothWays() {
        assertEquals("14", CurrencyUtils.convert2Bank("USD"));
        assertEquals("USD", CurrencyUtils.convert2Iso("14", VERSION, CUSTOMER));
        // Unlike convert2Iso, this call takes the customer before the bank version.
        assertEquals("USD", CurrencyUtils.checkAndGetISOCurrency("14", CUSTOMER, VERSION));
        // a currency the bank names by its ISO code needs no mapping
        assertEquals("CNY", CurrencyUtils.convert2Bank("CNY"));
    }

    @Test
    void codeThatIsNoEnabledIsoCurrencyIsRefused() {
        // "XYZ" is not an enabled ISO currency row, so it is refused rather than passed through as
        // CNY is.
        assertThrows(EBServiceException.class, () -> CurrencyUtils.convert2Bank("XYZ"));
    }
}
