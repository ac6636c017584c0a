/*
 * Archives transaction details older than three months, then deletes old rows from the "ebg"
 * database: business logs, task records older than seven days, and bank serial numbers and bank
 * files older than thirty days. The log and task cleanups go through clearHistoryData. It finds
 * the earliest row before the cutoff with getEarlyDate and then deletes one day at a time through
 * executeKsql. Serial numbers and bank files are each removed by a single delete statement. An
 * archive failure is only logged, but an exception from any cleanup step propagates and skips the
 * steps after it.
 */
package kd.ebg.aqap.common.framework.task;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDException;
import kd.bos.id.ID;
import kd.bos.id.IDRange;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.common.framework.properties.BusinessPropertyConfig;
import kd.ebg.aqap.common.framework.properties.SystemPropertyConfig;
import kd.ebg.aqap.common.framework.services.DetailInfoService;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.log.EBGLogger;

import org.slf4j.MDC;

/**
 * 交易明细归档任务
 */
public class DetailArchiveTask extends AbstractTask {

    EBGLogger logger = EBGLogger.getInstance().getLogger(DetailArchiveTask.class);
    DetailInfoService detailInfoService;

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        MDC.put("schedule", "true");
        MDC.put("scheduleLog", String.valueOf(SystemPropertyConfig.isScheduleLogOpen()));
        // The service is looked up from the Spring context on every run and stored in the field,
        // so the field is only set after execute has started.
        detailInfoService = SpringContextUtil.getBean(DetailInfoService.class);
        logger.monitorInfo("Detail Archive Task execute backup data before 3 mouth ago.");
        try {
            // The cutoff keeps the current time of day, unlike the cleanup cutoffs below, which
            // start from midnight.
            detailInfoService.archiveDetailInfo(LocalDateTime.now().minusMonths(3L));
        } catch (Exception e) {
            logger.monitorError("Detail Archive Task error.", e);
        }

