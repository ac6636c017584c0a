package kd.ebg.aqap.common.model.repository;

import java.time.LocalDateTime;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.BankFile;
import kd.ebg.aqap.common.model.transform.TransFormUtil;
import kd.ebg.egf.common.annotation.Component;

/**
 * Writes the aqap_bank_file entity (table t_aqap_bank_file), the raw content of the files
 * exchanged with the banks. Property names are the BankFile field names in snake case, except the
 * creation time, which is createtime (the column fcreatetime that DetailArchiveTask clears after 30
 * days).
 */
@Component
public class BankFileRepository {
    private static final String BANK_FILE_ENTITY = "aqap_bank_file";

    /**
     * Inserts the file as a new row; the row id is written back on the file. A file without a
     * creation time gets the current time.
     */
    public BankFile save(BankFile bankFile) {
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(BANK_FILE_ENTITY);
        LocalDateTime createTime = bankFile.getCreateTime() == null ? LocalDateTime.now() : bankFile.getCreateTime();
        dynamicObject.set("file_name", bankFile.getFileName());
        dynamicObject.set("file_type", bankFile.getFileType());
        dynamicObject.set("trans_date", TransFormUtil.toDate(bankFile.getTransDate()));
        dynamicObject.set("file_content", bankFile.getFileContent());
        dynamicObject.set("custom_id", bankFile.getCustomID());
        dynamicObject.set("bank_version_id", bankFile.getBankVersionId());
        dynamicObject.set("acc_no", bankFile.getAccNo());
        dynamicObject.set("createtime", TransFormUtil.toDate(createTime));
        SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        bankFile.setId(dynamicObject.getString("id"));
        bankFile.setCreateTime(createTime);
        return bankFile;
    }
}
