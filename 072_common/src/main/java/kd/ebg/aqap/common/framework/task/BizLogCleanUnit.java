package kd.ebg.aqap.common.framework.task;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.log.EBGLogger;

/**
 * Removes business log entries (aqap_biz_log, time in dt_query) older than a number of days, one
 * day per transaction, oldest first.
 */
class BizLogCleanUnit {

    private static final String ENTITY = "aqap_biz_log";
    private static final String TIME_FIELD = "dt_query";
    private static final String DELETE_SQL = "delete from t_aqap_biz_log where fdt_query >= ? and fdt_query < ?";

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(BizLogCleanUnit.class);

    /**
     * Deletes the entries before midnight today minus the given days.
     */
    void execute(long days) {
        LocalDateTime cutoff = LocalDateTime.now().with(LocalTime.MIDNIGHT).minusDays(days);
        LocalDateTime earliest = earliestBefore(cutoff);
        if (earliest == null) {
            return;
        }
        // Windows [cutoff-(i+1)d, cutoff-i d) from the cutoff back to the day of the oldest entry.
        long betweenDays = ChronoUnit.DAYS.between(earliest, cutoff);
        for (long i = 0; i <= betweenDays; i++) {
            deleteBetween(cutoff.minusDays(i + 1), cutoff.minusDays(i));
        }
        logger.monitorInfo("Biz log clean: entries before {} deleted.", cutoff);
    }

    /**
     * The time of the oldest business log entry left before today, or null when there is none.
     */
    LocalDateTime getEarlyDateBeforeToday() {
        return earliestBefore(LocalDateTime.now().with(LocalTime.MIDNIGHT));
    }

    private LocalDateTime earliestBefore(LocalDateTime time) {
        DynamicObjectCollection rows = QueryServiceHelper.query(ENTITY, TIME_FIELD,
                QFilter.of(TIME_FIELD + " < ?", time).toArray(), TIME_FIELD + " asc", 1);
        if (rows == null || rows.isEmpty()) {
            return null;
        }
        DynamicObject row = rows.get(0);
        Date date = row.getDate(TIME_FIELD);
        return date == null ? null : LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
    }

    private void deleteBetween(LocalDateTime from, LocalDateTime to) {
        TXHandle h = TX.requiresNew();
        try {
            DB.execute(DBRoute.of("ebg"), DELETE_SQL, new Object[]{from, to});
        } catch (Throwable ex) {
            h.markRollback();
            throw ex;
        } finally {
            try {
                h.close();
            } catch (Throwable e) {
                logger.monitorError("TXHandle close fail", e);
            }
        }
    }
}
