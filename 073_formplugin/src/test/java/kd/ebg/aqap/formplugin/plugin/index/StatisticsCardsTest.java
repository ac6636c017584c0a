/*
 * Runs the two dashboard-card plug-ins over small stores and checks the labels, grid rows, cell
 * colours and the form that a grid hyperlink opens. account builds one account row, with bank,
 * enable, receipt and note given as '1' or '0' strings.
 */
package kd.ebg.aqap.formplugin.plugin.index;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.formplugin.FormRun;

/** The two dashboard cards: banks and accounts counted per bank; certificates grouped by expiry. */
class StatisticsCardsTest {

    private static String account(String number, int bank, String enable, String receipt, String note) {
        return "{number:'" + number + "',group:{$entity:'aqap_bank',id:" + bank + "},custom_id:'default',enable:'" + enable
                + "',has_receipt:'" + receipt + "',has_note:'" + note + "'}";
    }

    @Test
    void theBankCardCountsBanksAndAccountsPerBank() throws Exception {
        // Four enabled accounts, three on bank 1001 and one on 1002, plus a disabled one on 1001;
        // bank 1003 is disabled.
        String setup = "{aqap_bank:[{id:1001,number:'HUIFU_DC',name:'Huifu',enable:'1'},{id:1002,number:'OTHER_DC',name:'Other',enable:'1'},"
                + "{id:1003,number:'OLD_DC',name:'Old',enable:'0'}],aqap_bank_acnt:[" + account("1", 1001, "1", "1", "0") + ","
                + account("2", 1001, "1", "1", "1") + "," + account("3", 1001, "1", "0", "0") + "," + account("4", 1002, "1", "0", "0") + ","
                + account("5", 1001, "0", "1", "1") + "]}";
        FormRun card = FormRun.open(setup, "{page:'form',entity:'aqap_bank_statistics',plugin:'" + BankAndAcntStatisticsPlugin.class.getName()
                + "',controls:{entryentity:'entrygrid',bank_version_count:'label',bank_acnt_count:'label',receipt_acnt_count:'label',"
                + "note_acnt_count:'label'},actions:[{hyperlink:'entryentity',field:'acnt_num',row:0}]}");

        // Expected: 2 enabled banks, 4 enabled accounts, 2 with receipt (accounts 1 and 2) and 1
        // with note (account 2); disabled account 5 is not counted although it has both flags.
        Map<String, Object> labels = card.get("labels");
        assertEquals(Arrays.asList("2", "4", "2", "1"), Arrays.asList(labels.get("bank_version_count"), labels.get("bank_acnt_count"),
                labels.get("receipt_acnt_count"), labels.get("note_acnt_count")));
        List<Map<String, Object>> rows = (List<Map<String, Object>>) card.value("entryentity");
        // Row 0 is bank 1001 with 3 accounts, 2 with receipt and 1 with note; bank_version_id
        // holds the bank's number, not its id.
        assertEquals(Arrays.asList("Huifu", "HUIFU_DC", 3, 2, 1), Arrays.asList(rows.get(0).get("bank_version_name"),
                rows.get(0).get("bank_version_id"), rows.get(0).get("acnt_num"), rows.get(0).get("receipt_acnt_num"), rows.get(0).get("note_acnt_num")));
        assertEquals(Arrays.asList(1, 0, 0), Arrays.asList(rows.get(1).get("acnt_num"), rows.get(1).get("receipt_acnt_num"), rows.get(1).get("note_acnt_num")));
        // The hyperlink on row 0's acnt_num opens the account list with the row's bank id, as the
        // string "1001", in bank_version_id.
        Map<String, Object> shown = card.<List<Map<String, Object>>>get("shownForms").get(0);
        assertEquals("aqap_bank_acnt", shown.get("billFormId"));
        assertEquals(new HashMap<>(java.util.Collections.singletonMap("bank_version_id", "1001")), shown.get("customParams"));
    }

    @Test
    void theCertificateCardGroupsByExpiryAndColoursTheGroups() throws Exception {
        LocalDate today = LocalDate.now();
        // Expiry dates are relative to today, so the groups hold on any run: 200 days ahead, 10
        // ahead, 3 past, and one with no expiry.
        String setup = "{aqap_bd_cert:[{id:1,cert_type:'1',bank_config_name:'later',expire_time:'" + today.plusDays(200) + "'},"
                + "{id:2,cert_type:'2',bank_config_name:'soon',expire_time:'" + today.plusDays(10) + "'},"
                + "{id:3,cert_type:'1',bank_config_name:'gone',expire_time:'" + today.minusDays(3) + "'},"
                + "{id:4,cert_type:'2',bank_config_name:'never'}]}";
        FormRun card = FormRun.open(setup, "{page:'form',entity:'aqap_cert_statistics',plugin:'" + CertStatisticsPlugin.class.getName()
                + "',controls:{entryentity:'entrygrid',cert_count:'label',expire_count:'label',beexpire_count:'label',other_count:'label'},"
                + "actions:[{hyperlink:'entryentity',field:'cert_name',row:1}]}");

        Map<String, Object> labels = card.get("labels");
        // 4 in total, 1 expired, 1 expiring, 2 other; the far-off one and the one without expiry
        // both count as other.
        assertEquals(Arrays.asList("4", "1", "1", "2"), Arrays.asList(labels.get("cert_count"), labels.get("expire_count"),
                labels.get("beexpire_count"), labels.get("other_count")));
        List<Map<String, Object>> rows = (List<Map<String, Object>>) card.value("entryentity");
        // Rows come expired first, then expiring, then the rest, with the no-expiry certificate
        // ahead of the far-off one.
        assertEquals(Arrays.asList("gone", "soon", "never", "later"), Arrays.asList(rows.get(0).get("cert_name"),
                rows.get(1).get("cert_name"), rows.get(2).get("cert_name"), rows.get(3).get("cert_name")));
        assertEquals(Arrays.asList("已过期", "即将过期", "未过期"), Arrays.asList(rows.get(0).get("type"), rows.get(1).get("type"), rows.get(2).get("type")));
        // Each entry is row.field=colour: one colour for expired, one for expiring, and the same
        // colour for both remaining rows.
        assertEquals(Arrays.asList("0.type=#FB2323", "1.type=#FF991C", "2.type=#1BA854", "3.type=#1BA854"),
                card.<Map<String, Object>>get("cellStyles").get("entryentity"));
        Map<String, Object> shown = card.<List<Map<String, Object>>>get("shownForms").get(0);
        assertEquals("aqap_bd_cert", shown.get("billFormId"));
        // Row 1's hyperlink opens the certificate form with certId "2", the expiring certificate's
        // id, as a string.
        assertEquals("2", ((Map<?, ?>) shown.get("customParams")).get("certId"));
    }
}
