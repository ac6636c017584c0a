/*
 * Reads, creates and updates bank certificate rows in aqap_bd_cert. The two find methods filter a
 * cached query by bank config, login id and customer id, plus either the login-certificate type or
 * an account number, and turn the first row into a CertInfo. The add and update paths write the
 * same set of fields, store cert_password through CipherCertUtil.encrypt, and tag the row with the
 * current context's form id when there is one. Each shorter overload delegates to its full form
 * with alerts off, no alert day, no expiry and an empty password.
 */
package kd.ebg.aqap.common.model.repository;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.egf.common.annotation.Component;
import kd.ebg.egf.common.constant.CertType;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.CipherCertUtil;
import kd.ebg.egf.common.utils.db.QueryCacheUtil;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 银行证书储存类
 */
@Component
public class UserCertRepository {

    /**
     * Entity read and written by every method in this class.
     */
    private String ENTITY_NAME = "aqap_bd_cert";

    private String selectProperties = "id, bank_config_id, bank_config_value_tag, bank_config_name, bank_login_id, bank_version_id, acnt_no, type, cert_type, custom_id, file_name, expire_time, modifytime, is_alert, alert_day, cert_password, cert_source, source";

    /**
     * 根据银行配置id、客户号、银行登录id查询银行登录证书信息（证书标识信息不包含账号）
     */
    @SdkDeprecated
    public CertInfo findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID(String bankConfigId, String bankLoginID, String customID) {
        // Filters on four equalities; if several rows match, only the first one returned is used,
        // and no match gives null.
        List<DynamicObject> dynamicObjects = QueryCacheUtil.getDynamicObjectList(ENTITY_NAME, selectProperties, new QFilter[]{
                new QFilter("bank_config_id", "=", bankConfigId),
                new QFilter("bank_login_id", "=", bankLoginID),
                new QFilter("custom_id", "=", customID),
                new QFilter("type", "=", CertType.BANKLOGIN_CER.getType())
        });
        if(dynamicObjects != null && dynamicObjects.size() > 0){
            DynamicObject dynamicObject = dynamicObjects.get(0);
            Long id = dynamicObject.getLong("id");
            CertInfo certInfo = new CertInfo();
            certInfo.setCertID(String.valueOf(id));
            certInfo.setFileContent(dynamicObject.getString("bank_config_value_tag"));
            certInfo.setCustomID(customID);
            // The stored cert_password and the row id are passed together to
            // CipherCertUtil.desEncrypt, so the id must come from the same row as the password.
            certInfo.setCertPassword(CipherCertUtil.desEncrypt(dynamicObject.getString("cert_password"),id));
            certInfo.setFileName(dynamicObject.getString("file_name"));
            return certInfo;
        }
        return null;
    }

    /**
     * 根据银行配置id、客户号、银行登录id、账号查询银行证书信息（证书标识信息包含登录id和账号）
     */
    public CertInfo findAccCertByBankLoginIDAndBankConfigIDAndCustomID(String bankConfigId, String bankLoginID, String customID,String accNo) {
        // Matches acnt_no instead of the certificate type, so a row of any type stored for that
        // account can be returned; unlike the login lookup, the file name is not copied.
        List<DynamicObject> dynamicObjects = QueryCacheUtil.getDynamicObjectList(ENTITY_NAME, selectProperties, new QFilter[]{
                new QFilter("bank_config_id", "=", bankConfigId),
                new QFilter("bank_login_id", "=", bankLoginID),
                new QFilter("custom_id", "=", customID),
                new QFilter("acnt_no", "=", accNo)
        });
        if(dynamicObjects != null && dynamicObjects.size() > 0){
            DynamicObject dynamicObject = dynamicObjects.get(0);
            Long id = dynamicObject.getLong("id");
            CertInfo certInfo = new CertInfo();
            certInfo.setCertID(String.valueOf(id));
            certInfo.setFileContent(dynamicObject.getString("bank_config_value_tag"));
            certInfo.setCustomID(customID);
            certInfo.setCertPassword(CipherCertUtil.desEncrypt(dynamicObject.getString("cert_password"),id));
            return certInfo;
        }
        return null;
    }

    /**
     * 根据银行登录id、客户号查询银行登录证书列表（证书标识信息不包含账号）
     */
    public DynamicObject[] getBankLoginCerDatas(String bankLoginID, String customID) {
        // Loads every login certificate for the login id and customer id across all bank configs,
        // through BusinessDataServiceHelper.load rather than the cache used by the find methods;
        // the array may hold several rows.
        return BusinessDataServiceHelper.load(ENTITY_NAME, selectProperties, new QFilter[]{
                new QFilter("bank_login_id", "=", bankLoginID),
                new QFilter("custom_id", "=", customID),
                new QFilter("type", "=", CertType.BANKLOGIN_CER.getType())
        });
    }

    /**
     * 根据银行配置、银行登录信息、客户号、证书文本信息、类型，新增银行登录证书
     * （证书标识信息不包含账号,无需账号）
     */
    public OperationResult addBankLoginCert(String bankConfigId, String bankConfigName, String bankVersion, String bankLogin, String customID, String value, String fileName,String certSource,String certType) {
        // Passes false, a null alert day, a null expiry and an empty password, so the new row has
        // no expire_time and its cert_password is the encryption of "".
        return addBankLoginCert(bankConfigId, bankConfigName, bankVersion, bankLogin, customID, value, fileName, false, null, null, "",certSource,certType);
    }

