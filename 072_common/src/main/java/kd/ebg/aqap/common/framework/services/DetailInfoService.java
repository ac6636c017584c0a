package kd.ebg.aqap.common.framework.services;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.annotation.Service;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;

/**
 * Stored transaction details. A detail is a row of the entity aqap_detail_info whose property
 * names are the DetailInfo field names in snake case (accNo is acc_no, customID custom_id,
 * payBankDetailSeqID pay_bank_detail_seq_id, useCN use_cn, reversed1 reversed1 ...); archived
 * details move to aqap_detail_info_archive with the same properties.
 */
@Service
public class DetailInfoService {

    public static final String ENTITY_DETAIL = "aqap_detail_info";
    public static final String ENTITY_DETAIL_ARCHIVE = "aqap_detail_info_archive";

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(DetailInfoService.class);

    /**
     * The stored fields: every instance field of DetailInfo and its superclasses, by property
     * name.
     */
    private static final Map<String, Field> FIELDS = fields();

    public static DetailInfoService getInstance() {
        return SpringContextUtil.getBean(DetailInfoService.class);
    }

    /**
     * The details whose payment flag (pay_bank_detail_seq_id, the flag read back from the bank's
     * detail) is one of the given ids.
     */
    public List<DetailInfo> findDetailInfoListByKDFlagIds(List<String> kdFlagIds) {
        List<DetailInfo> result = new ArrayList<>(16);
        if (kdFlagIds == null || kdFlagIds.isEmpty()) {
            return result;
        }
        DynamicObject[] rows = BusinessDataServiceHelper.load(ENTITY_DETAIL, "id",
                new QFilter[]{new QFilter("pay_bank_detail_seq_id", "in", new ArrayList<>(kdFlagIds))});
        for (DynamicObject row : rows) {
            result.add(toDetail(row));
        }
        return result;
    }

    /**
     * Saves the account's details of the days start..end: a detail already stored (same unique
     * key, else same bank detail number, date, amounts and receipt number) is updated in place,
     * any other is inserted; an update keeps stored values the new detail lacks. Each detail gets
     * the customer, and the account's number, bank version and bank login where it has none; ids
     * are written back on the details.
     */
    public void insertOrUpdate(List<? extends DetailInfo> details, BankAcnt acnt, String customId,
                               LocalDate startDate, LocalDate endDate) {
        if (details == null || details.isEmpty()) {
            return;
        }
        String accNo = acnt == null ? null : acnt.getAccNo();
        List<QFilter> filters = new ArrayList<>(4);
        filters.add(new QFilter("custom_id", "=", customId));
        if (accNo != null) {
            filters.add(new QFilter("acc_no", "=", accNo));
        }
        if (startDate != null) {
            filters.add(new QFilter("trans_date", ">=", startDate));
        }
        if (endDate != null) {
            filters.add(new QFilter("trans_date", "<=", endDate));
        }
        Map<String, DynamicObject> stored = new HashMap<>(64);
        for (DynamicObject row : BusinessDataServiceHelper.load(ENTITY_DETAIL, "id", filters.toArray(new QFilter[0]))) {
            stored.put(key(toDetail(row)), row);
        }

        LocalDateTime now = LocalDateTime.now();
        List<DynamicObject> rows = new ArrayList<>(details.size());
        int updated = 0;
        for (DetailInfo detail : details) {
            detail.setCustomID(customId);
            if (acnt != null) {
                if (isEmpty(detail.getAccNo())) {
                    detail.setAccNo(accNo);
                }
                if (isEmpty(detail.getBankVersionID())) {
                    detail.setBankVersionID(acnt.getBankVersionId());
                }
                if (isEmpty(detail.getBankLoginID())) {
                    detail.setBankLoginID(acnt.getBankLoginId());
                }
            }
            DynamicObject existing = stored.get(key(detail));
            DynamicObject row;
            if (existing != null) {
                detail.setId(String.valueOf(existing.getPkValue()));
                if (detail.getInsertTime() == null) {
                    detail.setInsertTime(toLocalDateTime(existing.get("insert_time")));
                }
                row = existing;
                updated++;
            } else {
                if (detail.getInsertTime() == null) {
                    detail.setInsertTime(now);
                }
                row = BusinessDataServiceHelper.newDynamicObject(ENTITY_DETAIL);
            }
            detail.setUpdateTime(now);
            write(detail, row, existing != null);
            rows.add(row);
        }
        SaveServiceHelper.save(rows.toArray(new DynamicObject[0]));
        for (int i = 0; i < rows.size(); i++) {
            DetailInfo detail = details.get(i);
            if (isEmpty(detail.getId()) && rows.get(i).getPkValue() != null) {
                detail.setId(String.valueOf(rows.get(i).getPkValue()));
            }
        }
        logger.info("账号{}保存交易明细{}笔，其中更新{}笔。", accNo, rows.size(), updated);
    }

