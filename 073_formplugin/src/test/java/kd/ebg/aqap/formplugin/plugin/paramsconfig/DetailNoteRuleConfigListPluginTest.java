/*
 * Tests the detail-note rule list plugin with two kinds of setup. list() stores a bank whose
 * object properties turn on detail_note_select and hold a JSON field list, with no rule yet, so
 * opening and refreshing must create the rule from those settings. stored() starts from an
 * existing rule 9100 in status A, optionally followed by more rules, and drives the disable and
 * export_ksql operations. The tenant string decides which toolbar items show.
 */
package kd.ebg.aqap.formplugin.plugin.paramsconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.Test;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.tempfile.TempFileCacheDownloadable;

import kd.ebg.aqap.formplugin.FormRun;

/** The detail-note rule list: rules made from the banks' note settings, status changes, the SQL export. */
class DetailNoteRuleConfigListPluginTest {

    /**
     * The detail JSON names fields 6001 (explanation) and 6002 (usage), both with logic "and";
     * only 6001 exists as an aqap_custom_note.
     */
    private static FormRun list(String tenant, String actions) throws Exception {
        String setup = "{aqap_bank:[{id:1001,number:'HUIFU_DC',name:'Huifu',enable:'1',status:'C'}],"
                + "aqap_object_properties:[{object_id:'HUIFU_DC',attr_key:'detail_note_select',attr_value:'true'},"
                + "{object_id:'HUIFU_DC',attr_key:'detail_note_select_detail',"
                + "attr_value:'[{\"field\":\"explanation\",\"id\":\"6001\",\"logic\":\"and\"},{\"field\":\"usage\",\"id\":\"6002\",\"logic\":\"and\"}]'}],"
                + "aqap_custom_note:[{id:6001,number:'explanation',bank_version:{$entity:'aqap_bank',id:1001}}]}";
        return FormRun.open(setup, "{page:'list',entity:'aqap_detail_note_config',tenant:'" + tenant + "',plugin:'"
                + DetailNoteRuleConfigListPlugin.class.getName() + "',listFields:'id, number, field_name, status',actions:" + actions + "}");
    }

    @Test
    void aBankWithNoteSettingsGetsItsRuleWhenTheListOpens() throws Exception {
        FormRun list = list("default", "[{refresh:true}]");

        List<Map<String, Object>> configs = list.stored("aqap_detail_note_config");
        // Opening and then refreshing reads the list more than once, so a count of 1 shows that
        // the rule is not created a second time.
        assertEquals(1, configs.size(), "made once, not again on the next read");
        Map<String, Object> config = configs.get(0);
        // field_name joins both fields with a comma. bank_version holds the bank number, group
        // holds the bank id 1001 as a Long, and status C and enable 1 are the bank's own values.
        assertEquals(Arrays.asList("explanation,usage", "HUIFU_DC", 1001L, "C", "1"), Arrays.asList(config.get("field_name"),
                config.get("bank_version"), config.get("group"), config.get("status"), config.get("enable")));
        List<Map<String, Object>> rules = (List<Map<String, Object>>) config.get("aqap_detail_note_rule");
        // The first rule row keeps the field id as the string "6001", with logic "and" and seq 1.
        assertEquals(Arrays.asList("6001", "and", 1), Arrays.asList(rules.get(0).get("detail_field"), rules.get(0).get("logic"), rules.get(0).get("seq")));
        assertEquals(1, ((List<?>) list.get("rows")).size());
        // For tenant "default" the new button tblnew is hidden.
        assertEquals(Boolean.FALSE, list.visible("tblnew"));
    }

    /** The stored rule 9100 of HUIFU_DC (status A) in the list. */
    private static FormRun stored(String tenant, String actions) throws Exception {
        return stored(tenant, "", actions);
    }

    /**
     * moreConfigs is pasted straight after rule 9100 inside the array, so it must be empty or
     * begin with a comma.
     */
    private static FormRun stored(String tenant, String moreConfigs, String actions) throws Exception {
        String setup = "{aqap_bank:[{id:1001,number:'HUIFU_DC',name:'Huifu',enable:'1',status:'C'}],"
                + "aqap_custom_note:[{id:6001,number:'explanation',bank_version:{$entity:'aqap_bank',id:1001}}],"
                + "aqap_detail_note_config:[{id:9100,number:'HUIFU_DC_1',status:'A',enable:'1',bank_version:'HUIFU_DC',"
                + "group:{$entity:'aqap_bank',id:1001},field_name:'explanation',aqap_detail_note_rule:[{detail_field:6001,logic:'and',seq:1}]}"
                + moreConfigs + "]}";
        return FormRun.open(setup, "{page:'list',entity:'aqap_detail_note_config',tenant:'" + tenant + "',plugin:'"
                + DetailNoteRuleConfigListPlugin.class.getName() + "',listFields:'id, number, field_name, status',actions:" + actions + "}");
    }

    @Test
    void disablingARuleSetsItsStatus() throws Exception {
        FormRun list = stored("default", "[{select:[9100]},{operation:'disable'}]");

        // Disable turns status A into C without adding or removing a record.
        assertEquals("C", list.stored("aqap_detail_note_config").get(0).get("status"));
        assertEquals(1, list.stored("aqap_detail_note_config").size());
    }

    @Test
    void disablingSeveralRulesSetsEachStatus() throws Exception {
        FormRun list = stored("default", ",{id:9101,number:'HUIFU_DC_2',status:'A',enable:'1',bank_version:'HUIFU_DC',"
                + "group:{$entity:'aqap_bank',id:1001},field_name:'usage'}", "[{select:[9100,9101]},{operation:'disable'}]");

        assertEquals(Arrays.asList("C", "C"), Arrays.asList(list.stored("aqap_detail_note_config").get(0).get("status"),
                list.stored("aqap_detail_note_config").get(1).get("status")));
    }

    @Test
    void theDevelopmentTenantExportsTheRuleAsInsertStatements() throws Exception {
        // Under tenant_devfi_dev the export_ksql item shows. The export leaves a URL in
        // openedUrls, and that URL is the key of the file in the common temp file cache.
        FormRun list = stored("tenant_devfi_dev", "[{select:[9100]},{operation:'export_ksql'}]");

        assertEquals(Boolean.TRUE, list.visible("export_ksql"));
        String url = ((List<?>) list.get("openedUrls")).get(0).toString();
        TempFileCacheDownloadable.Content file = CacheFactory.getCommonCacheFactory().getTempFileCache().get(url);
        String sql = new String(IOUtils.toByteArray(file.getInputStream()), StandardCharsets.UTF_8);
        assertEquals("kd_X.X.X_detail_note_config.sql", file.getFilename());
        // The SQL must name both the config table and the custom note table and carry the rule id
        // 9100.
        assertTrue(sql.contains("T_AQAP_DETAIL_NOTE_CONFIG") && sql.contains("9100") && sql.contains("T_AQAP_CUSTOM_NOTE"), sql);
    }
}
