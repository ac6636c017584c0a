/*
 * Checks that HSBCVNM_DC reports a BankBusinessConfig and that getCompany picks the payer name.
 * Property rows are written straight into EntityStore under a C1 / HSBCVNM_DC context. The
 * account's own row is preferred, and the version-wide row is the fallback.
 */
package kd.ebg.aqap.banks.hsbcvnm.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.jupiter.api.Test;

import kd.bos.orm.EntityStore;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.egf.common.context.EBContext;

/** HSBCVNM_DC registers its settings; the payer's English name: the account's own, else the version's. */
class HsbcVnmConfigTest {

    private static void property(String key, String objectId, String value) {
        // Each row belongs to object BANK_BUSINESS and is keyed by attr_key and object_id, with
        // attr_value holding the text.
        EntityStore.put("aqap_object_properties", JSON.parseObject("{object_name:'BANK_BUSINESS'}")
                .fluentPut("attr_key", key).fluentPut("object_id", objectId).fluentPut("attr_value", value));
    }

    @Test
    void payerNameOfTheAccountElseOfTheVersion() {
        assertTrue(BankBundleManager.getInstance().getBankVersionInfo("HSBCVNM_DC").getPropertyConfig() instanceof BankBusinessConfig);
        // Clearing the store first keeps rows left by other tests out of the lookup.
        EntityStore.clear();
        EBContext.setContext(EBContext.builder().customID("C1").bankVersionID("HSBCVNM_DC").build());
        try {
            // The version-wide value uses the version id as its object id, and the per-account
            // value uses the account number.
            property("HSBC_VNM_PAY_COMPANY", "HSBCVNM_DC", "KD VIETNAM CO LTD");
            property("HSBC_VNM_PAY_COMPANY_ACNT", "001", "KD HANOI BRANCH");
            assertEquals("KD HANOI BRANCH", BankBusinessConfig.getCompany("001"));
            // Account 002 has no row of its own, so the version value is returned.
            assertEquals("KD VIETNAM CO LTD", BankBusinessConfig.getCompany("002"));
        } finally {
            // Destroying the context in finally stops it from leaking into later tests on the same
            // thread.
            EBContext.destroy();
        }
    }
}
