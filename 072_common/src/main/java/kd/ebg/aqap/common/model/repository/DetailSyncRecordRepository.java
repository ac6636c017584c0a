/*
 * Stores per-day detail synchronisation records in the aqap_detail_sync_record entity, in practice
 * keyed by custom_id, acc_no, currency and sync_date. Finders build QFilters from those keys. They
 * either return raw DynamicObjects or map each row to a DetailSyncRecord through
 * transDetailSyncRecord, while writes go the other way through packDetailSyncRecord. save checks
 * for an existing row, then either inserts or hands off to update, which reloads that row and
 * overwrites it. Deletion only clears the enable flag, and findByQFilters serves paged lists with
 * a total taken from a second query.
 */
package kd.ebg.aqap.common.model.repository;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.tx.Transactional;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.DetailSyncRecord;
import kd.ebg.egf.common.annotation.Component;
import kd.ebg.egf.common.model.data.Page;
import kd.ebg.egf.common.model.data.PageImpl;
import kd.ebg.egf.common.model.data.Pageable;
import kd.ebg.egf.common.model.data.Sort;
import kd.ebg.egf.common.utils.DTFactoryUtil;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

@Component
public class DetailSyncRecordRepository {
    /**
     * Entity key shared by every query, load, count and new-object call in this class.
     */
    private String DETAIL_SYNC_RECORD_ENTITY = "aqap_detail_sync_record";
    /**
     * Column list read by the finders and used by transDetailSyncRecord; a column added to the
     * mapping must also be added here.
     */
    private String SELECT_PROPERTIES = "id,createtime,modifytime,acc_no,bank_name,custom_id,detail_count,sync_date,enable,sync_count,currency," +
            "compensation_count,is_completed,compensation_detail";

    /**
     * Returns one page of raw records plus the total row count. If the load yields null, an empty
     * PageImpl is returned instead.
     */
    public Page<DynamicObject> findByQFilters(List<QFilter> rowQFilters, Pageable pageRequest) {
        PageImpl impl = new PageImpl();
        List<DynamicObject> infos = new ArrayList(1);
        int page = pageRequest.getPageNumber();
        int pageSize = pageRequest.getPageSize();
        kd.ebg.egf.common.model.data.Sort sort = pageRequest.getSort();
        // Only the first sort order is used, and any ",id desc" suffix is stripped. For example,
        // "sync_date asc,id desc" becomes "sync_date asc".
        String orderBy = ((Sort.Order) sort.toList().get(0)).getProperty().replace(",id desc", "");
        // A plain "id" ordering is replaced by newest sync date first.
        if ("id".equals(orderBy)) {
            orderBy = "sync_date desc";
        }

        // The removal below works on the caller's list itself, so the caller sees its bank_version
        // and bank_acnt filters gone afterwards.
        Iterator<QFilter> iterator = rowQFilters.iterator();

        // Filters on joined bank_version / bank_acnt properties are dropped
        while (iterator.hasNext()) {
            QFilter qFilter = iterator.next();
            String property = qFilter.getProperty();
            if (!property.startsWith("bank_version.") && !property.startsWith("bank_acnt.")) {
                continue;
            }

            iterator.remove();
        }

        // The platform loads only the requested page, using the page number and page size taken
        // from pageRequest.
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(this.DETAIL_SYNC_RECORD_ENTITY, this.SELECT_PROPERTIES, rowQFilters.toArray(new QFilter[16]), orderBy, page, pageSize);
        // A second id-only query over the same filters gives the total count across all pages.
        DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(), this.DETAIL_SYNC_RECORD_ENTITY, "id", rowQFilters.toArray(new QFilter[16]), "");
        Throwable e = null;

