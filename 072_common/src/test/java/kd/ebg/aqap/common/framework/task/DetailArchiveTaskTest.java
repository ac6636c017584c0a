/*
 * Tests a DetailArchiveTask run on the fixture store. Old rows are deleted from the log, task,
 * file and serial-number tables, and details are archived by age. A BIZ_LOG_CLEAN_DAYS value of
 * "0" leaves the logs alone. setUp stores one row 40 days old and one of today in each of those
 * tables. It also stores a detail dated four months back and one dated today.
 */
package kd.ebg.aqap.common.framework.task;

import static kd.ebg.aqap.common.StoreFixture.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.id.ID;
import kd.bos.orm.EntityStore;
import kd.ebg.aqap.common.StoreFixture;
import kd.ebg.aqap.common.framework.properties.BusinessPropertyConfig;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DetailArchiveTaskTest {

    @BeforeEach
    void setUp() {
        StoreFixture.reset();
        // one old and one recent row in each table the task cleans
        for (int age : new int[]{40, 0}) {
            Date time = daysAgo(age);
            EntityStore.put("aqap_biz_log", row("dt_query", time));
            EntityStore.put("aqap_new_log", row("dt_query", time));
            EntityStore.put("aqap_biz_task", row("createtime", time));
            EntityStore.put("aqap_bank_file", row("createtime", time));
            // Serial-number rows have no time field; their age comes from the id, the lowest id in
            // that day's range.
            EntityStore.put("aqap_bank_serial_no", row("id", ID.getIDRangeOfDay(time).getMinId()));
        }
        EntityStore.put("aqap_detail_info", row("acc_no", "ACC-1", "trans_date", LocalDate.now().minusMonths(4)));
        EntityStore.put("aqap_detail_info", row("acc_no", "ACC-1", "trans_date", LocalDate.now()));
    }

    private static Date daysAgo(int days) {
        // Uses the system zone, as the read-back of trans_date does.
        return Date.from(LocalDateTime.now().minusDays(days).atZone(ZoneId.systemDefault()).toInstant());
    }

    private static int count(String entity) {
        return EntityStore.rows(entity).size();
    }

    private static void run() {
        // Runs with an empty parameter map.
        new DetailArchiveTask().execute(RequestContext.get(), new HashMap<>());
    }

    @Test
    void archivesOldDetailsAndDeletesOldRows() {
        run();

        List<DynamicObject> details = EntityStore.rows("aqap_detail_info");
        // Only today's detail remains; the four-month-old one is moved to the archive.
        assertEquals(1, details.size());
        assertEquals(LocalDate.now(), details.get(0).getDate("trans_date").toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
        assertEquals(1, count("aqap_detail_info_archive"));
        for (String entity : new String[]{"aqap_biz_log", "aqap_new_log", "aqap_biz_task", "aqap_bank_file", "aqap_bank_serial_no"}) {
            // In each table the 40-day-old row is gone and today's is kept.
            assertEquals(1, count(entity), entity);
        }
    }

    @Test
    void logCleanupSwitchedOffKeepsLogsOnly() {
        // "0" switches off log cleaning: both log tables keep both rows, while task and file rows
        // are still deleted.
        BusinessPropertyConfig.BIZ_LOG_CLEAN_DAYS.setCurrentValues(Collections.singletonList("0"));

        run();

        assertEquals(2, count("aqap_biz_log"));
        assertEquals(2, count("aqap_new_log"));
        assertEquals(1, count("aqap_biz_task"));
        assertEquals(1, count("aqap_bank_file"));
    }
}
