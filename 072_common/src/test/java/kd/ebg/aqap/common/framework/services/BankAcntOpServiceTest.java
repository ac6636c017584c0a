/*
 * Tests saving a bank account through BankAcntOpService into the entity store. Three cases are
 * covered: a new account with its child account, a second save of the same number, and a currency
 * the bank version does not list. setUp maps CNY for the fixture's bank version and stores an
 * enabled login. It then builds an account in CNY with one proxy entry.
 */
package kd.ebg.aqap.common.framework.services;

import static kd.ebg.aqap.common.StoreFixture.CUSTOMER;
import static kd.ebg.aqap.common.StoreFixture.LOGIN;
import static kd.ebg.aqap.common.StoreFixture.VERSION;
import static kd.ebg.aqap.common.StoreFixture.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.ebg.aqap.common.StoreFixture;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BankAcntOpServiceTest {

    /**
     * Built afresh in setUp; tests change it between saves.
     */
    private BankAcnt acnt;

    @BeforeEach
    void setUp() {
        StoreFixture.reset();
        DynamicObject bank = StoreFixture.bankVersion();
        // CNY is the only currency stored for this bank version, so an account in USD is refused.
        EntityStore.put("aqap_bank_currency", row("bank_version", bank, "number", "CNY", "bank_currency", "01"));
        // Enabled ("1") login whose number the account refers to through setBankLoginId.
        EntityStore.put("aqap_bank_login", row("number", LOGIN, "name", "Front machine", "enable", "1"));

        acnt = new BankAcnt();
        acnt.setAccNo("ACC-1");
        acnt.setAccName("Main account");
        acnt.setCustomID(CUSTOMER);
        acnt.setBankVersionId(VERSION);
        acnt.setBankLoginId(LOGIN);
        acnt.setCurrency("CNY");
        acnt.setHasReceipt(true);
        // The proxy becomes an aqap_mapping_acct row. Its USD currency is not refused, because
        // only the account's own currency is checked, as the first test shows.
        BankAcnt.Proxy proxy = new BankAcnt.Proxy();
        proxy.setInquiryaccount("SUB-1");
        proxy.setPayaccount("PAY-1");
        proxy.setCurrency("USD");
        acnt.setProxy(Collections.singletonList(proxy));
    }

    /**
     * Asserts exactly one account row, so a second save must replace the row rather than add one.
     */
    private static DynamicObject onlyAccount() {
        List<DynamicObject> rows = EntityStore.rows("aqap_bank_acnt");
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    @Test
    void newAccountSavedWithItsBankAndChildAccounts() {
        BankAcntOpService.getInstance().save(acnt, false);

        DynamicObject saved = onlyAccount();
        assertEquals("ACC-1", saved.getString("number"));
        assertEquals(VERSION, saved.getDynamicObject("group").getString("number"));
        assertEquals("CNY", saved.getString("iso_currency"));
        // A new account is stored with status "A", and boolean flags as "1" or "0"; has_note was
        // never set and comes out "0".
        assertEquals("A", saved.getString("status"));
        assertEquals("1", saved.getString("has_receipt"));
        assertEquals("0", saved.getString("has_note"));
        // Child row: parent_acct is the account number, acc_no the proxy's inquiry account and
        // reserve its pay account.
        DynamicObject child = EntityStore.rows("aqap_mapping_acct").get(0);
        assertEquals("ACC-1", child.getString("parent_acct"));
        assertEquals("SUB-1", child.getString("acc_no"));
        assertEquals("PAY-1", child.getString("reserve"));
    }

    @Test
    void knownAccountNumberIsUpdatedInPlace() {
        BankAcntOpService.getInstance().save(acnt, false);
        acnt.setAccName("Renamed account");
        acnt.setHasReceipt(false);

        // Same account number as the first save, so the row is updated; onlyAccount still finds a
        // single row.
        BankAcntOpService.getInstance().save(acnt, false);

        assertEquals("Renamed account", onlyAccount().getString("name"));
        assertEquals("0", onlyAccount().getString("has_receipt"));
    }

    @Test
    void currencyTheBankVersionDoesNotOfferIsRefused() {
        acnt.setCurrency("USD");

        assertThrows(EBServiceException.class, () -> BankAcntOpService.getInstance().save(acnt, false));
        // The refusal leaves neither the account nor its child account stored.
        assertTrue(EntityStore.rows("aqap_bank_acnt").isEmpty());
        assertTrue(EntityStore.rows("aqap_mapping_acct").isEmpty());
    }
}