        try {
            if (dynamicObjects != null) {
                for (int i = 0; i < dynamicObjects.length; ++i) {
                    infos.add(dynamicObjects[i]);
                }

                // The total is counted from the dataset, not from infos, which holds only the
                // current page.
                long total = ds.count("id", false);
                impl = new PageImpl(infos, pageRequest, total);
            }
        } catch (Throwable e1) {
            e = e1;
            throw e1;
        } finally {
            // The dataset is always closed. If the body already threw, a close failure is attached
            // to that error as suppressed rather than replacing it.
            if (ds != null) {
                if (e != null) {
                    try {
                        ds.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                } else {
                    ds.close();
                }
            }

        }

        return impl;
    }

    /**
     * Matches every currency for the account. Both date bounds are inclusive, so a start equal to
     * the end selects a single day.
     */
    public List<DetailSyncRecord> findByCustomIDAndAccNoAndSyncDateBetween(String customID, String accNo, LocalDate syncDateStart, LocalDate syncDateEnd) {
        List<DetailSyncRecord> detailSyncRecordList = new ArrayList(1);
        QFilter filter = QFilter.of("custom_id=? and acc_no=? and sync_date>=? and sync_date<=?", new Object[]{customID, accNo, syncDateStart, syncDateEnd});
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query(this.DETAIL_SYNC_RECORD_ENTITY, this.SELECT_PROPERTIES, filter.toArray());
        if (dynamicObjects != null) {
            for (int i = 0; i < dynamicObjects.size(); ++i) {
                detailSyncRecordList.add(this.transDetailSyncRecord((DynamicObject) dynamicObjects.get(i)));
            }
        }

        return detailSyncRecordList;
    }

    /**
     * Returns an empty list when nothing matches; rows are mapped one by one into DetailSyncRecord
     * objects.
     */
    public List<DetailSyncRecord> findByIdIn(List<Long> ids) {
        List<DetailSyncRecord> detailSyncRecordList = new ArrayList(16);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(this.DETAIL_SYNC_RECORD_ENTITY, this.SELECT_PROPERTIES,
                new QFilter("id", "in", ids).toArray());
        if (dynamicObjects != null) {
            for (int i = 0; i < dynamicObjects.length; ++i) {
                detailSyncRecordList.add(this.transDetailSyncRecord(dynamicObjects[i]));
            }
        }
        return detailSyncRecordList;
    }

    /**
     * Same as the account-and-date-range finder, but also limited to one currency and read with
     * load instead of query.
     */
    public List<DetailSyncRecord> findByCustomIDAndAccNoAndCurrencyAndSyncDateBetween(String customID, String accNo, String currency, LocalDate syncDateStart, LocalDate syncDateEnd) {
        List<DetailSyncRecord> detailSyncRecordList = new ArrayList(1);
        QFilter filter = QFilter.of("custom_id=? and acc_no=? and currency = ? and sync_date>=? and sync_date<=?", new Object[]{customID, accNo, currency, syncDateStart, syncDateEnd});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(this.DETAIL_SYNC_RECORD_ENTITY, this.SELECT_PROPERTIES, filter.toArray());
        if (dynamicObjects != null) {
            for (int i = 0; i < dynamicObjects.length; ++i) {
                detailSyncRecordList.add(this.transDetailSyncRecord(dynamicObjects[i]));
            }
        }

        return detailSyncRecordList;
    }

    /**
     * Although the name omits it, this filter also requires the currency, so it matches the
     * currency-aware loader below.
     */
    public DynamicObject[] loadByCustomIDAndAccNoAndSyncDateBetween(String customID, String accNo, String currency, LocalDate syncDateStart, LocalDate syncDateEnd) {
        QFilter filter = QFilter.of("custom_id=? and acc_no=? and currency=? and sync_date>=? and sync_date<=?", new Object[]{customID, accNo, currency, syncDateStart, syncDateEnd});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(this.DETAIL_SYNC_RECORD_ENTITY, this.SELECT_PROPERTIES, filter.toArray());
        return dynamicObjects;
    }

