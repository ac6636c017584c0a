/*
 * Drives the bank-account card plug-in through FormRun and checks what each run leaves behind:
 * added controls, field values, visibility, offered picks, operation outcomes, notifications and
 * the rows in the store. A run comes either from an example run file or from an inline setup built
 * by stored and card. stored seeds one bank, its shared login, account 3001 and one attribute row.
 * card wraps a primary key and an action list into a card job. Actions in a list run in order, so
 * a later set acts on the state an earlier one left, which is how one test moves the secondary
 * flag back.
 */
package kd.ebg.aqap.formplugin.plugin.accno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.formplugin.FormRun;

/**
 * The bank-account card on HUIFU_DC (035_dc, registered in the jar): its attribute panel, saving, the save rules; the
 * show-by-field rule on BOCOM_DC (009_dc), whose up_account shows only for a secondary account.
 */
class BankAcntFormPluginTest {

    /**
     * Names a file under example/ that FormRun.example loads; null actions keep the file's own
     * actions, while "[]" replaces them with none.
     */
    private static final String CARD = "huifu-account-card.json";

    /** HUIFU_DC with its shared login, the stored account 3001 "6222000011112222" (enable given) with one attribute row, and more accounts. */
    private static String stored(String enable, String moreAccounts) {
        // The attribute row is tied to the account by object_id equal to the account number, not
        // by id 3001, so rewriting that object_id leaves the account without stored attributes; a
        // non-empty moreAccounts is spliced inside the account array and must start with a comma.
        return "{aqap_bank:[{id:1001,number:'HUIFU_DC',name:'Huifu',enable:'1',status:'C'}],"
                + "aqap_bank_login:[{id:2001,number:'HUIFU01',group:{$entity:'aqap_bank',id:1001},config_type:'0',custom_id:'default',enable:'1'}],"
                + "aqap_bank_acnt:[{id:3001,number:'6222000011112222',name:'Old',enable:'" + enable + "',group:{$entity:'aqap_bank',id:1001},"
                + "bank_login:{$entity:'aqap_bank_login',id:2001}}" + moreAccounts + "],"
                + "aqap_object_properties:[{object_id:'6222000011112222',object_name:'BANK_BUSINESS',attr_key:'accno_search_limit',attr_value:'true'}]}";
    }

    /**
     * pk is concatenated directly before controls, so it must be empty for a new card or
     * "pk:<id>," with its trailing comma.
     */
    private static String card(String pk, String actions) {
        return "{page:'card',entity:'aqap_bank_acnt',plugin:'" + BankAcntFormPlugin.class.getName() + "'," + pk
                + "controls:{group:'basedata:aqap_bank',bank_login:'basedata:aqap_bank_login',currency:'basedata:aqap_iso_currency',"
                + "tbmain:'toolbar',conentpanel:'container'},actions:" + actions + "}";
    }

    @Test
    void newCardShowsTheBanksAttributePanelWithDefaults() throws Exception {
        // With "[]" the example's actions are dropped, so this is the card as it opens: the panel
        // added into conentpanel with its items in that order, their defaults, and the
        // search-limit item hidden.
        FormRun card = FormRun.example(CARD, "[]");

        Map<String, Object> panel = card.addedControls("conentpanel").get(0);
        assertEquals("container_fjsx", panel.get("key"));
        assertEquals(Arrays.asList("bank_accType", "accno_search_limit"), FormRun.keysOf(panel));
        assertEquals("normal", card.value("bank_accType"));
        assertEquals("false", card.value("accno_search_limit"));
        assertEquals(Boolean.FALSE, card.visible("accno_search_limit"));
        assertEquals("default", card.value("custom_id"));
    }

    @Test
    void savingStoresTheAccountAndOneAttributeRowPerItem() throws Exception {
        // null keeps the example file's own actions, which end in a save; the test checks the
        // login offer, a single finished save, EDIT status afterwards and the stored rows.
        FormRun card = FormRun.example(CARD, null);

        assertEquals(Collections.singletonList(2001L), card.offered("bank_login"), "only the tenant's shared login of the bank");
        assertEquals(Collections.singletonList("save: done"), card.get("operations"));
        assertEquals("EDIT", card.get("status"));
        Map<String, Object> account = card.stored("aqap_bank_acnt").get(0);
        assertEquals("6222000011112222", account.get("number"));
        assertEquals(0, account.get("has_receipt"));
        // Maps attr_key to "object_id=attr_value", so each assertion checks both the owning
        // account number and the value; toMap throws on a duplicate key, so two rows for one item
        // also fail the test.
        Map<String, Object> attributes = card.stored("aqap_object_properties").stream()
                .collect(Collectors.toMap(r -> (String) r.get("attr_key"), r -> r.get("object_id") + "=" + r.get("attr_value")));
        assertEquals("6222000011112222=normal", attributes.get("bank_accType"));
        assertEquals("6222000011112222=false", attributes.get("accno_search_limit"));
        // Two items give two new attribute rows and so two log rows.
        assertEquals(2, card.stored("bos_operationlog").size(), "one log line per new attribute");
    }

