/*
 * Runs the third-party certificate alert dialog plug-in in add or update mode over a store holding
 * one certificate, 4001. It checks stored rows, whether the dialog closes, the data it returns,
 * and the mobile-number validation notices. dialog passes the mode parameters and declares field
 * types, so set values arrive as Integer, Boolean or Date. fill builds the set actions for a
 * complete certificate and leaves out the mobiles set when mobiles is null.
 */
package kd.ebg.aqap.formplugin.plugin.cacert;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.formplugin.FormRun;

/** The third-party certificate alert dialog: adding and changing a certificate, the mobile number rules. */
class OtherCertAlertSettingPluginTest {

    private static FormRun dialog(String params, String actions) throws Exception {
        // 4001 is the only seeded row, so a successful add leaves two rows and a refused save
        // leaves one.
        String setup = "{aqap_bd_cert:[{id:4001,cert_type:'0',bank_config_name:'SFTP key',file_name:'old.pem',mobiles:'13800138000',"
                + "alert_day:10,alert_type:'sms',is_alert:true,remark:'r',type:'4',cert_source:2}]}";
        return FormRun.open(setup, "{page:'form',entity:'aqap_other_cert_alert',plugin:'" + OtherCertAlertSettingPlugin.class.getName() + "',"
                + "params:" + params + ",fieldTypes:{alert_day:'Integer',is_alert:'Boolean',expire_time:'Date'},actions:" + actions + "}");
    }

    private static String fill(String mobiles, boolean alert) {
        // alert sets is_alert; with it true, a missing or malformed mobile list must refuse the
        // save.
        return "{set:'cert_type',value:'0'},{set:'bank_config_name',value:'Gateway'},{set:'file_name',value:'gw.cer'},"
                + "{set:'expire_time',value:'2027-01-31'},{set:'alert_day',value:30},{set:'alert_type',value:'sms'},"
                + (mobiles == null ? "" : "{set:'mobiles',value:'" + mobiles + "'},") + "{set:'is_alert',value:" + alert + "}";
    }

    @Test
    void anAddedCertificateIsStoredAndTheDialogClosesReportingIt() throws Exception {
        // Two mobiles joined by ';' are stored as entered; type "4", cert_source 2 and the default
        // tenant, which fill does not set, come from the plug-in, and the dialog closes returning
        // true.
        FormRun dialog = dialog("{type:'add'}", "[" + fill("13800138000;13900139000", true) + ",{operation:'save'}]");

        List<Map<String, Object>> certs = dialog.stored("aqap_bd_cert");
        assertEquals(2, certs.size());
        Map<String, Object> cert = certs.get(1);
        assertEquals(Arrays.asList("Gateway", "gw.cer", "13800138000;13900139000", 30, "4", 2, "default"), Arrays.asList(
                cert.get("bank_config_name"), cert.get("file_name"), cert.get("mobiles"), cert.get("alert_day"), cert.get("type"),
                cert.get("cert_source"), cert.get("custom_id")));
        assertEquals(Boolean.TRUE, dialog.get("closed"));
        assertEquals(Collections.singletonList(true), dialog.get("returnedData"));
    }

    @Test
    void changingACertificateStartsFromItsStoredValues() throws Exception {
        // Update mode loads 4001 first, so only remark changes and the other stored values survive
        // the save.
        FormRun dialog = dialog("{type:'update',id:4001}", "[{set:'remark',value:'renewed'},{operation:'save'}]");

        assertEquals("old.pem", dialog.value("file_name"));
        Map<String, Object> cert = dialog.stored("aqap_bd_cert").get(0);
        assertEquals(Arrays.asList("renewed", "old.pem", 10, "13800138000"),
                Arrays.asList(cert.get("remark"), cert.get("file_name"), cert.get("alert_day"), cert.get("mobiles")));
    }

    @Test
    void aCertificateWithoutAlertNeedsNoMobile() throws Exception {
        // With no mobile and alerting off, the save goes through.
        FormRun dialog = dialog("{type:'add'}", "[" + fill(null, false) + ",{operation:'save'}]");

        assertEquals(2, dialog.stored("aqap_bd_cert").size(), dialog.toString());
    }

    @Test
    void mobileNumbersMustBeValidAndDistinct() throws Exception {
        // Three refusals: no mobile with alerting on, a second entry that is not a valid mobile,
        // and a list whose empty middle segment still takes a position, so the duplicates are
        // reported as the 1st and 3rd.
        FormRun empty = dialog("{type:'add'}", "[" + fill(null, true) + ",{operation:'save'}]");
        FormRun invalid = dialog("{type:'add'}", "[" + fill("13800138000;12345", true) + ",{operation:'save'}]");
        FormRun repeated = dialog("{type:'add'}", "[" + fill("13800138000;;13800138000", true) + ",{operation:'save'}]");

        assertEquals("tip: 开启到期预警时，手机号不能为空。", empty.notifications().get(0));
        assertEquals("tip: 第2个手机号格式不正确，请检查。", invalid.notifications().get(0));
        assertEquals("tip: 第1个和第3个手机号重复，请检查。", repeated.notifications().get(0));
        // Each refused run keeps only the seeded row and leaves the dialog open.
        for (FormRun refused : Arrays.asList(empty, invalid, repeated)) {
            assertEquals(1, refused.stored("aqap_bd_cert").size());
            assertEquals(Boolean.FALSE, refused.get("closed"));
        }
    }
}