    public DynamicObject[] loadByCustomIDAndAccNoAndCurrencyAndSyncDateBetween(String customID, String accNo, String currency, LocalDate syncDateStart, LocalDate syncDateEnd) {
        QFilter filter = QFilter.of("custom_id=? and acc_no=? and currency = ? and sync_date>=? and sync_date<=?", new Object[]{customID, accNo, currency, syncDateStart, syncDateEnd});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(this.DETAIL_SYNC_RECORD_ENTITY, this.SELECT_PROPERTIES, filter.toArray());
        return dynamicObjects;
    }

    /**
     * The count is taken in the database through a count(1) aggregate aliased my_count, which
     * getInt then reads. Only records whose sync_count is strictly below syncCount are counted.
     */
    public int countByCustomIDAndAccNoAndSyncDateBetweenAndSyncCountLessThan(String customID, String accNo, String currency, LocalDate syncDateStart, LocalDate syncDateEnd, int syncCount) {
        QFilter filter = QFilter.of("custom_id=? and acc_no=? and currency = ? and sync_date>=? and sync_date<=? and sync_count<?", new Object[]{customID, accNo, currency, syncDateStart, syncDateEnd, syncCount});
        DynamicObject dynamicObject = QueryServiceHelper.queryOne(this.DETAIL_SYNC_RECORD_ENTITY, "count(1) as my_count", filter.toArray());
        return dynamicObject.getInt("my_count");
    }

    /**
     * Counts every record for the account, currency and inclusive date range, whatever its
     * sync_count.
     */
    public int countByCustomIDAndAccNoAndSyncDateBetween(String customID, String accNo, String currency, LocalDate syncDateStart, LocalDate syncDateEnd) {
        QFilter filter = QFilter.of("custom_id=? and acc_no=? and currency=? and sync_date>=? and sync_date<=?", new Object[]{customID, accNo, currency, syncDateStart, syncDateEnd});
        DynamicObject dynamicObject = QueryServiceHelper.queryOne(this.DETAIL_SYNC_RECORD_ENTITY, "count(1) as my_count", filter.toArray());
        return dynamicObject.getInt("my_count");
    }

    /**
     * Uses the currency-aware loader, so only the given currency's records in the range are
     * affected. Nothing is saved when no record matches.
     */
    public void deleteByCustomIDAndAccNoAndSyncDateBetween(String customID, String accNo, String currency, LocalDate syncDateStart, LocalDate syncDateEnd) {
        DynamicObject[] detailSyncRecords = this.loadByCustomIDAndAccNoAndSyncDateBetween(customID, accNo, currency, syncDateStart, syncDateEnd);
        if (detailSyncRecords != null && detailSyncRecords.length > 0) {
            // Soft delete: records are only disabled
            for (DynamicObject dynamicObject : detailSyncRecords) {
                dynamicObject.set("enable", 0);
            }

            SaveServiceHelper.save(detailSyncRecords);
        }

    }


    /**
     * Matches one exact day for the account across all currencies, so several records can come
     * back.
     */
    public List<DetailSyncRecord> findByCustomIDAndAccNoAndSyncDate(String customID, String accNo, LocalDate date) {
        List<DetailSyncRecord> detailSyncRecordList = new ArrayList(1);
        QFilter filter = QFilter.of("custom_id=? and acc_no=? and sync_date=?", new Object[]{customID, accNo, date});
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query(this.DETAIL_SYNC_RECORD_ENTITY, this.SELECT_PROPERTIES, filter.toArray());
        if (dynamicObjects != null) {
            Iterator iterator = dynamicObjects.iterator();

            while (iterator.hasNext()) {
                DynamicObject dynamicObject = (DynamicObject) iterator.next();
                detailSyncRecordList.add(this.transDetailSyncRecord(dynamicObject));
            }
        }

        return detailSyncRecordList;
    }

