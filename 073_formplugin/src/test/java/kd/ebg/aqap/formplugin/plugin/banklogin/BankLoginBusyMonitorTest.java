/*
 * Runs the login busy-monitor list plug-in over two banks, one login each, and five request
 * records, then checks the listed rows, filter columns, offered logins and notifications. record
 * builds one request record. search wraps a search condition and follows it with a login filter
 * pick, so the offered ids can be checked. list assembles the setup and the list job, with
 * optional extra job fields. The tests expect one row per login and hour of wait_lock_time within
 * the searched day.
 */
package kd.ebg.aqap.formplugin.plugin.banklogin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.formplugin.FormRun;

/** The login busy monitor list: hourly figures of a login's request records, searched by bank, login and day. */
class BankLoginBusyMonitorTest {

    /**
     * A blocked record has block_flag 1 and 3000 block millis, an unblocked one 0 and 0, and each
     * takes 1000 process millis; the login is referenced by its number, not its id.
     */
    private static String record(String login, String time, boolean blocked) {
        return "{custom_id:'default',bank_login_id:'" + login + "',wait_lock_time:'" + time + "',block_flag:'" + (blocked ? 1 : 0)
                + "',block_millis:" + (blocked ? 3000 : 0) + ",process_millis:1000}";
    }

    private static FormRun search(String search) throws Exception {
        // After the search, the filterF7 action opens the login filter's pick list, so
        // offered(...) shows which logins it listed under the searched bank.
        return list("[{search:" + search + "},{filterF7:'bd_bank_login.id',entity:'aqap_bank_login'}]");
    }

    private static FormRun list(String actions) throws Exception {
        return list(actions, "");
    }

    /**
     * job is spliced before actions and must end with a comma, e.g. "pageSize:1,"; of the five
     * records, login 2001's number has two in one hour and one in the next hour of the first day,
     * plus one on the following day, and login 2003 has one.
     */
    private static FormRun list(String actions, String job) throws Exception {
        String setup = "{aqap_bank:[{id:1001,number:'HUIFU_DC',name:'Huifu',enable:'1',status:'C'},"
                + "{id:1002,number:'OTHER_DC',name:'Other',enable:'1',status:'C'}],"
                + "aqap_bank_login:[{id:2001,number:'HUIFU01',group:{$entity:'aqap_bank',id:1001},enable:'1',config_type:'0',custom_id:'default'},"
                + "{id:2003,number:'OTHER01',group:{$entity:'aqap_bank',id:1002},enable:'1',config_type:'0',custom_id:'default'}],"
                + "aqap_bank_req_record:[" + record("HUIFU01", "2026-12-01 09:10:00", false) + "," + record("HUIFU01", "2026-12-01 09:40:00", true)
                + "," + record("HUIFU01", "2026-12-01 10:05:00", false) + "," + record("HUIFU01", "2026-12-02 09:00:00", false)
                + "," + record("OTHER01", "2026-12-01 09:20:00", false) + "]}";
        return FormRun.open(setup, "{page:'list',entity:'aqap_login_busy_monitor',plugin:'" + BankLoginBusyMonitor.class.getName() + "',"
                + "filters:['bd_bank_version.name','bd_bank_login.number']," + job + "actions:" + actions + "}");
    }

    @Test
    void searchingALoginAndADayListsItsHourlyFigures() throws Exception {
        // One login over one day: the first hour's two records, one blocked, give block_num 1,
        // normal_num 1 and block_rate 1/2 = "50.00%"; the next hour's record forms the second row,
        // and the next-day record is excluded.
        FormRun list = search("{'bd_bank_version.id':'1001','bd_bank_login.id':'2001',query_date:['2026-12-01','2026-12-01']}");

        List<Map<String, Object>> rows = list.get("rows");
        assertEquals(2, rows.size(), list.toString());
        assertEquals(Arrays.asList("2026120109", "HUIFU01", 1L, 1, "50.00%"), Arrays.asList(rows.get(0).get("time_slot"),
                rows.get(0).get("bank_login"), rows.get(0).get("block_num"), rows.get(0).get("normal_num"), rows.get(0).get("block_rate")));
        assertEquals("2026120110", rows.get(1).get("time_slot"));
        assertEquals(Collections.singletonList(2001L), list.offered("bd_bank_login.id"), "the login filter offers the chosen bank's logins");
    }

    @Test
    void searchingABankListsAllItsLoginsAndOnlyThem() throws Exception {
        // Without a login condition, bank 1002's single login is listed and none of bank 1001's
        // records are.
        FormRun list = search("{'bd_bank_version.id':'1002',query_date:['2026-12-01','2026-12-01']}");

        List<Map<String, Object>> rows = list.get("rows");
        assertEquals(1, rows.size(), list.toString());
        assertEquals("OTHER01", rows.get(0).get("bank_login"));
    }

    @Test
    void aRangeOverTwoDaysIsRefused() throws Exception {
        // A range spanning two days is refused with a notice, and no rows are listed.
        FormRun list = search("{'bd_bank_version.id':'1001','bd_bank_login.id':'2001',query_date:['2026-12-01','2026-12-02']}");

        assertTrue(list.notifications().get(0).contains("仅支持查询同一天"), list.notifications().toString());
        assertEquals(0, ((List<?>) list.get("rows")).size());
    }

    @Test
    void aRowFilterAppliesToAllPagesAndToTheCount() throws Exception {
        // With page size 1 and a fast filter on the second hour slot, the one match must be on the
        // first page and realCount must be 1, not 2, so the filter is applied before paging and
        // counting.
        FormRun list = list("[{search:{'bd_bank_version.id':'1001','bd_bank_login.id':'2001',query_date:['2026-12-01','2026-12-01']},"
                + "fast:[{property:'time_slot',cp:'=',value:'2026120110'}]}]", "pageSize:1,");

        List<Map<String, Object>> rows = list.get("rows");
        assertEquals(1, rows.size(), list.toString());
        assertEquals("2026120110", rows.get(0).get("time_slot"));
        assertEquals(1, (int) list.get("realCount"));
    }

    @Test
    void aSearchWithoutADayAsksForOne() throws Exception {
        // With no date range there are no errors, only a tip asking for a day.
        FormRun list = search("{'bd_bank_version.id':'1001','bd_bank_login.id':'2001'}");

        assertEquals(Collections.emptyList(), list.get("errors"));
        assertTrue(list.notifications().contains("tip: 请选择监控日期。"), list.notifications().toString());
    }

    @Test
    void theListOpensOnTheFirstRegisteredEnabledBankAndItsLogins() throws Exception {
        // Filter column 0 offers only bank 1001 and defaults to it: bank 1002 is enabled but has
        // no bank plug-in, so it is left out; the login column lists the default bank's login.
        FormRun list = list("[]");

        Map<String, Object> bankColumn = list.<List<Map<String, Object>>>get("filterColumns").get(0);
        assertEquals(Collections.singletonMap("1001", "Huifu"), bankColumn.get("items"), "OTHER_DC has no bank plug-in");
        assertEquals("1001", bankColumn.get("defaultValue"));
        Map<String, Object> loginColumn = list.<List<Map<String, Object>>>get("filterColumns").get(1);
        assertEquals(Collections.singletonMap("2001", "HUIFU01"), loginColumn.get("items"));
    }
}
