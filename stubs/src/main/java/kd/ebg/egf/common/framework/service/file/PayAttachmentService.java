// Replacement for the plug-in framework's (kd.ebg.egf) store of payment attachments (aqap_pay_attachment).
package kd.ebg.egf.common.framework.service.file;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.model.file.PayAttachment;

/**
 * Reads and updates the attachments of payments in {@code aqap_pay_attachment} (bank_batch_seq_id,
 * bank_detail_seq_id, custom_id, bank_version_id, bank_login_id, impl_class_name, file_id,
 * file_name, file_path, download_url, status, status_name, status_msg, bank_status, bank_msg,
 * bank_ref_id, reversed1, create_time, update_time).
 */
public class PayAttachmentService {

    public static final String ENTITY = "aqap_pay_attachment";

    private static final PayAttachmentService INSTANCE = new PayAttachmentService();

    public static PayAttachmentService getInstance() {
        return INSTANCE;
    }

    /** The attachments of a bank batch. */
    public List<PayAttachment> findByBankBatchSeqId(String bankBatchSeqID) {
        return find(new QFilter("bank_batch_seq_id", "=", bankBatchSeqID));
    }

    /** The attachments whose status is one of the given ids. */
    public List<PayAttachment> findAttachmentsByStatusId(List<?> statusIds) {
        return find(new QFilter("status", "in", statusIds));
    }

    /** Writes the attachments' state back (by id; rows without id are added). */
    public void updateAll(List<PayAttachment> attachments) {
        if (attachments == null || attachments.isEmpty()) {
            return;
        }
        DynamicObject[] rows = new DynamicObject[attachments.size()];
        for (int i = 0; i < rows.length; i++) {
            PayAttachment a = attachments.get(i);
            DynamicObject row = null;
            if (a.getId() != null && !a.getId().isEmpty()) {
                row = BusinessDataServiceHelper.loadSingle(ENTITY, "", new QFilter[]{new QFilter("id", "=", a.getId())});
            }
            if (row == null) {
                row = BusinessDataServiceHelper.newDynamicObject(ENTITY);
                row.set("create_time", LocalDateTime.now());
            }
            fill(row, a);
            row.set("update_time", LocalDateTime.now());
            rows[i] = row;
        }
        SaveServiceHelper.save(rows);
        for (int i = 0; i < rows.length; i++) {
            attachments.get(i).setId(rows[i].getString("id"));
        }
    }

    private static List<PayAttachment> find(QFilter filter) {
        DynamicObject[] rows = BusinessDataServiceHelper.load(ENTITY, "", new QFilter[]{filter});
        List<PayAttachment> result = new ArrayList<>(rows.length);
        for (DynamicObject row : rows) {
            result.add(toAttachment(row));
        }
        return result;
    }

    private static void fill(DynamicObject row, PayAttachment a) {
        row.set("custom_id", a.getCustomID());
        row.set("bank_version_id", a.getBankVersionID());
        row.set("bank_login_id", a.getBankLoginID());
        row.set("bank_batch_seq_id", a.getBankBatchSeqID());
        row.set("bank_detail_seq_id", a.getBankDetailSeqID());
        row.set("impl_class_name", a.getImplClassName());
        row.set("file_id", a.getFileID());
        row.set("file_name", a.getFileName());
        row.set("file_path", a.getFilePath());
        row.set("download_url", a.getDownloadUrl());
        row.set("status", a.getStatus());
        row.set("status_name", a.getStatusName());
        row.set("status_msg", a.getStatusMsg());
        row.set("bank_status", a.getBankStatus());
        row.set("bank_msg", a.getBankMsg());
        row.set("bank_ref_id", a.getBankRefID());
        row.set("reversed1", a.getReversed1());
    }

    private static PayAttachment toAttachment(DynamicObject row) {
        PayAttachment a = new PayAttachment();
        a.setId(row.getString("id"));
        a.setCustomID(row.getString("custom_id"));
        a.setBankVersionID(row.getString("bank_version_id"));
        a.setBankLoginID(row.getString("bank_login_id"));
        a.setBankBatchSeqID(row.getString("bank_batch_seq_id"));
        a.setBankDetailSeqID(row.getString("bank_detail_seq_id"));
        a.setImplClassName(row.getString("impl_class_name"));
        a.setFileID(row.getString("file_id"));
        a.setFileName(row.getString("file_name"));
        a.setFilePath(row.getString("file_path"));
        a.setDownloadUrl(row.getString("download_url"));
        Object status = row.get("status");
        a.setStatus(status == null || status.toString().isEmpty() ? null : row.getInt("status"));
        a.setStatusName(row.getString("status_name"));
        a.setStatusMsg(row.getString("status_msg"));
        a.setBankStatus(row.getString("bank_status"));
        a.setBankMsg(row.getString("bank_msg"));
        a.setBankRefID(row.getString("bank_ref_id"));
        a.setReversed1(row.getString("reversed1"));
        return a;
    }
}