    /**
     * Narrows the single-day lookup to one currency; under save's key this yields at most one
     * record unless duplicates exist.
     */
    public List<DetailSyncRecord> findByCustomIDAndAccNoAndCurrencyAndSyncDate(String customID, String accNo, String currency, LocalDate date) {
        List<DetailSyncRecord> detailSyncRecordList = new ArrayList(1);
        QFilter filter = QFilter.of("custom_id=? and acc_no=? and currency = ? and sync_date=?", new Object[]{customID, accNo, currency, date});
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query(this.DETAIL_SYNC_RECORD_ENTITY, this.SELECT_PROPERTIES, filter.toArray());
        if (dynamicObjects != null) {
            Iterator iterator = dynamicObjects.iterator();

            while (iterator.hasNext()) {
                DynamicObject dynamicObject = (DynamicObject) iterator.next();
                detailSyncRecordList.add(this.transDetailSyncRecord(dynamicObject));
            }
        }

        return detailSyncRecordList;
    }

    /**
     * Upserts one record. Existence is keyed on custom_id, acc_no, currency and sync_date, so each
     * currency on the same day has its own record.
     */
    @Transactional
    public void save(DetailSyncRecord syncRecord) {
        // These four fields form the existence key; the same key is rebuilt in update to reload
        // the row.
        String customID = syncRecord.getCustomID();
        String accNo = syncRecord.getAccNo();
        String currency = syncRecord.getCurrency();
        LocalDate date = syncRecord.getSyncDate();
        QFilter filter = QFilter.of("custom_id=? and acc_no=? and currency=? and sync_date=?", new Object[]{customID, accNo, currency, date});
        // The existence check and the following write run inside one transaction because of the
        // annotation on this method.
        boolean isExist = QueryServiceHelper.exists(this.DETAIL_SYNC_RECORD_ENTITY, filter.toArray());
        if (isExist) {
            this.update(syncRecord);
        } else {
            // Passing null makes packDetailSyncRecord create a new entity and set createtime.
            DynamicObject dynamicObject = this.packDetailSyncRecord(syncRecord, null);
            SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        }

    }

    /**
     * Inserts every record as new, with no existence check, and sends them all in one save call;
     * an empty or null list does nothing.
     */
    public void saveAll(List<DetailSyncRecord> syncRecords) {
        if (!CollectionUtil.isEmpty(syncRecords)) {
            DynamicObject[] dynamicObjects = new DynamicObject[syncRecords.size()];

            for (int i = 0; i < syncRecords.size(); ++i) {
                dynamicObjects[i] = this.packDetailSyncRecord(syncRecords.get(i), null);
            }

            SaveServiceHelper.save(dynamicObjects);
        }

    }

    /**
     * Loads the single record matching custom_id, acc_no, currency and sync_date, the same key as
     * save. It then overwrites it with syncRecord's values.
     */
    public void update(DetailSyncRecord syncRecord) {
        String customID = syncRecord.getCustomID();
        String accNo = syncRecord.getAccNo();
        String currency = syncRecord.getCurrency();
        LocalDate date = syncRecord.getSyncDate();
        QFilter filter = QFilter.of("custom_id=? and acc_no=? and currency=? and sync_date=?", new Object[]{customID, accNo, currency, date});
        // If loadSingle returns null, packDetailSyncRecord builds a fresh entity in its place.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(this.DETAIL_SYNC_RECORD_ENTITY, this.SELECT_PROPERTIES, filter.toArray());
        dynamicObject = this.packDetailSyncRecord(syncRecord, dynamicObject);
        // update is used instead of save here because the entity came from a load.
        SaveServiceHelper.update(new DynamicObject[]{dynamicObject});
    }

