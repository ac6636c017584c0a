/*
 * Tests the reconciliation rule card and the history rule card and list. SETUP holds two banks,
 * three interfaces and one stored rule 9001 (interface 7001, node amt, state 1, not preset).
 * card() opens a new card when pk is empty, or rule 9001 when pk is "pk:9001,". newRule fills a
 * rule for bank 1001, balance and interface 7001, then saves; node "amt" clashes with 9001 and
 * "fee" does not. The history tests reuse the same data under aqap_rc_history_rule.
 */
package kd.ebg.aqap.formplugin.plugin.reconciliation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.formplugin.FormRun;

/**
 * The reconciliation rule card: saving a rule, its history on edit, the duplicate and preset rules, the interface F7;
 * the history rule card and list.
 */
class ReconciliationFormPluginTest {

    private static final String SETUP = "{aqap_bank:[{id:1001,number:'HUIFU_DC',name:'Huifu'},{id:1002,number:'OTHER_DC',name:'Other'}],"
            + "aqap_business_type:[{id:8001,number:'balance'},{id:8002,number:'detail'}],"
            + "aqap_pay_interface:[{id:7001,number:'BAL',group:{$entity:'aqap_bank',id:1001},biz_type:{$entity:'aqap_business_type',id:8001}},"
            + "{id:7002,number:'BAL2',group:{$entity:'aqap_bank',id:1002},biz_type:{$entity:'aqap_business_type',id:8001}},"
            + "{id:7003,number:'DET',group:{$entity:'aqap_bank',id:1001},biz_type:{$entity:'aqap_business_type',id:8002}}],"
            + "aqap_reconciliation_rule:[{id:9001,number:'R1',name:'HUIFU_DC',group:{$entity:'aqap_bank',id:1001},biz_type:'balance',"
            + "interface_code:{$entity:'aqap_pay_interface',id:7001},content_type:'xml',node_name:'amt',node_path:'/r/amt',state:'1',"
            + "is_bank_ref:'false',record_num:1}]}";

    /**
     * pk is pasted directly before controls, so it must be empty or end with a comma.
     */
    private static FormRun card(String pk, String actions) throws Exception {
        return FormRun.open(SETUP, "{page:'card',entity:'aqap_reconciliation_rule',plugin:'" + ReconciliationFormPlugin.class.getName() + "',"
                + pk + "controls:{group:'basedata:aqap_bank',interface_code:'basedata:aqap_pay_interface'},fieldTypes:{record_num:'Integer'},"
                + "actions:" + actions + "}");
    }

    /**
     * The F7 is opened once so its offered list is recorded, then opened again to pick 7001.
     */
    private static String newRule(String nodeName) {
        return "[{set:'group',ref:'aqap_bank',value:1001},{set:'biz_type',value:'balance'},{f7:'interface_code'},"
                + "{f7:'interface_code',pick:7001},{set:'content_type',value:'xml'},{set:'node_name',value:'" + nodeName + "'},"
                + "{set:'node_path',value:'/r/amt'},{set:'state',value:'1'},{set:'is_bank_ref',value:'false'},"
                + "{operation:'save'}]";
    }

    @Test
    void aNewRuleIsSavedWithANumberAndAtLeastOneRecord() throws Exception {
        FormRun card = card("", newRule("fee"));

        assertEquals(Collections.singletonList("save: done"), card.get("operations"), card.notifications().toString());
        List<Map<String, Object>> rules = card.stored("aqap_reconciliation_rule");
        // The new rule is stored second, after 9001.
        assertEquals(2, rules.size());
        assertEquals("fee", rules.get(1).get("node_name"));
        // newRule never sets record_num, yet the saved rule holds 1.
        assertEquals(1, rules.get(1).get("record_num"));
        assertTrue(((String) rules.get(1).get("number")).length() > 0);
    }

    @Test
    void theInterfaceF7OffersTheBanksInterfacesOfTheBusinessType() throws Exception {
        FormRun card = card("", newRule("fee"));

        // 7002 belongs to the other bank and 7003 is a detail interface, which leaves 7001.
        assertEquals(Collections.singletonList(7001L), card.offered("interface_code"));
    }