    /**
     * Moves the details dated before the given time to the archive.
     *
     * @return the number of details moved
     */
    public int archiveDetailInfo(LocalDateTime before) {
        DynamicObject[] rows = BusinessDataServiceHelper.load(ENTITY_DETAIL, "id",
                new QFilter[]{new QFilter("trans_date", "<", before.toLocalDate())});
        if (rows.length == 0) {
            return 0;
        }
        List<DynamicObject> archive = new ArrayList<>(rows.length);
        List<Object> ids = new ArrayList<>(rows.length);
        for (DynamicObject row : rows) {
            DynamicObject copy = BusinessDataServiceHelper.newDynamicObject(ENTITY_DETAIL_ARCHIVE);
            for (String name : row.propertyNames()) {
                copy.set(name, row.get(name));
            }
            archive.add(copy);
            ids.add(row.getPkValue());
        }
        SaveServiceHelper.save(archive.toArray(new DynamicObject[0]));
        DeleteServiceHelper.delete(ENTITY_DETAIL, ids.toArray());
        logger.info("归档交易明细{}笔。", rows.length);
        return rows.length;
    }

    /**
     * The key two records of one detail share: the unique key when the bank builds one, else the
     * bank's detail number with date, amounts, currency and receipt number.
     */
    private static String key(DetailInfo d) {
        if (!isEmpty(d.getUniqueSeq())) {
            return "U|" + d.getAccNo() + "|" + d.getUniqueSeq();
        }
        return "K|" + d.getAccNo() + "|" + d.getBankDetailNo() + "|" + d.getTransDate() + "|" + plain(d.getDebitAmount())
                + "|" + plain(d.getCreditAmount()) + "|" + d.getCurrency() + "|" + d.getReceiptNo();
    }

    private static String plain(BigDecimal v) {
        return v == null ? "" : v.stripTrailingZeros().toPlainString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Copies the detail's fields to the row. A stored row keeps its values where the detail has
     * none (a flag read earlier is not lost when the bank sends the detail again).
     */
    private static void write(DetailInfo detail, DynamicObject row, boolean stored) {
        for (Map.Entry<String, Field> e : FIELDS.entrySet()) {
            if ("id".equals(e.getKey())) {
                continue;
            }
            try {
                Object value = e.getValue().get(detail);
                if (value == null && stored) {
                    continue;
                }
                row.set(e.getKey(), value);
            } catch (IllegalAccessException ignored) {
                // fields are made accessible when collected
            }
        }
        if (!isEmpty(detail.getId()) && row.getPkValue() == null) {
            row.set("id", detail.getId());
        }
    }

    private static DetailInfo toDetail(DynamicObject row) {
        DetailInfo detail = new DetailInfo();
        for (Map.Entry<String, Field> e : FIELDS.entrySet()) {
            Object value = "id".equals(e.getKey()) ? row.getPkValue() : row.get(e.getKey());
            if (value == null) {
                continue;
            }
            try {
                e.getValue().set(detail, convert(value, e.getValue().getType()));
            } catch (IllegalAccessException | RuntimeException ex) {
                logger.warn("交易明细字段{}读取失败：{}", e.getKey(), ex.getMessage());
            }
        }
        return detail;
    }

    private static Object convert(Object value, Class<?> type) {
        if (type.isInstance(value)) {
            return value;
        }
        String text = value instanceof Date ? null : String.valueOf(value);
        if (type == String.class) {
            return String.valueOf(value);
        }
        if (type == BigDecimal.class) {
            return new BigDecimal(text);
        }
        if (type == Integer.class || type == int.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text.trim());
        }
        if (type == Boolean.class || type == boolean.class) {
            return value instanceof Number ? ((Number) value).intValue() != 0
                    : "1".equals(text.trim()) || Boolean.parseBoolean(text.trim());
        }
        if (type == LocalDateTime.class) {
            return toLocalDateTime(value);
        }
        if (type == LocalDate.class) {
            if (value instanceof LocalDateTime) {
                return ((LocalDateTime) value).toLocalDate();
            }
            if (value instanceof Date) {
                return toLocalDateTime(value).toLocalDate();
            }
            String t = text.trim();
            return t.length() == 8 ? LocalDate.parse(t, DateTimeFormatter.BASIC_ISO_DATE) : LocalDate.parse(t.substring(0, 10));
        }
        return value;
    }

    private static LocalDateTime toLocalDateTime(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof LocalDateTime) {
            return (LocalDateTime) value;
        }
        if (value instanceof LocalDate) {
            return ((LocalDate) value).atStartOfDay();
        }
        if (value instanceof Date) {
            return LocalDateTime.ofInstant(Instant.ofEpochMilli(((Date) value).getTime()), ZoneId.systemDefault());
        }
        String t = String.valueOf(value).trim().replace(' ', 'T');
        return t.length() == 10 ? LocalDate.parse(t).atStartOfDay() : LocalDateTime.parse(t);
    }

    private static Map<String, Field> fields() {
        Map<String, Field> map = new HashMap<>(64);
        for (Class<?> c = DetailInfo.class; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m)) {
                    continue;
                }
                f.setAccessible(true);
                map.putIfAbsent(snake(f.getName()), f);
            }
        }
        return map;
    }

    /**
     * accNo gives acc_no, customID custom_id, payBankDetailSeqID pay_bank_detail_seq_id, useCN
     * use_cn.
     */
    static String snake(String name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isUpperCase(c)) {
                boolean prevLower = i > 0 && !Character.isUpperCase(name.charAt(i - 1));
                boolean nextLower = i + 1 < name.length() && Character.isLowerCase(name.charAt(i + 1));
                boolean prevUpper = i > 0 && Character.isUpperCase(name.charAt(i - 1));
                if (i > 0 && (prevLower || (prevUpper && nextLower))) {
                    sb.append('_');
                }
                sb.append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
