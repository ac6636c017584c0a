/*
 * Reads and writes certificate records of the aqap_bd_cert entity through the platform's query,
 * load, save and delete helpers. Lookups filter by bank version, config key, type, account number
 * or custom_id. Most return raw DynamicObjects, but the platform-certificate lookup builds a
 * CertInfo. Every write goes through saveCert, which copies CertInfo fields onto a new or loaded
 * entity, passes the password through CipherCertUtil.encrypt, tags the row with the current
 * context's form id, and saves it.
 */
package kd.ebg.aqap.common.model.repository;

import java.time.ZoneId;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.egf.common.annotation.Component;
import kd.ebg.egf.common.constant.CertType;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.CipherCertUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

@Component
public class CertRepository {
    /**
     * Entity key used by every query, load, new-object and delete call in this class.
     */
    private String ENTITY_NAME = "aqap_bd_cert";
    /**
     * Default column list for the load methods; a method that needs fewer columns passes its own
     * list instead.
     */
    private String selectProperties = "id, bank_config_id, bank_config_value_tag, bank_config_name, bank_login_id, bank_version_id, type, cert_type, custom_id, file_name, expire_time, is_alert, alert_day, cert_password, cert_source, acnt_no, download_path, source";

    /**
     * Returns null when no platform-type certificate matches both the bank version and the config
     * key.
     */
    public CertInfo findPlateFormCertByBankVersionIDAndBankConfigID(String bankVersionID, String bankConfigId) {
        // This local list shadows the field, so only these five columns are fetched for the
        // platform certificate.
        String selectProperties = "id, bank_config_id, bank_config_value_tag, custom_id, cert_password";

        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query(ENTITY_NAME, selectProperties,
                new QFilter[]{new QFilter("bank_version_id", "=", bankVersionID),
                new QFilter("bank_config_id", "=", bankConfigId),
                new QFilter("type", "=", CertType.PLATEFORM_CER.getType())});
        if (dynamicObjects != null && dynamicObjects.size() > 0) {
            // If several rows match, only the first one returned by the query is used.
            DynamicObject dynamicObject = dynamicObjects.get(0);
            Long id = dynamicObject.getLong("id");
            CertInfo certInfo = new CertInfo();
            certInfo.setCertID(String.valueOf(id));
            // The certificate content is carried in bank_config_value_tag, which becomes
            // CertInfo's file content.
            certInfo.setFileContent(dynamicObject.getString("bank_config_value_tag"));
            // The stored password is passed, together with the numeric record id, through
            // CipherCertUtil.desEncrypt before it is placed on the CertInfo.
            certInfo.setCertPassword(CipherCertUtil.desEncrypt(dynamicObject.getString("cert_password"), id));
            certInfo.setCustomID(dynamicObject.getString("custom_id"));
            return certInfo;
        }
        return null;
    }

