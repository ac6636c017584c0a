/*
 * Tests the link-monitor account list plugin, opened with login HUIFU01 and bank id 1001 as
 * parameters. Of the five accounts in the setup, three are enabled accounts of HUIFU01, one is
 * disabled and one belongs to HUIFU02. The list must therefore keep three rows, shown two per
 * page.
 */
package kd.ebg.aqap.formplugin.plugin.paramsconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.formplugin.FormRun;

/** The link-monitor account list of one bank login: its enabled accounts, paged and searched. */
class LinkMonitorAcntSettingTest {

    /**
     * Every account has bank version HUIFU_DC and custom id "default"; only the number, login and
     * enable flag change.
     */
    private static String account(String number, String login, String enable) {
        return "{number:'" + number + "',name:'Account " + number + "',bank_login_id:'" + login + "',bank_version_id:'HUIFU_DC',"
                + "custom_id:'default',enable:'" + enable + "'}";
    }

    private static FormRun list(String actions) throws Exception {
        String setup = "{aqap_bank:[{id:1001,number:'HUIFU_DC',name:'Huifu'}],aqap_bank_acnt:[" + account("62220001", "HUIFU01", "1") + ","
                + account("62220002", "HUIFU01", "1") + "," + account("62220003", "HUIFU01", "1") + ","
                + account("62220004", "HUIFU01", "0") + "," + account("62220005", "HUIFU02", "1") + "]}";
        return FormRun.open(setup, "{page:'list',entity:'aqap_bank_acnt',plugin:'" + LinkMonitorAcntSetting.class.getName() + "',"
                + "params:{bankLoginID:'HUIFU01',bank_version_id:'1001'},controls:{treeview:'treeview'},"
                + "tree:[{id:'1000',text:'Other'},{id:'1001',text:'Huifu'}],pageSize:2,actions:" + actions + "}");
    }

    /**
     * Collects the number of each row on the shown page, in order.
     */
    private static List<Object> numbers(FormRun list) {
        List<Object> numbers = new java.util.ArrayList<>();
        list.<List<Map<String, Object>>>get("rows").forEach(r -> numbers.add(r.get("number")));
        return numbers;
    }

    @Test
    void theLoginsEnabledAccountsAreListedUnderItsBank() throws Exception {
        FormRun list = list("[]");

        assertEquals(Arrays.asList("62220001", "62220002"), numbers(list));
        // realCount counts all three matches, while rows holds only the first page of two.
        assertEquals(3, (int) list.get("realCount"), "all pages");
        Map<String, Object> row = list.<List<Map<String, Object>>>get("rows").get(0);
        // The city column shows the login, and bank_version_id shows the bank name.
        assertEquals(Arrays.asList("HUIFU01", "Huifu"), Arrays.asList(row.get("city"), row.get("bank_version_id")));
        assertEquals("1001", list.<Map<String, Object>>get("labels").get("treeview"), "the bank's tree node is focused");
    }

    @Test
    void theQuickSearchFindsAnAccount() throws Exception {
        // The quick search filters number with "like" on 'number#0003'; of the three enabled
        // accounts, only 62220003 comes back.
        FormRun list = list("[{search:{},fast:[{property:'number',cp:'like',value:'number#0003'}]}]");

        assertEquals(Arrays.asList("62220003"), numbers(list));
    }
}