    /**
     * Maps one row read with SELECT_PROPERTIES into a DetailSyncRecord. Date and time columns are
     * read as strings and parsed by DTFactoryUtil.
     */
    private DetailSyncRecord transDetailSyncRecord(DynamicObject dynamicObject) {
        DetailSyncRecord detailSyncRecord = new DetailSyncRecord();
        detailSyncRecord.setId(dynamicObject.getString("id"));
        detailSyncRecord.setAccNo(dynamicObject.getString("acc_no"));
        detailSyncRecord.setCustomID(dynamicObject.getString("custom_id"));
        LocalDateTime insertTime = DTFactoryUtil.parseDateTime(dynamicObject.getString("createtime"));
        detailSyncRecord.setInsertTime(insertTime);
        LocalDateTime updateTime = DTFactoryUtil.parseDateTime(dynamicObject.getString("modifytime"));
        detailSyncRecord.setUpdateTime(updateTime);
        LocalDate syncDate = DTFactoryUtil.parseDate(dynamicObject.getString("sync_date"));
        detailSyncRecord.setSyncDate(syncDate);
        // enable, sync_count, detail_count, is_completed and compensation_count are read as ints.
        detailSyncRecord.setEnable(dynamicObject.getInt("enable"));
        detailSyncRecord.setSyncCount(dynamicObject.getInt("sync_count"));
        detailSyncRecord.setDetailCount(dynamicObject.getInt("detail_count"));
        detailSyncRecord.setCurrency(dynamicObject.getString("currency"));
        detailSyncRecord.setBankName(dynamicObject.getString("bank_name"));
        detailSyncRecord.setIsCompleted(dynamicObject.getInt("is_completed"));
        detailSyncRecord.setCompensationCount(dynamicObject.getInt("compensation_count"));
        detailSyncRecord.setCompensationDetail(dynamicObject.getString("compensation_detail"));
        return detailSyncRecord;
    }

    /**
     * Copies syncRecord onto dynamicObject, or onto a new entity when it is null, and returns the
     * object; it does not save.
     */
    private DynamicObject packDetailSyncRecord(DetailSyncRecord syncRecord, DynamicObject dynamicObject) {
        boolean isNew = dynamicObject == null;
        if (isNew) {
            dynamicObject = BusinessDataServiceHelper.newDynamicObject(this.DETAIL_SYNC_RECORD_ENTITY);
        }

        // The id is copied even onto a loaded entity, so syncRecord's id takes the place of the
        // one already loaded.
        dynamicObject.set("id", syncRecord.getId());
        dynamicObject.set("acc_no", syncRecord.getAccNo());
        // createtime is set only for a new entity; modifytime receives the current local time on every pack.
        Date insertTime = Date.from(LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant());
        if (isNew) {
            dynamicObject.set("createtime", insertTime);
        }
        dynamicObject.set("modifytime", insertTime);
        dynamicObject.set("custom_id", syncRecord.getCustomID());
        dynamicObject.set("detail_count", syncRecord.getDetailCount());
        // The sync date is stored as midnight of that day in the JVM's default zone; a sync date D
        // becomes D at 00:00 local time.
        Date syncDate = Date.from(syncRecord.getSyncDate().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
        dynamicObject.set("sync_date", syncDate);
        dynamicObject.set("enable", syncRecord.getEnable());
        dynamicObject.set("sync_count", syncRecord.getSyncCount());
        dynamicObject.set("currency", syncRecord.getCurrency());
        dynamicObject.set("is_completed", syncRecord.getIsCompleted());
        dynamicObject.set("bank_name", syncRecord.getBankName());
        dynamicObject.set("compensation_count", syncRecord.getCompensationCount());
        dynamicObject.set("compensation_detail", syncRecord.getCompensationDetail());
        return dynamicObject;
    }

    /**
     * Loads only id and custom_id for every record with this custom_id.
     */
    public DynamicObject[] loadByCustomID(String customID) {
        QFilter filter = QFilter.of("custom_id = ?", new Object[]{customID});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(this.DETAIL_SYNC_RECORD_ENTITY, "id, custom_id", filter.toArray());
        return dynamicObjects;
    }
}