    @Test
    void storedAccountShowsItsStoredAttributes() throws Exception {
        // Account 3001's stored row gives accno_search_limit "true", overriding the "false"
        // default a new card shows.
        FormRun card = FormRun.open(stored("1", ""), card("pk:3001,", "[]"));

        assertEquals("true", card.value("accno_search_limit"));
        assertEquals("normal", card.value("bank_accType"), "an item without a stored row gets its default");
    }

    @Test
    void storedAccountWithoutAttributeRowsGetsDefaultsAndHidesHiddenItems() throws Exception {
        // Rewriting object_id moves the seeded attribute row to another number, so 3001 starts
        // with none; after save the filter keeps only 3001's rows, and toMap fails if either item
        // was written twice.
        FormRun card = FormRun.open(stored("1", "").replace("object_id:'6222000011112222'", "object_id:'6222000099999999'"),
                card("pk:3001,", "[{operation:'save'}]"));

        assertEquals(Boolean.FALSE, card.visible("accno_search_limit"));
        Map<String, Object> attributes = card.stored("aqap_object_properties").stream().filter(r -> "6222000011112222".equals(r.get("object_id")))
                .collect(Collectors.toMap(r -> (String) r.get("attr_key"), r -> r.get("attr_value")));
        assertEquals("normal", attributes.get("bank_accType"));
        assertEquals("false", attributes.get("accno_search_limit"));
    }

    @Test
    void anItemShowsOnlyWhileItsFieldHasTheRulesValue() throws Exception {
        // Only a bank, with no login or account; the card gets its bank from the tree_parent_id
        // parameter instead of a group pick.
        String setup = "{aqap_bank:[{id:1009,number:'BOCOM_DC',name:'Bocom',enable:'1',status:'C'}]}";
        String open = "{page:'card',entity:'aqap_bank_acnt',plugin:'" + BankAcntFormPlugin.class.getName() + "',"
                + "params:{tree_parent_id:{value:'1009'}},controls:{conentpanel:'container'},actions:";

        // Three runs of one setup: no action, the flag set to "1", and set to "1" then "2"; the
        // last shows the item hides again once the value leaves the rule's value, not merely that
        // it starts hidden.
        FormRun card = FormRun.open(setup, open + "[]}");
        FormRun secondary = FormRun.open(setup, open + "[{set:'is_secondary_account',value:'1'}]}");
        FormRun back = FormRun.open(setup, open + "[{set:'is_secondary_account',value:'1'},{set:'is_secondary_account',value:'2'}]}");

        assertEquals("2", card.value("is_secondary_account"));
        assertEquals(Boolean.FALSE, card.visible("up_account"));
        assertEquals(Boolean.TRUE, secondary.visible("up_account"));
        assertEquals(Boolean.FALSE, back.visible("up_account"));
    }

    @Test
    void editingTheNumberWithATrailingSpaceUpdatesTheAttributeRows() throws Exception {
        // The number gets a trailing space; two rows afterwards means no attribute was written
        // under a second, space-padded number, and the log must record an update.
        FormRun card = FormRun.open(stored("1", ""), card("pk:3001,",
                "[{set:'number',value:'6222000011112222 '},{set:'accno_search_limit',value:'false'},{operation:'save'}]"));

        assertEquals(2, card.stored("aqap_object_properties").size(), card.stored("aqap_object_properties").toString());
        assertTrue(card.stored("bos_operationlog").toString().contains("更新附加属性"), card.stored("bos_operationlog").toString());
    }