    @Test
    void aRuleForTheSameInterfaceAndNodeIsADuplicate() throws Exception {
        FormRun card = card("", newRule("amt"));

        assertEquals(Collections.singletonList("save: cancelled"), card.get("operations"));
        assertTrue(card.notifications().get(0).contains("已存在当前银行接口对账码字段的规则"), card.notifications().toString());
        assertEquals(1, card.stored("aqap_reconciliation_rule").size());
    }

    @Test
    void editingARuleKeepsItsFormerValuesInTheHistory() throws Exception {
        // Changing node_path from /r/amt to /r/total stores the new path. It also writes a history
        // row holding R1, the old path, status A and operate "update".
        FormRun card = card("pk:9001,", "[{set:'node_path',value:'/r/total'},{operation:'save'}]");

        assertEquals(Collections.singletonList("save: done"), card.get("operations"), card.notifications().toString());
        assertEquals("/r/total", card.stored("aqap_reconciliation_rule").get(0).get("node_path"));
        Map<String, Object> history = card.stored("aqap_rc_history_rule").get(0);
        assertEquals(Arrays.asList("R1", "/r/amt", "A", "update"), Arrays.asList(history.get("number"), history.get("node_path"),
                history.get("status"), history.get("operate")));
    }

    @Test
    void aPresetRuleCannotBeDisabled() throws Exception {
        // Marking rule 9001 as preset and setting state 0 in the same save cancels the save.
        FormRun card = card("pk:9001,", "[{set:'is_bank_ref',value:'true'},{set:'state',value:'0'},{operation:'save'}]");

        assertEquals(Collections.singletonList("save: cancelled"), card.get("operations"));
        assertTrue(card.notifications().get(0).contains("预设数据不允许禁用"), card.notifications().toString());
    }

    @Test
    void skipFirstRowAndRecordCountShowOnlyForTheXmlDataDomainProcessor() throws Exception {
        // Both cards use the same stored rule. With content_type xml both fields are hidden;
        // switching to xml_data_domain shows them. bank_version_code is filled with the group
        // bank's number.
        FormRun stored = card("pk:9001,", "[]");
        FormRun changed = card("pk:9001,", "[{set:'content_type',value:'xml_data_domain'}]");

        assertEquals(Boolean.FALSE, stored.visible("is_skip_first_row"));
        assertEquals(Boolean.FALSE, stored.visible("record_num"));
        assertEquals(Boolean.TRUE, changed.visible("is_skip_first_row"));
        assertEquals(Boolean.TRUE, changed.visible("record_num"));
        assertEquals("HUIFU_DC", stored.value("bank_version_code"));
    }

    @Test
    void aHistoryRuleForTheSameInterfaceAndNodeIsADuplicate() throws Exception {
        // Renaming the key moves rule 9001 into the history entity, so the same duplicate check
        // runs there.
        String setup = SETUP.replace("aqap_reconciliation_rule:", "aqap_rc_history_rule:");
        String card = "{page:'card',entity:'aqap_rc_history_rule',plugin:'" + HisReconciliationFormPlugin.class.getName() + "',"
                + "controls:{group:'basedata:aqap_bank',interface_code:'basedata:aqap_pay_interface'},fieldTypes:{record_num:'Integer'},actions:";

        FormRun duplicate = FormRun.open(setup, card + newRule("amt") + "}");
        FormRun saved = FormRun.open(setup, card + newRule("fee") + "}");

        assertTrue(duplicate.notifications().get(0).contains("已存在当前银行接口对账码字段的规则"), duplicate.notifications().toString());
        assertEquals(1, duplicate.stored("aqap_rc_history_rule").size());
        assertEquals(Collections.singletonList(7001L), saved.offered("interface_code"));
        assertEquals(2, saved.stored("aqap_rc_history_rule").size());
    }

    @Test
    void theHistoryRuleListOffersNewModifyAndDeleteOnlyToTheListedTenants() throws Exception {
        String list = "{page:'list',entity:'aqap_rc_history_rule',plugin:'" + EBHisReconciliationPlugin.class.getName() + "',tenant:'%s'}";

        // Only visibility is checked: tblnew is hidden for "default", and tbldel is shown for
        // tenant_devfi_dev.
        assertEquals(Boolean.FALSE, FormRun.open(SETUP, String.format(list, "default")).visible("tblnew"));
        assertEquals(Boolean.TRUE, FormRun.open(SETUP, String.format(list, "tenant_devfi_dev")).visible("tbldel"));
    }
}