    /**
     * 根据银行配置、银行登录信息、客户号、证书文本信息、类型，新增银行登录证书
     * 注意：证书标识信息不包含账号,无需账号
     * @param isAlert 是否开启证书到期提醒开关
     * @param alertDay 提醒之前几天
     * @param expireTime 证书到期时间
     * @param certPassword 证书密码
     */
    public OperationResult addBankLoginCert(String bankConfigId, String bankConfigName, String bankVersion, String bankLogin, String customID, String value, String fileName, boolean isAlert, String alertDay, LocalDateTime expireTime, String certPassword,String certSource,String certType) {
        DynamicObject dataEntity = BusinessDataServiceHelper.newDynamicObject(ENTITY_NAME);
        dataEntity.set("bank_config_id", bankConfigId);
        dataEntity.set("bank_config_value_tag", value);
        dataEntity.set("bank_config_name", bankConfigName);
        dataEntity.set("bank_login_id", bankLogin);
        dataEntity.set("bank_version_id", bankVersion);
        dataEntity.set("custom_id", customID);
        dataEntity.set("type", CertType.BANKLOGIN_CER.getType());
        dataEntity.set("file_name", fileName);
        // The expiry is converted with the JVM default zone, so the stored instant depends on the
        // server's zone; a null expiry leaves the column unset.
        if(expireTime != null){
            dataEntity.set("expire_time", Date.from(expireTime.atZone(ZoneId.systemDefault()).toInstant()));
        }
        dataEntity.set("is_alert", isAlert);
        dataEntity.set("cert_source", certSource);
        dataEntity.set("cert_type", certType);
        dataEntity.set("alert_day", alertDay);
        dataEntity.set("cert_password", CipherCertUtil.encrypt(certPassword));
        String formId = getFormId();
        // source is set only when an EBContext exists and gives a non-empty form id.
        if(StringUtils.isNotEmpty(formId)){
            dataEntity.set("source", formId);
        }
        // The OperationResult from saveOperate is returned as it is, so the caller must check it
        // to know whether the row was stored.
        OperationResult result = SaveServiceHelper.saveOperate(ENTITY_NAME,
                new DynamicObject[]{dataEntity},
                OperateOption.create());
        return result;
    }

    /**
     * 根据证书更新信息，更新银行配置、银行登录信息、客户号、证书文本信息、类型
     * （证书标识信息不包含账号,无需账号）
     */
    public void updateBankLoginCert(DynamicObject cerData,String bankConfigId, String bankConfigName,String bankVersion, String bankLogin,String customID, String value,String fileName,String certSource,String certType) {
        // Uses the same defaults as the short add overload. On an existing row this resets
        // is_alert to false, clears alert_day and rewrites cert_password from "", while
        // expire_time keeps its old value because a null expiry is skipped.
        updateBankLoginCert(cerData, bankConfigId, bankConfigName, bankVersion, bankLogin, customID, value, fileName, false, null, null, "", certSource, certType);
    }

    /**
     * 根据银行配置id、客户号、银行登录id，更新银行登录证书
     * @param cerData 证书
     * @param bankConfigId 银行配置id
     * @param bankConfigName 银行配置名称
     * @param bankVersion 银行版本id
     * @param bankLogin 银行登录id
     * @param customID 客户号
     * @param value 证书值
     * @param fileName 证书文件名字
     * @param isAlert 是否闹钟提醒
     * @param alertDay 闹钟提醒天数
     * @param expireTime 过期时间
     * @param certPassword 证书密码
     */
    public void updateBankLoginCert(DynamicObject cerData,String bankConfigId, String bankConfigName,String bankVersion, String bankLogin,String customID,
                                    String value,String fileName, boolean isAlert, String alertDay, LocalDateTime expireTime, String certPassword,String certSource,String certType) {
        cerData.set("bank_config_id", bankConfigId);
        // A blank value keeps the stored certificate content, so callers can change other fields
        // without resending the file; every other field below is overwritten even when empty.
        if (StrUtil.isNotBlank(value)){
            cerData.set("bank_config_value_tag", value);
        }
        cerData.set("bank_config_name", bankConfigName);
        cerData.set("bank_login_id", bankLogin);
        cerData.set("bank_version_id", bankVersion);
        cerData.set("custom_id", customID);
        cerData.set("type", CertType.BANKLOGIN_CER.getType());
        cerData.set("file_name", fileName);
        if(expireTime != null){
            cerData.set("expire_time", Date.from(expireTime.atZone(ZoneId.systemDefault()).toInstant()));
        }
        cerData.set("is_alert", isAlert);
        cerData.set("cert_source", certSource);
        cerData.set("cert_type", certType);
        cerData.set("alert_day", alertDay);
        cerData.set("cert_password", CipherCertUtil.encrypt(certPassword));
        // modifytime is set here to the current time in the default zone; the add path does not
        // set it.
        cerData.set("modifytime", Date.from(LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant()));
        String formId = getFormId();
        if(StringUtils.isNotEmpty(formId)){
            cerData.set("source", formId);
        }
        // Saves with SaveServiceHelper.save on the row's own entity type and returns nothing,
        // unlike addBankLoginCert.
        SaveServiceHelper.save(cerData.getDataEntityType(), new DynamicObject[]{cerData});
    }

    /**
     * Returns "" when no EBContext is bound, and otherwise whatever the context holds, which may
     * itself be empty.
     */
    private String getFormId(){
        EBContext ebContext = EBContext.getContext();
        String formId = "";
        if(ebContext != null){
            formId = ebContext.getFormId();
        }
        return formId;
    }

}