    @Test
    void savingAfterChangingTheBankStoresTheNewBanksItems() throws Exception {
        // Splices bank 1009 into the bank array and its login 2009 in front of the existing login
        // by matching the text that joins the two arrays; if stored's layout changes, replace
        // matches nothing and the test setup silently lacks the second bank.
        String setup = stored("1", "").replace("],aqap_bank_login:[", ",{id:1009,number:'BOCOM_DC',name:'Bocom',enable:'1',status:'C'}],aqap_bank_login:["
                + "{id:2009,number:'BOCOM01',group:{$entity:'aqap_bank',id:1009},config_type:'0',custom_id:'default',enable:'1'},");
        // Switching the bank clears the login, so it is picked again before save; the saved items
        // then come from the new bank's panel, which includes is_secondary_account.
        FormRun card = FormRun.open(setup, card("pk:3001,", "[{set:'group',ref:'aqap_bank',value:1009},{f7:'bank_login',pick:2009},{operation:'save'}]"));

        List<Object> keys = card.stored("aqap_object_properties").stream().map(r -> r.get("attr_key")).collect(Collectors.toList());
        assertTrue(keys.contains("is_secondary_account"), keys.toString());
    }

    @Test
    void changingTheBankClearsLoginAndCurrency() throws Exception {
        // The bank is set to the value it already holds, 1001, and login and currency are still
        // cleared.
        FormRun card = FormRun.open(stored("1", ""),
                card("pk:3001,", "[{set:'group',ref:'aqap_bank',value:1001}]"));

        assertNull(card.value("bank_login"));
        assertNull(card.value("currency"));
    }

    @Test
    void aNewAccountWithTheNumberOfAnEnabledOneIsRefused() throws Exception {
        // Empty pk makes a new card whose number equals enabled account 3001's, so the save is
        // cancelled with a refusal notice and the store keeps one account.
        FormRun card = FormRun.open(stored("1", ""), card("",
                "[{set:'group',ref:'aqap_bank',value:1001},{f7:'bank_login',pick:2001},{set:'number',value:'6222000011112222'},"
                        + "{operation:'save'}]"));

        assertEquals(Collections.singletonList("save: cancelled"), card.get("operations"));
        assertTrue(card.notifications().get(0).contains("请勿重复新增"), card.notifications().toString());
        assertEquals(1, card.stored("aqap_bank_acnt").size());
    }

    @Test
    void aNewAccountWithTheNumberOfADisabledOneReEnablesIt() throws Exception {
        // The same entry against a disabled 3001: the save is still reported cancelled, yet the
        // existing row is re-enabled and takes the new name, a success notice is shown, and no
        // second row appears.
        FormRun card = FormRun.open(stored("0", ""), card("",
                "[{set:'group',ref:'aqap_bank',value:1001},{f7:'bank_login',pick:2001},{set:'number',value:'6222000011112222'},"
                        + "{set:'name',value:'New'},{operation:'save'}]"));

        assertEquals(Collections.singletonList("save: cancelled"), card.get("operations"));
        List<Map<String, Object>> accounts = card.stored("aqap_bank_acnt");
        assertEquals(1, accounts.size());
        assertEquals("1", accounts.get(0).get("enable"));
        assertEquals("New", accounts.get(0).get("name"));
        assertTrue(card.notifications().get(0).startsWith("success: "), card.notifications().toString());
    }

    @Test
    void editingAnAccountToTheNumberOfAnotherIsRefused() throws Exception {
        // moreAccounts adds account 3002 with its own number; editing 3002 to 3001's number must
        // be refused.
        String setup = stored("1", ",{id:3002,number:'6222000033334444',name:'Other',enable:'1',group:{$entity:'aqap_bank',id:1001},"
                + "bank_login:{$entity:'aqap_bank_login',id:2001}}");
        FormRun card = FormRun.open(setup, card("pk:3002,",
                "[{set:'number',value:'6222000011112222'},{operation:'save'}]"));

        assertEquals(Collections.singletonList("save: cancelled"), card.get("operations"));
        assertTrue(card.notifications().get(0).contains("请重新修改"), card.notifications().toString());
    }

    @Test
    void quickAddOnTheLoginOpensTheLoginCardForTheBank() throws Exception {
        // Quick-adding on the login field opens the login form, passing the chosen bank's number
        // as bankVersion.
        FormRun card = FormRun.example(CARD, "[{set:'group',ref:'aqap_bank',value:1001},{quickAdd:'bank_login'}]");

        Map<String, Object> shown = card.<List<Map<String, Object>>>get("shownForms").get(0);
        assertEquals("aqap_bank_login", shown.get("formId"));
        assertEquals(Collections.singletonMap("bankVersion", "HUIFU_DC"), shown.get("customParams"));
    }
}