        // All cleanup cutoffs count from today's midnight, so a run at 10:30 passes midnight seven
        // days earlier to clearHistoryTask.
        LocalDateTime today = LocalDateTime.now().with(LocalTime.MIDNIGHT);
        // A non-numeric setting throws NumberFormatException here and stops every later step; zero
        // or a negative value skips the log cleanup only.
        long days = Long.parseLong(BusinessPropertyConfig.getBizLogCleanDays());
        if (days > 0) {
            BizLogCleanUnit bizLogCleanUnit = new BizLogCleanUnit();
            bizLogCleanUnit.execute(days);
            // When the unit reports a date, that date truncated to midnight becomes the log cutoff
            // instead of today minus the configured days.
            LocalDateTime bizLogEarlyDate = bizLogCleanUnit.getEarlyDateBeforeToday();
            if (bizLogEarlyDate != null) {
                clearEBGLog(bizLogEarlyDate.with(LocalTime.MIDNIGHT));
            } else {
                clearEBGLog(today.minusDays(days));
            }
        }
        clearHistoryTask(today.minusDays(7));
        clearBankSerialNo(today.minusDays(30));
        clearBankFile(today.minusDays(30));
    }

    /**
     * 清理t_aqap_bank_file历史数据
     */
    private void clearBankFile(LocalDateTime localDateTime) {
        // Removes every row created at or before the cutoff in one statement, inside the
        // transaction from TX.required.
        String deleteSql = "delete from t_aqap_bank_file where fcreatetime <= ?";
        TXHandle h = TX.required();
        Object[] params = new Object[1];
        params[0] = localDateTime;
        try {
            DB.execute(DBRoute.of("ebg"), deleteSql, params);
        } catch (Throwable ex) {
            // The handle is marked for rollback before rethrowing, and a failure while closing it
            // is only logged so the original exception still reaches the caller.
            h.markRollback();
            throw ex;
        } finally {
            if (h != null) {
                try {
                    h.close();
                } catch (Throwable e) {
                    logger.monitorError("TXHandle close fail", e);
                }
            }
        }
    }


    /**
     * 清理t_aqap_bank_serial_no历史数据
     */
    private void clearBankSerialNo(LocalDateTime queryDateTime) {
        // The cutoff is moved to the start of its day in the system zone so that
        // ID.getIDRangeOfDay receives that day, and all ids from 0 up to but excluding that
        // range's maximum id are deleted.
        Date date = Date.from(queryDateTime.toLocalDate().atStartOfDay(ZoneId.systemDefault()).toInstant());
        IDRange idRangeOfDay = ID.getIDRangeOfDay(date);
        String deleteSql = "delete from t_aqap_bank_serial_no where fid >= 0 and fid < %s";
        TXHandle h = TX.required();
        try {
            DB.execute(DBRoute.of("ebg"), String.format(deleteSql, idRangeOfDay.getMaxId()));
        } catch (Throwable ex) {
            h.markRollback();
            throw ex;
        } finally {
            if (h != null) {
                try {
                    h.close();
                } catch (Throwable e) {
                    logger.monitorError("TXHandle close fail", e);
                }
            }
        }
    }



    /**
     * 清理t_aqap_biz_task历史数据
     */
    private void clearHistoryTask(LocalDateTime queryDateTime) {
        // Each call covers the half-open window [start, end), so consecutive daily windows never
        // delete a row twice.
        String deleteSql = "delete from t_aqap_biz_task where fcreatetime >= ? and fcreatetime < ?";
        String queryParam = "createtime";
        String oderBy = "createtime asc";
        clearHistoryData(queryDateTime, "aqap_biz_task", deleteSql, queryParam, oderBy);
    }

    /**
     * 清理t_aqap_new_log历史数据
     */
    private void clearEBGLog(LocalDateTime queryDateTime) {
        String deleteSql = "delete from t_aqap_new_log where fdt_query >= ? and fdt_query < ?";
        String queryParam = "dt_query";
        String oderBy = "dt_query asc";
        clearHistoryData(queryDateTime, "aqap_new_log", deleteSql, queryParam, oderBy);
    }

    /**
     * Works for any entity whose date field is queryable; deleteSql must take two parameters, the
     * window start and end, in that order.
     */
    private void clearHistoryData(LocalDateTime lastDateTime, String entityName, String deleteSql,
                                  String queryParam, String orderBy) {
        StringBuilder querySqlBuilder = new StringBuilder();
        querySqlBuilder.append(queryParam).append(" < ?");
        QFilter filter = QFilter.of(querySqlBuilder.toString(), lastDateTime);
        LocalDateTime earlyDateTime = getEarlyDate(entityName, queryParam, filter.toArray(), orderBy);
        // Stops when no row lies before the cutoff.
        if (earlyDateTime == null || !earlyDateTime.isBefore(lastDateTime)) {
            return;
        }
        // Counts whole days only. If the earliest row is less than a day before the cutoff,
        // betweenDays is 0, the method returns, and those rows stay until a later run.
        long betweenDays = ChronoUnit.DAYS.between(earlyDateTime, lastDateTime);
        if (betweenDays <= 0) {
            return;
        }
        // 按天分批删除，每批一个独立事务
        Object[] params = new Object[2];
        // Loops betweenDays + 1 times, so the oldest partial day is covered. Example: cutoff
        // midnight of day D and earliest row at D-3 10:00 gives betweenDays 2, with windows [D-1,
        // D), [D-2, D-1) and [D-3, D-2).
        for (long i = 0; i <= betweenDays; i++) {
            // The params array is reused on each pass, which works because executeKsql finishes
            // before the next pass changes it.
            params[0] = lastDateTime.minusDays(i + 1);
            params[1] = lastDateTime.minusDays(i);
            executeKsql(deleteSql, params);
        }
    }

    private void executeKsql(String ksql, Object[] params) {
        TXHandle h = TX.requiresNew();
        try {
            DB.execute(DBRoute.of("ebg"), ksql, params);
        } catch (Throwable ex) {
            h.markRollback();
            // A failed day is rethrown, which stops the remaining older days; days already
            // processed are not undone here.
            throw ex;
        } finally {
            if (h != null) {
                try {
                    h.close();
                } catch (Throwable e) {
                    logger.monitorError("TXHandle close fail", e);
                }
            }
        }
    }

    /**
     * 排序后获取第一条数据的时间戳
     *
     * @param entityName 实体名称
     * @param param      查询字段
     * @param filters    过滤条件
     * @param orderBys   排序规则
     */
    private LocalDateTime getEarlyDate(String entityName, String param, QFilter[] filters, String orderBys) {
        // Asks for a single row ordered ascending on the field, and turns its Date into a
        // LocalDateTime in the system zone; returns null when nothing matches.
        DynamicObjectCollection collection = QueryServiceHelper.query(entityName, param, filters, orderBys, 1);
        if (!collection.isEmpty()) {
            DynamicObject dynamicObject = collection.get(0);
            Date earlyDate = dynamicObject.getDate(param);
            return LocalDateTime.ofInstant(earlyDate.toInstant(), ZoneId.systemDefault());
        }
        return null;
    }


}