    /**
     * Loads only id, custom_id and bank_config_value_tag for every record with this custom_id.
     */
    public DynamicObject[] loadByCustomID(String customID) {
        QFilter filter = QFilter.of("custom_id = ?", new Object[]{customID});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY_NAME,
                "id, custom_id,bank_config_value_tag", filter.toArray());
        return dynamicObjects;
    }

    /**
     * 根据证书类型获取证书列表
     */
    public DynamicObject[] loadCertByType(String certType) {
        return BusinessDataServiceHelper.load(ENTITY_NAME, this.selectProperties, new QFilter[]{new QFilter("type", "=", certType)});
    }

    /**
     * 根据证书类型、银行版本ID获取证书列表
     */
    public DynamicObject[] loadCertByTypeAndBankVersion(String certType, String bankVersionID) {
        return BusinessDataServiceHelper.load(ENTITY_NAME, this.selectProperties, new QFilter[]{
                new QFilter("bank_version_id", "=", bankVersionID),
                new QFilter("type", "=", certType)});
    }

    /**
     * 根据银行账号获取账户证书列表
     */
    public DynamicObject[] loadCertByAcnt(String accno) {
        return BusinessDataServiceHelper.load(ENTITY_NAME, this.selectProperties, new QFilter[]{
                new QFilter("acnt_no", "=", accno),
                new QFilter("type", "=", CertType.ACNT_CER.getType())});
    }

    /**
     * Passes null for the login id and account number; saveCert skips empty values, so those
     * columns keep what the loaded entity already holds.
     */
    public void updateCert(DynamicObject cerData, String key, String name, String bankVersionID, CertInfo certInfo, String type) {
        saveCert(cerData, key, name, bankVersionID, null, null, certInfo, type);
    }

    /**
     * Fills cerData from the arguments and certInfo and saves it; cerData may be new (from
     * addCert) or already loaded (from updateCert).
     */
    public void saveCert(DynamicObject cerData, String key, String name, String bankVersionID, String bankLoginID, String accNo, CertInfo certInfo, String type) {
        cerData.set("bank_config_id", key);
        cerData.set("bank_config_value_tag", certInfo.getFileContent());
        cerData.set("bank_config_name", name);
        // Optional columns such as version, login, download path and account are written only when
        // non-empty, so an update never clears them.
        if (StringUtils.isNotEmpty(bankVersionID)) {
            cerData.set("bank_version_id", bankVersionID);
        }

        if (StringUtils.isNotEmpty(bankLoginID)) {
            cerData.set("bank_login_id", bankLoginID);
        }

        if (StringUtils.isNotEmpty(certInfo.getDownLoadPath())) {
            cerData.set("download_path", certInfo.getDownLoadPath());
        }

        if (StringUtils.isNotEmpty(accNo)) {
            cerData.set("acnt_no", accNo);
        }

        // The columns from here on are always overwritten, even with null values from certInfo.
        cerData.set("custom_id", certInfo.getCustomID());
        cerData.set("type", type);
        cerData.set("file_name", certInfo.getFileName());
        if (certInfo.getExpireTime() != null) {
            // The LocalDateTime expiry is read in the JVM's default time zone to produce the
            // stored Date.
            cerData.set("expire_time", Date.from(certInfo.getExpireTime().atZone(ZoneId.systemDefault()).toInstant()));
        }

        cerData.set("cert_type", certInfo.getCertType());
        cerData.set("is_alert", certInfo.isAlert());
        cerData.set("cert_source", certInfo.getCertSource());
        cerData.set("alert_day", certInfo.getAlertDay());
        // The plain password from certInfo is passed through CipherCertUtil.encrypt on every save,
        // including updates.
        cerData.set("cert_password", CipherCertUtil.encrypt(certInfo.getCertPassword()));
        String formId = this.getFormId();
        // source is set only when the current EBContext supplies a non-empty form id.
        if (StringUtils.isNotEmpty(formId)) {
            cerData.set("source", formId);
        }

        SaveServiceHelper.save(cerData.getDataEntityType(), new DynamicObject[]{cerData});
    }

    /**
     * Returns an empty string when no EBContext is bound, so saveCert then leaves source unset.
     */
    private String getFormId() {
        EBContext ebContext = EBContext.getContext();
        String formId = "";
        if (ebContext != null) {
            formId = ebContext.getFormId();
        }

        return formId;
    }

    public void addCert(String key, String name, String bankVersionID, CertInfo certInfo, String type) {
        this.addCert(key, name, bankVersionID, null, null, certInfo, type);
    }

    public void addCert(String key, String name, String bankVersionID, String bankLoginID, String accNo, CertInfo certInfo, String type) {
        DynamicObject dataEntity = BusinessDataServiceHelper.newDynamicObject(this.ENTITY_NAME);
        this.saveCert(dataEntity, key, name, bankVersionID, bankLoginID, accNo, certInfo, type);
    }

    /**
     * Deletes only records that match both the login id and the custom_id.
     */
    public void delete(String bankLoginID, String customID) {
        DeleteServiceHelper.delete(this.ENTITY_NAME, QFilter.of("bank_login_id = ? and custom_id = ?", new Object[]{bankLoginID, customID}).toArray());
    }

    /**
     * Moves every certificate whose custom_id is accountID over to newAccountID in one update
     * call.
     */
    public void update(String accountID, String newAccountID) {
        DynamicObject[] dynamicObjects = this.findOneById(accountID);

        for (DynamicObject dynamicObject : dynamicObjects) {
            dynamicObject.set("custom_id", newAccountID);
        }

        SaveServiceHelper.update(dynamicObjects);
    }

    /**
     * Despite the name, returns every record with this custom_id: possibly none, one or several.
     */
    public DynamicObject[] findOneById(String customID) {
        QFilter filter = QFilter.of("custom_id=?", new Object[]{customID});
        DynamicObject[] dynamicObject = BusinessDataServiceHelper.load(ENTITY_NAME, this.selectProperties, filter.toArray());
        return dynamicObject;
    }
}
