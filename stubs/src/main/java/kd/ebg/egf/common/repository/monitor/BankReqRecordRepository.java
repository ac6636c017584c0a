// Replacement for the plug-in framework's (kd.ebg.egf) store of bank login request records (aqap_bank_req_record) and their hourly figures.
package kd.ebg.egf.common.repository.monitor;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.model.monitor.LoginMonitorStatisticInfo;
import kd.ebg.egf.common.model.monitor.MonitorRequestInfo;

/**
 * Keeps one row per job turn on a bank login in {@code aqap_bank_req_record} (request_id,
 * custom_id, bank_version_id, bank_login_id, type, status, block_flag, block_millis,
 * login_lock_num, process_millis, wait_lock_time, get_lock_time) and sums them per login and hour.
 */
public class BankReqRecordRepository {

    public static final String ENTITY = "aqap_bank_req_record";
    private static final DateTimeFormatter SLOT = DateTimeFormatter.ofPattern("yyyyMMddHH");
    private static final long HOUR_MILLIS = 3600_000L;

    private static final BankReqRecordRepository INSTANCE = new BankReqRecordRepository();

    public static BankReqRecordRepository getInstance() {
        return INSTANCE;
    }

    public void insertAll(List<MonitorRequestInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }
        DynamicObject[] rows = new DynamicObject[infos.size()];
        for (int i = 0; i < rows.length; i++) {
            MonitorRequestInfo info = infos.get(i);
            DynamicObject row = BusinessDataServiceHelper.newDynamicObject(ENTITY);
            row.set("request_id", info.getRequestID());
            row.set("custom_id", info.getCustomID());
            row.set("bank_version_id", info.getBankVersionID());
            row.set("bank_login_id", info.getBankLoginID());
            row.set("type", info.getType());
            row.set("status", info.getStatus());
            row.set("block_flag", info.isBlockFlag() ? "1" : "0");
            row.set("block_millis", info.getBlockMillis());
            row.set("login_lock_num", info.getLoginLockNum());
            row.set("process_millis", info.getProcessMillis());
            row.set("wait_lock_time", info.getWaitLockTime());
            row.set("get_lock_time", info.getGetLockTime());
            rows[i] = row;
        }
        SaveServiceHelper.save(rows);
    }

    /**
     * The customer's records whose wait began in [start, end], summed per bank login (map key) and
     * hour (timeSlot yyyyMMddHH, in time order).
     */
    public Map<String, List<LoginMonitorStatisticInfo>> getStatisticMapByCustomID(String customID, LocalDateTime start,
                                                                             LocalDateTime end) {
        DynamicObject[] rows = BusinessDataServiceHelper.load(ENTITY, "",
                new QFilter[]{new QFilter("custom_id", "=", customID),
                        new QFilter("wait_lock_time", ">=", start), new QFilter("wait_lock_time", "<=", end)});
        Map<String, Map<String, long[]>> sums = new TreeMap<>();
        for (DynamicObject row : rows) {
            String login = row.getString("bank_login_id");
            Object t = row.get("wait_lock_time");
            LocalDateTime wait = t instanceof LocalDateTime ? (LocalDateTime) t
                    : LocalDateTime.ofInstant(row.getDate("wait_lock_time").toInstant(), java.time.ZoneId.systemDefault());
            long[] s = sums.computeIfAbsent(login == null ? "" : login, k -> new TreeMap<>())
                    .computeIfAbsent(wait.format(SLOT), k -> new long[4]);
            s[0]++;
            if (row.getBoolean("block_flag")) {
                s[1]++;
            }
            s[2] += row.getLong("block_millis");
            s[3] += row.getLong("process_millis");
        }
        Map<String, List<LoginMonitorStatisticInfo>> result = new TreeMap<>();
        for (Map.Entry<String, Map<String, long[]>> e : sums.entrySet()) {
            List<LoginMonitorStatisticInfo> list = new ArrayList<>(e.getValue().size());
            for (Map.Entry<String, long[]> h : e.getValue().entrySet()) {
                long[] s = h.getValue();
                LoginMonitorStatisticInfo info = new LoginMonitorStatisticInfo();
                info.setTimeSlot(h.getKey());
                info.setTotalCount(s[0]);
                info.setBlockCount(s[1]);
                info.setBlockRate(percent(s[1], s[0]));
                info.setTotalBlockTime(s[2]);
                info.setTotalProcessTime(s[3]);
                info.setProcessRate(percent(s[3], HOUR_MILLIS));
                list.add(info);
            }
            result.put(e.getKey(), list);
        }
        return result;
    }

    private static String percent(long part, long whole) {
        if (whole <= 0) {
            return "0.00%";
        }
        return BigDecimal.valueOf(part).multiply(BigDecimal.valueOf(100))
                .divide(BigDecimal.valueOf(whole), 2, RoundingMode.HALF_UP).toPlainString() + "%";
    }
}
