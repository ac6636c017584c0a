/*
 * Edits a third-party certificate expiry-alert record in the aqap_bd_cert entity. The form is
 * opened with the custom param "type", which is "add" or "update", and for updates also "id".
 * beforeBindData copies an existing record into the form model. On the save operation,
 * beforeDoOperation checks the semicolon-separated mobile list, then doSave writes the model
 * through add or update into save. A page-cache flag set after a successful write tells
 * beforeClosed to return true to the parent view, so the parent hears of a change only when the
 * form closes after a save.
 */
package kd.ebg.aqap.formplugin.plugin.cacert;

import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.constant.CertSource;
import kd.ebg.aqap.common.model.constant.CertTypeEnum;
import kd.ebg.aqap.formplugin.lang.MultiLang;
import kd.ebg.egf.common.constant.CertType;
import kd.ebg.egf.common.utils.string.StringUtils;

public class OtherCertAlertSettingPlugin extends AbstractFormPlugin implements BeforeF7SelectListener{
    /**
     * Columns read both when filling the form for an update and when loading the stored record
     * that update overwrites.
     */
    private static final String selectProperties = "cert_type, bank_config_name, file_name, expire_time, remark, mobiles, is_alert, alert_day, alert_type, custom_id, type, cert_source, source";
    /**
     * Page-cache key whose value "true" marks a finished save; beforeClosed reads it.
     */
    private String EB_SAVE = "eb_OtherCertAlertSettingPlugin_isSave";
    /**
     * Key of the base-data field used to pick a bank login when the certificate has the bank-login
     * type; in that case it takes the place of the plain bank_config_name text field.
     */
    private String BANK_LOGIN = "bank_config_name_b";
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // getControl can return null, so the listener is attached only when the field exists on
        // the form.
        BasedataEdit bankLoginFieldEdit =  (BasedataEdit) this.getView().getControl(BANK_LOGIN);
        if(bankLoginFieldEdit!=null){
            bankLoginFieldEdit.addBeforeF7SelectListener(this);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {
        String fieldKey = e.getProperty().getName();
        // Only the bank login picker is adjusted; other F7 fields open with their default list
        // settings.
        if (StringUtils.equals(fieldKey, BANK_LOGIN)) {
            ListShowParameter showParameter = (ListShowParameter) e.getFormShowParameter();
            //不显示审核通过的下拉
            showParameter.setShowApproved(false);
        }
    }
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);

        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        final Map<String, Object> paramMap = formShowParameter.getCustomParams();
        String type = (String) paramMap.get("type");
        //修改
        if ("update".equalsIgnoreCase(type)) {
            Long id = (Long) paramMap.get("id");
            // queryOne gives null when no record matches the id, and the form then stays unfilled.
            DynamicObject dynamicObject = QueryServiceHelper.queryOne("aqap_bd_cert", selectProperties,
                    new QFilter("id", "=", id).toArray());

            if (dynamicObject != null) {
                String certType = dynamicObject.getString("cert_type");
                this.getModel().setValue("cert_type", certType);
                // cert_type is stored as a numeric string and parsed here. For the bank-login
                // type, the stored bank_config_name holds a bank login number, which is looked up
                // so the base-data field shows the whole record. For example, a stored "B001"
                // loads the aqap_bank_login whose number is B001.
                if(CertTypeEnum.BANKLOGIN.getType().equals(Integer.parseInt(certType))){
                    String bankLoginId =dynamicObject.getString("bank_config_name");
                    final DynamicObject bankLogin = BusinessDataServiceHelper.loadSingle("aqap_bank_login",
                            "id, number, name", QFilter.of("number = ?", bankLoginId).toArray());
                    this.getModel().setValue(BANK_LOGIN, bankLogin);
                }else{
                // Other types keep the name as free text in the bank_config_name field.
                this.getModel().setValue("bank_config_name", dynamicObject.getString("bank_config_name"));
                }
                this.getModel().setValue("file_name", dynamicObject.getString("file_name"));
                this.getModel().setValue("expire_time", dynamicObject.getDate("expire_time"));
                this.getModel().setValue("remark", dynamicObject.getString("remark"));
                this.getModel().setValue("mobiles", dynamicObject.getString("mobiles"));
                this.getModel().setValue("alert_day", dynamicObject.getLong("alert_day"));
                this.getModel().setValue("alert_type", dynamicObject.getString("alert_type"));
                this.getModel().setValue("is_alert", dynamicObject.getBoolean("is_alert"));
            }
        }
    }

    @Override
    public void beforeDoOperation(final BeforeDoOperationEventArgs args) {
        final FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        // Only the save operation is checked; other operations pass through unchanged.
        if (StringUtils.equals("save", operateKey)) {
            String mobiles = (String) this.getModel().getValue("mobiles");
            boolean isAlert = (boolean) this.getModel().getValue("is_alert");
            // Mobiles are required only when alerting is on; an empty list with alerting off is
            // accepted.
            if(isAlert && StringUtils.isEmpty(mobiles)){
                this.getView().showTipNotification(MultiLang.getMobileNotEmptyTip());
                args.setCancel(true);
            }else {
                // Numbers are separated by ";" and an empty string gives no entries. Empty
                // segments, as in "a;;b", are skipped below but still count toward position
                // numbers.
                String[] res = StringUtils.isEmpty(mobiles) ? new String[0] : mobiles.split("\\;");
                // Maps each accepted number to its zero-based position, so a duplicate can report
                // where it first appeared.
                Map<String, Integer> checkRepeatMap = new HashMap<>(16);
                for(int i=0;i<res.length;i++){
                    String mobile = res[i];
                    if(!StringUtils.isEmpty(mobile)) {
                        // The position in the tip is one-based: if the third entry fails the
                        // format check, the tip reports 3.
                        if (!StringUtils.isChinaPhoneLegal(mobile)) {
                            this.getView().showTipNotification(MultiLang.getPhoneNumberFormatTip(i + 1));
                            args.setCancel(true);
                            return;
                        }
                        if (checkRepeatMap.get(mobile) != null) {
                            // Example: if entries 0 and 2 are equal, the tip reports positions 1
                            // and 3.
                            int beforeIndex = checkRepeatMap.get(mobile) + 1;
                            this.getView().showTipNotification(MultiLang.getPhoneNumberRepeatTip(beforeIndex, (i + 1)));
                            args.setCancel(true);
                            return;
                        }
                        // A number is stored only after both checks pass, so the first occurrence
                        // is the one kept.
                        checkRepeatMap.put(mobile, i);
                    }
                }
                // The write happens inside this before-operation hook, and only after every number
                // passes; the first failing entry cancels the operation and ends the loop.
                doSave();
            }
        }
    }

    public void doSave() {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        final Map<String, Object> paramMap = formShowParameter.getCustomParams();
        String type = (String) paramMap.get("type");
        //新增
        if ("add".equalsIgnoreCase(type)) {
            this.add();
            this.getView().showSuccessNotification(ResManager.loadKDString("第三方证书过期预警新增成功。","OtherCertAlertSettingPlugin_0",
                    "ebg-aqap-formplugin", new Object[0]));
            // The flag is set before the close starts because beforeClosed reads it while the
            // close runs.
            this.getPageCache().put(EB_SAVE, "true");
            //关闭本页面
            this.getView().invokeOperation("close");
        } else if ("update".equalsIgnoreCase(type)) {
            Long id = (Long) paramMap.get("id");
            this.update(id);
            this.getView().showSuccessNotification(ResManager.loadKDString("第三方证书过期预警修改成功。","OtherCertAlertSettingPlugin_1",
                    "ebg-aqap-formplugin", new Object[0]));
            this.getPageCache().put(EB_SAVE, "true");
            //关闭本页面
            this.getView().invokeOperation("close");
        }
    }

    /**
     * Starts from a fresh aqap_bd_cert object, so save fills every field of a new record.
     */
    public void add() {
        DynamicObject dataEntity = BusinessDataServiceHelper.newDynamicObject("aqap_bd_cert");
        this.save(dataEntity);
    }

    public void update(Long id) {
        // Loads the stored record by id, so save overwrites its fields in place instead of
        // inserting a new one.
        DynamicObject dataEntity = BusinessDataServiceHelper.loadSingle("aqap_bd_cert", selectProperties,
                new QFilter("id", "=", id).toArray());
        this.save(dataEntity);
    }

    public void save(DynamicObject dataEntity) {
        // All values come from the current form model; alert_day is cast to int and is_alert to
        // boolean, so those fields are expected to hold values.
        String certType = (String) this.getModel().getValue("cert_type");
        String bankConfigName = (String) this.getModel().getValue("bank_config_name");
        String fileName = (String) this.getModel().getValue("file_name");
        Date expireTime = (Date) this.getModel().getValue("expire_time");
        String mobiles = (String) this.getModel().getValue("mobiles");
        int alertDay = (int) this.getModel().getValue("alert_day");
        String alertType = (String) this.getModel().getValue("alert_type");
        boolean isAlert = (boolean) this.getModel().getValue("is_alert");
        String remark = (String) this.getModel().getValue("remark");
        // The record is tagged with the current tenant id.
        String customID = RequestContext.get().getTenantId();
        // For bank-login certificates, the value saved in bank_config_name is the number of the
        // selected bank login, the same key beforeBindData uses to look it up again.
        if(CertTypeEnum.BANKLOGIN.getType().equals(Integer.parseInt(certType))){
            bankConfigName = this.getModel().getDataEntity().getString("bank_config_name_b.number");
        }
        dataEntity.set("cert_type", certType);
        dataEntity.set("bank_config_name", bankConfigName);
        dataEntity.set("file_name", fileName);
        dataEntity.set("expire_time", expireTime);
        dataEntity.set("mobiles", mobiles);
        dataEntity.set("alert_day", alertDay);
        dataEntity.set("alert_type", alertType);
        dataEntity.set("is_alert", isAlert);
        dataEntity.set("remark", remark);
        dataEntity.set("custom_id", customID);
        //区分为其它证书
        dataEntity.set("type", CertType.OTHER_CER.getType());
        //第三方证书
        dataEntity.set("cert_source", CertSource.OTHER.getSource());
        // Persists the single object; add and update both end here.
        SaveServiceHelper.save(new DynamicObject[]{dataEntity});
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        // returnDataToParent runs only if a save set the flag, so closing without saving sends
        // nothing back.
        if ("true".equalsIgnoreCase(this.getPageCache().get(EB_SAVE))) {
            this.getView().returnDataToParent(true);
        }
    }
}
