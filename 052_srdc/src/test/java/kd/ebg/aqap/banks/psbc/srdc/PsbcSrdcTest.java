/*
 * Tests that saving a PSBC_SRDC account stores its account type as an object property. The test
 * seeds the bank, currency and login rows in EntityStore and then saves one account through
 * BankAcntOpService.
 */
package kd.ebg.aqap.banks.psbc.srdc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.ebg.aqap.common.framework.services.BankAcntOpService;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.model.bank.BankAcnt;

/** PSBC_SRDC holds only its settings: they reach the program through its collector (account save). */
class PsbcSrdcTest {

    /**
     * Clears the request context after each test so one test's context does not carry into the
     * next.
     */
    @AfterEach
    void clear() {
        EBContext.destroy();
    }

    @Test
    void accountSavedWithTheVersionsAccountTypeItem() {
        // Empties the store first so that the row read at the end comes from this save.
        EntityStore.clear();
        DynamicObject bank = EntityStore.put("aqap_bank", JSON.parseObject("{number:'PSBC_SRDC',name:'邮储',enable:'1'}"));
        // The currency row points at the bank row, linking CNY to the PSBC_SRDC version.
        EntityStore.put("aqap_bank_currency", JSON.parseObject("{number:'CNY',bank_currency:'CNY'}").fluentPut("bank_version", bank));
        // The login's number PSBC01 and custom_id C001 match the account's login id and customer
        // id.
        EntityStore.put("aqap_bank_login", JSON.parseObject("{number:'PSBC01',bank_version_id:'PSBC_SRDC',custom_id:'C001',enable:'1'}"));
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo("100200300400");
        acnt.setAccName("示例有限公司");
        acnt.setCustomID("C001");
        acnt.setBankVersionId("PSBC_SRDC");
        acnt.setBankLoginId("PSBC01");
        acnt.setCurrency("CNY");
        // "fixed" is the value expected back as bank_accType after the save.
        acnt.setAccType("fixed");

        BankAcntOpService.getInstance().save(acnt, true);

        // The first aqap_object_properties row must hold the key bank_accType with the account's
        // type.
        DynamicObject item = EntityStore.rows("aqap_object_properties").get(0);
        assertEquals("bank_accType", item.getString("attr_key"));
        assertEquals("fixed", item.getString("attr_value"));
    }
}
