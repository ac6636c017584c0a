/*
 * Builds one new aqap_bd_payment_update_record object for each PaymentInfoUpdateRecord, copies the
 * record's fields onto it, and writes the whole batch in a single save call.
 */
package kd.ebg.aqap.common.model.repository;

import static kd.ebg.aqap.common.model.transform.TransFormUtil.toDate;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.PaymentInfoUpdateRecord;
import kd.ebg.egf.common.annotation.Component;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

/**
 * Repository for the aqap_bd_payment_update_record entity, the change log of payment records. Each
 * entry is a new row with its own id; payment_id holds the id of the payment it describes.
 */
@Component
public class PaymentInfoUpdateRecordRepository {

    /**
     * Entity key passed to newDynamicObject for every row, so it must match the entity's
     * registered name.
     */
    private static final String UPDATE_RECORD_ENTITY = "aqap_bd_payment_update_record";

    /**
     * Appends one row per record. Nothing is ever overwritten, and an empty list writes nothing.
     */
    public void save(List<PaymentInfoUpdateRecord> records) {
        if (CollectionUtil.isEmpty(records)) {
            return;
        }
        // The array is sized to the list so that slot i holds the object built from record i, and
        // every slot is filled before the save.
        DynamicObject[] dynamicObjects = new DynamicObject[records.size()];
        for (int i = 0; i < records.size(); i++) {
            PaymentInfoUpdateRecord record = records.get(i);
            // A fresh object is made for each record, and the loop never sets its id, so the store
            // assigns one on save.
            DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(UPDATE_RECORD_ENTITY);
            // The record's own id goes into payment_id, not into the row's id, which links the new
            // row to its payment.
            dynamicObject.set("payment_id", record.getId());
            dynamicObject.set("update_batch_seq", record.getUpdateBatchSeq());
            dynamicObject.set("operation", record.getOperation());
            // The update time is turned into the store's date form by toDate before it is set.
            dynamicObject.set("update_time", toDate(record.getUpdateTime()));
            dynamicObject.set("ebg_id", record.getEbgID());
            dynamicObject.set("version", record.getVersion());
            dynamicObject.set("custom_id", record.getCustomID());
            dynamicObject.set("bank_version_id", record.getBankVersionID());
            dynamicObject.set("batch_seq_id", record.getBatchSeqID());
            dynamicObject.set("detail_seq_id", record.getDetailSeqID());
            dynamicObject.set("bank_batch_seq_id", record.getBankBatchSeqID());
            dynamicObject.set("bank_detail_seq_id", record.getBankDetailSeqID());
            // status_id takes the record's status value, while status_name carries its readable
            // name.
            dynamicObject.set("status_id", record.getStatus());
            dynamicObject.set("status_name", record.getStatusName());
            dynamicObject.set("status_msg", record.getStatusMsg());
            dynamicObject.set("bank_status", record.getBankStatus());
            dynamicObject.set("bank_msg", record.getBankMsg());
            dynamicObject.set("error_msg", record.getErrorMsg());
            dynamicObject.set("sync_count", record.getSyncCount());
            dynamicObject.set("update_operation", record.getUpdateOperation());
            dynamicObjects[i] = dynamicObject;
        }
        // One save call writes all rows built above.
        SaveServiceHelper.save(dynamicObjects);
    }
}
