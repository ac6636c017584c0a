package kd.ebg.aqap.common.model.repository;

import static kd.ebg.aqap.common.model.transform.TransFormUtil.copy;
import static kd.ebg.aqap.common.model.transform.TransFormUtil.toDate;
import static kd.ebg.aqap.common.model.transform.TransFormUtil.toId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.PaymentInfoRecord;
import kd.ebg.aqap.common.model.transform.TransFormUtil;
import kd.ebg.egf.common.annotation.Component;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

/**
 * Repository for the aqap_bd_paymentrecord entity: one row per payment submitted to the bank, keyed
 * by the payment's own id (id, update_count, create_time, update_time). A row's existence is what
 * marks a later submission of the same payment as a repeat.
 */
@Component
public class PaymentInfoRecordRepository {
    EBGLogger log = EBGLogger.getInstance().getLogger(PaymentInfoRecordRepository.class);

    private static final String PAYMENT_RECORD_ENTITY = "aqap_bd_paymentrecord";
    private static final String SELECT_PROPERTIES = "id,update_count,create_time,update_time";

    /**
     * Writes the records. In update mode existing rows are overwritten. In insert mode a record
     * whose payment already has a row is a repeated submission, and the whole call fails with a
     * duplicate exception before anything is written, like a primary key clash.
     */
    public synchronized void save(List<PaymentInfoRecord> records, boolean isUpdate) {
        if (CollectionUtil.isEmpty(records)) {
            return;
        }
        if (!isUpdate) {
            List<String> ids = new ArrayList<>(records.size());
            for (PaymentInfoRecord record : records) {
                ids.add(record.getId());
            }
            Map<String, PaymentInfoRecord> existing = findByIds(ids);
            if (!existing.isEmpty()) {
                log.error("付款提交记录已存在：{}", existing.keySet());
                throw EBExceiptionUtil.duplicateException(String.format(ResManager.loadKDString("付款记录%s已提交过银行，不能重复提交。",
                        "PaymentInfoRecordRepository_0", "ebg-aqap-common", new Object[0]), existing.keySet()));
            }
        }
        DynamicObject[] dynamicObjects = new DynamicObject[records.size()];
        for (int i = 0; i < records.size(); i++) {
            PaymentInfoRecord record = records.get(i);
            DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(PAYMENT_RECORD_ENTITY);
            dynamicObject.set("id", toId(record.getId()));
            dynamicObject.set("update_count", record.getUpdateCount());
            dynamicObject.set("create_time", toDate(record.getCreateTime()));
            dynamicObject.set("update_time", toDate(record.getUpdateTime()));
            dynamicObjects[i] = dynamicObject;
        }
        SaveServiceHelper.save(dynamicObjects);
    }

    /**
     * The record of this payment, or null when it was never submitted.
     */
    public PaymentInfoRecord findById(String id) {
        Object pk = toId(id);
        if (pk == null) {
            return null;
        }
        DynamicObject dynamicObject = QueryServiceHelper.queryOne(PAYMENT_RECORD_ENTITY, SELECT_PROPERTIES,
                new QFilter("id", "=", pk).toArray());
        return dynamicObject == null ? null : transRecord(dynamicObject);
    }

    /**
     * The records of the given payments that have one, keyed by payment id.
     */
    public Map<String, PaymentInfoRecord> findByIds(List<String> ids) {
        Map<String, PaymentInfoRecord> result = new HashMap<>(16);
        if (CollectionUtil.isEmpty(ids)) {
            return result;
        }
        List<Object> pks = new ArrayList<>(ids.size());
        for (String id : ids) {
            Object pk = toId(id);
            if (pk != null) {
                pks.add(pk);
            }
        }
        if (pks.isEmpty()) {
            return result;
        }
        for (DynamicObject dynamicObject : QueryServiceHelper.query(PAYMENT_RECORD_ENTITY, SELECT_PROPERTIES,
                new QFilter("id", "in", pks).toArray())) {
            PaymentInfoRecord record = transRecord(dynamicObject);
            result.put(record.getId(), record);
        }
        return result;
    }

    /**
     * Removes the records of the given payments, so that they count as never submitted.
     */
    public synchronized void delete(List<String> ids) {
        List<Object> pks = new ArrayList<>(ids.size());
        for (String id : ids) {
            Object pk = toId(id);
            if (pk != null) {
                pks.add(pk);
            }
        }
        if (!pks.isEmpty()) {
            DeleteServiceHelper.delete(PAYMENT_RECORD_ENTITY, new QFilter("id", "in", pks).toArray());
        }
    }

    private PaymentInfoRecord transRecord(DynamicObject dynamicObject) {
        PaymentInfoRecord record = new PaymentInfoRecord();
        copy(dynamicObject, "id", TransFormUtil::str, record::setId);
        copy(dynamicObject, "update_count", TransFormUtil::integer, record::setUpdateCount);
        copy(dynamicObject, "create_time", TransFormUtil::dateTime, record::setCreateTime);
        copy(dynamicObject, "update_time", TransFormUtil::dateTime, record::setUpdateTime);
        return record;
    }
}
