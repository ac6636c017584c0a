/*
 * Tests the detail-note rule card plugin. card() fills SETUP's %s with extra stored records, then
 * sets bank 1001, opens the detail_interface F7 and picks 7003. It then adds rule rows for notes
 * 6001 and 6002, the second using the given logic, before running the extra actions. SETUP has
 * three interfaces so that the F7 filter by bank and business type can be checked. An existing
 * config can be stored to trigger the one-rule-per-interface check.
 */
package kd.ebg.aqap.formplugin.plugin.paramsconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.formplugin.FormRun;

/** The detail-note rule card: a bank interface's note built from detail fields, and its rules. */
class DetailNoteRuleConfigPluginTest {

    /**
     * %s comes after the aqap_custom_note array, so any text passed in must begin with a comma.
     */
    private static final String SETUP = "{aqap_bank:[{id:1001,number:'HUIFU_DC'},{id:1002,number:'OTHER_DC'}],"
            + "aqap_business_type:[{id:8001,number:'balance'},{id:8002,number:'detail'}],"
            + "aqap_pay_interface:[{id:7001,number:'BAL',group:{$entity:'aqap_bank',id:1001},biz_type:{$entity:'aqap_business_type',id:8001}},"
            + "{id:7003,number:'DET',group:{$entity:'aqap_bank',id:1001},biz_type:{$entity:'aqap_business_type',id:8002}},"
            + "{id:7004,number:'DET2',group:{$entity:'aqap_bank',id:1002},biz_type:{$entity:'aqap_business_type',id:8002}}],"
            + "aqap_custom_note:[{id:6001,number:'explanation',bank_version:{$entity:'aqap_bank',id:1001}},"
            + "{id:6002,number:'usage',bank_version:{$entity:'aqap_bank',id:1001}}]%s}";

    private static FormRun card(String stored, String logic2, String actions) throws Exception {
        return FormRun.open(String.format(SETUP, stored), "{page:'card',entity:'aqap_detail_note_config',plugin:'"
                + DetailNoteRuleConfigPlugin.class.getName() + "',controls:{group:'basedata:aqap_bank',"
                + "detail_interface:'basedata:aqap_pay_interface',detail_field:'basedata:aqap_custom_note'},"
                + "actions:[{set:'group',ref:'aqap_bank',value:1001},{f7:'detail_interface'},{f7:'detail_interface',pick:7003},"
                + "{entryRow:'aqap_detail_note_rule',values:{detail_field:{ref:'aqap_custom_note',id:6001},logic:'and',seq:1}},"
                + "{entryRow:'aqap_detail_note_rule',values:{detail_field:{ref:'aqap_custom_note',id:6002},logic:'" + logic2 + "',seq:2}}"
                + actions + "]}");
    }

    @Test
    void aSavedRuleJoinsItsFieldsByItsLogic() throws Exception {
        FormRun card = card("", "and", ",{operation:'save'}");

        // Of 7001, 7003 and 7004, only 7003 is offered: 7001 is a balance interface and 7004
        // belongs to bank 1002.
        assertEquals(Collections.singletonList(7003L), card.offered("detail_interface"), "the bank's detail interfaces");
        assertEquals(Collections.singletonList("save: done"), card.get("operations"), card.notifications().toString());
        Map<String, Object> config = card.stored("aqap_detail_note_config").get(0);
        assertEquals(Arrays.asList("explanation,usage", "HUIFU_DC", "C"),
                Arrays.asList(config.get("field_name"), config.get("bank_version"), config.get("status")));
        // The number starts with the bank number and an underscore; the test does not fix the
        // rest.
        assertTrue(((String) config.get("number")).startsWith("HUIFU_DC_"));
        assertEquals(2, ((List<?>) config.get("aqap_detail_note_rule")).size());
    }

    @Test
    void allRowsMustShareOneLogic() throws Exception {
        // With logic "and" on one row and "or" on the other, the save shows an error and stores
        // nothing.
        FormRun card = card("", "or", ",{operation:'save'}");

        assertEquals("error: 逻辑配置只能选择相同的，请检查。", card.notifications().get(0));
        assertEquals(0, card.stored("aqap_detail_note_config").size());
    }

    @Test
    void anInterfaceHasOneRulePerBank() throws Exception {
        // A stored config for bank 1001 and interface 7003 makes the save fail, and the count
        // stays at 1.
        FormRun card = card(",aqap_detail_note_config:[{id:1,group:{$entity:'aqap_bank',id:1001},"
                + "detail_interface:{$entity:'aqap_pay_interface',id:7003}}]", "and", ",{operation:'save'}");

        assertTrue(card.notifications().get(0).contains("接口代码已存在摘要取值规则"), card.notifications().toString());
        assertEquals(1, card.stored("aqap_detail_note_config").size());
    }
}
