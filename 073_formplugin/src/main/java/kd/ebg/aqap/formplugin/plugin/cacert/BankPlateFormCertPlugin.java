/*
 * Manages the platform certificate record of one bank version. The bank version picker is limited
 * to a fixed set of version numbers. The upload and view operations open a modal
 * certificate-parsing form, and its returned certificate data is kept in the page cache while the
 * file name goes into the model field. On save, beforeDoOperation checks for duplicates and
 * required certificates and records the outcome in the context variable "updOrAdd_cancel".
 * itemClick for "bar_save" reads that variable, so it relies on beforeDoOperation having run
 * first, and then writes each cached certificate through CertRepository, updating the record with
 * the matching bank_config_id or adding a new one.
 */
package kd.ebg.aqap.formplugin.plugin.cacert;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.control.Button;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.aqap.common.model.constant.CertSource;
import kd.ebg.aqap.common.model.constant.CertTypeEnum;
import kd.ebg.aqap.common.model.repository.CertRepository;
import kd.ebg.aqap.common.utils.CMBCCertificateUtil;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.util.StringUtils;
import kd.ebg.egf.common.constant.CertType;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.utils.JsonUtil;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

public class BankPlateFormCertPlugin extends AbstractListPlugin implements BeforeF7SelectListener {
    /**
     * Entity queried before saving a new page, to find out whether the chosen bank version already
     * has a platform certificate record.
     */
    private static String ENTITY_KEY = "aqap_platform_cert_page";
    private static String ENTITY_KEY_BASE = "aqap_bd_cert";

    /**
     * Page-cache keys that hold the CertInfo JSON returned by the dialog; a non-null entry is what
     * makes itemClick write that certificate.
     */
    private String PRIVATE_CERTINFO = "eb_private_certInfo"; // 私钥证书
    private String PUBLIC_CERTINFO = "eb_public_certInfo"; // 公钥证书

    /**
     * Used as the model field names, as the close-callback action ids and as the "fieldKey" custom
     * parameter, so one string routes a certificate from button to dialog to callback to field.
     */
    private String PRIVATE_KEY = "private_key"; // 上传私钥证书入口
    private String PUBLIC_KEY = "public_key"; // 上传公钥证书入口

    // 平台证书key private
    private String PLATEFORM_PRIVATE_CERTINFO = "plateForm_private_certInfo";
    // 平台证书key public
    private String PLATEFORM_PUBLIC_CERTINFO = "plateForm_public_certInfo";

    /**
     * Taken from the Spring context once per plugin instance; every certificate read and write
     * goes through it.
     */
    private CertRepository certRepository;

    public BankPlateFormCertPlugin() {
        this.certRepository = SpringContextUtil.getBean(CertRepository.class);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {
        // Only the bank_version picker is filtered; other F7 fields open unchanged.
        String fieldKey = e.getProperty().getName();
        if ("bank_version".equalsIgnoreCase(fieldKey)) {
            List<QFilter> qFilters = new ArrayList<>(1);
            List<String> bankVersionIdList = new ArrayList<>(0);
            bankVersionIdList.add("CMB_OPA");
            bankVersionIdList.add("CMB_ECNY");
            bankVersionIdList.add("PAB_OPA");
            bankVersionIdList.add("GDB_OPB");
            bankVersionIdList.add("GDB_OPA");
            bankVersionIdList.add("CMBC_OPA");
            bankVersionIdList.add("BOCOM_OPA");
            bankVersionIdList.add("CMBC_OPENBANK");
            bankVersionIdList.add("BOC_OPA");
            bankVersionIdList.add("CIB_OPA");

            // Replaces the list's filters, so only the versions whose number is one of these ten
            // codes can be chosen.
            QFilter qFilter = new QFilter("number", "in", bankVersionIdList);
            qFilters.add(qFilter);

            // The cast assumes the picker opens as a list form.
            ListShowParameter showParameter =
                    (ListShowParameter) e.getFormShowParameter();
            showParameter.getListFilterParameter().setQFilters(qFilters);
        }
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);

        // Each control is null-checked because the layout may not contain it; missing controls are
        // simply not wired.
        Toolbar toolbar = this.getView().getControl("tbmain");
        if (toolbar != null) {
            toolbar.addItemClickListener(this);
        }
        Button privateUploadButton = this.getView().getControl("button_private_upload");
        if (privateUploadButton != null) {
            privateUploadButton.addClickListener(this);
        }
        Button publicUploadButton = this.getView().getControl("button_public_upload");
        if (publicUploadButton != null) {
            publicUploadButton.addClickListener(this);
        }
        Button privateViewButton = this.getView().getControl("button_private_view");
        if (privateViewButton != null) {
            privateViewButton.addClickListener(this);
        }
        Button publicViewButton = this.getView().getControl("button_public_view");
        if (publicViewButton != null) {
            publicViewButton.addClickListener(this);
        }

        // Without this registration beforeF7Select would not be called for the bank_version field.
        BasedataEdit bankVersionFieldEdit = this.getView().getControl("bank_version");
        if (bankVersionFieldEdit != null) {
            bankVersionFieldEdit.addBeforeF7SelectListener(this);
        }
    }

    /**
     * Returns false and shows a tip when no bank version is set. Only the upload operations check
     * this; the view operations open the dialog even with no version.
     */
    private boolean checkBankVer() {
        Object bank = this.getModel().getValue("bank_version");
        if (bank == null) {
            this.getView().showTipNotification(ResManager.loadKDString("请先设置银行版本", "BankPlateFormCertPlugin_14", "ebg-aqap-formplugin"));
            return false;
        }
        return true;
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // Dispatches on the operation key; any key not listed falls through and only clears the
        // cancel flag.
        final FormOperate formOperate = (FormOperate) args.getSource();
        if (StringUtils.equals("upload_private_cert", formOperate.getOperateKey())) { // 上传私钥证书
            if (checkBankVer()) {
                showUploadPage(ResManager.loadKDString("上传私钥证书", "BankPlateFormCertPlugin_0", "ebg-aqap-formplugin"), PRIVATE_KEY, true);
            }
        } else if (StringUtils.equals("upload_public_cert", formOperate.getOperateKey())) { // 上传公钥证书
            if (checkBankVer()) {
                showUploadPage(ResManager.loadKDString("上传公钥证书", "BankPlateFormCertPlugin_1", "ebg-aqap-formplugin"), PUBLIC_KEY, true);
            }
        } else if (StringUtils.equals("view_private_cert", formOperate.getOperateKey())) { // 查看私钥证书
            showUploadPage(ResManager.loadKDString("查看私钥证书", "BankPlateFormCertPlugin_2", "ebg-aqap-formplugin"), PRIVATE_KEY, false);
        } else if (StringUtils.equals("view_public_cert", formOperate.getOperateKey())) { // 查看公钥证书
            showUploadPage(ResManager.loadKDString("查看公钥证书", "BankPlateFormCertPlugin_3", "ebg-aqap-formplugin"), PUBLIC_KEY, false);
        } else if (StringUtils.equals("save", formOperate.getOperateKey())) {
            // 保存前检查
            String statusName = ((BaseShowParameter) getView().getFormShowParameter()).getBillStatus().name();
            // Matches records on the bank version number of the page being saved.
            QFilter[] qFilters = new QFilter[]{ // 按银行版本编号过滤
                    new QFilter("bank_version.number", "=", getModel().getDataEntity().getString("bank_version.number"))
            };

            // An empty field list is enough here, because only whether any row comes back is used.
            DynamicObjectCollection bankBusinessDatas = QueryServiceHelper.query(ENTITY_KEY, "", qFilters);
            // The duplicate check applies only to a new page (status ADDNEW); saving an opened
            // record skips it and goes to the required-certificate checks.
            if ("ADDNEW".equalsIgnoreCase(statusName) && CollectionUtil.isNotEmpty(bankBusinessDatas)) {
                cancel(ResManager.loadKDString("当前银行版本已经存在平台证书记录，请勿重复新增。", "BankPlateFormCertPlugin_4", "ebg-aqap-formplugin"), args);
                return;
            } else {
                // PAB_OPA 都必须包含私钥证书
                // 招行都必须包含公钥证书
                String privateKeyName = (String) this.getModel().getValue("private_key");
                String bankVersionID = this.getModel().getDataEntity().getString("bank_version.number");
                String bankVersionName = this.getModel().getDataEntity().getString("bank_version.name");
                // Private key required: always for PAB_OPA, and for CMB_OPA and CMB_ECNY unless
                // the system property ebg.server.type equals "private" ignoring case. For example,
                // with the property unset, getProperty returns null, equalsIgnoreCase gives false,
                // and a CMB_OPA save without a private key is cancelled.
                if (StringUtils.isEmpty(privateKeyName)) {
                    if ("PAB_OPA".equalsIgnoreCase(bankVersionID)) {
                        cancel(String.format(ResManager.loadKDString("%s私钥证书必填。", "BankPlateFormCertPlugin_11", "ebg-aqap-formplugin"), bankVersionName), args);
                        return;
                    } else if ("CMB_OPA".equalsIgnoreCase(bankVersionID) && !"private".equalsIgnoreCase(System.getProperty("ebg.server.type"))) {
                        cancel(String.format(ResManager.loadKDString("SAAS模式%s私钥证书（平台级别RSA私钥）必填。", "BankPlateFormCertPlugin_12", "ebg-aqap-formplugin"), bankVersionName), args);
                        return;
                    } else if ("CMB_ECNY".equalsIgnoreCase(bankVersionID) && !"private".equalsIgnoreCase(System.getProperty("ebg.server.type"))) {
                        cancel(String.format(ResManager.loadKDString("SAAS模式%s私钥证书（平台级别RSA私钥）必填。", "BankPlateFormCertPlugin_12", "ebg-aqap-formplugin"), bankVersionName), args);
                        return;
                    }
                }

                String publicKeyName = (String) this.getModel().getValue("public_key");
                // Both CMB versions also need the bank public key certificate, whatever the server
                // type.
                if (StringUtils.isEmpty(publicKeyName)) {
                    if ("CMB_OPA".equalsIgnoreCase(bankVersionID) || "CMB_ECNY".equalsIgnoreCase(bankVersionID)) {
                        cancel(String.format(ResManager.loadKDString("%s公钥证书（银行公钥证书）必填。", "BankPlateFormCertPlugin_13", "ebg-aqap-formplugin"), bankVersionName), args);
                        return;
                    }
                }
            }
        }

        // Reached by every operation that was not cancelled, not only save, so the flag is reset
        // to false before itemClick reads it.
        this.getModel().putContextVariable("updOrAdd_cancel", false);
    }

    /**
     * Besides cancelling, this sets the flag to true so that itemClick skips the repository writes
     * for this save.
     */
    void cancel(String message, BeforeDoOperationEventArgs args) {
        this.getView().showTipNotification(message);
        args.setCancel(true);
        this.getModel().putContextVariable("updOrAdd_cancel", true);
    }

    /**
     * Opens the aqap_cert_parse form as a modal. The bank version number is always passed. In view
     * mode the form is read-only and also gets the platform certificate type and the
     * bank_config_id of the record to show.
     */
    void showUploadPage(String pageCaption, String fieldKey, boolean isUpload) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("aqap_cert_parse");
        StyleCss style = new StyleCss();
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        // 获取证书的版本
        showParameter.setCustomParam("bankVersionID", getModel().getDataEntity().getString("bank_version.number"));
        // 如果不是上传证书的话，则需要带上信息
        if (!isUpload) {
            showParameter.setStatus(OperationStatus.VIEW);
            showParameter.setCustomParam("type", CertType.PLATEFORM_CER.getType());
            // endsWith picks the private record only for fieldKey "private_key"; "public_key" and
            // any other key select the public record.
            showParameter.setCustomParam("bank_config_id", PRIVATE_KEY.endsWith(fieldKey) ? PLATEFORM_PRIVATE_CERTINFO : PLATEFORM_PUBLIC_CERTINFO); // 这个key来界定是私钥还是公钥
        }
        showParameter.getOpenStyle().setInlineStyleCss(style);
        showParameter.setCaption(pageCaption);   // 标题
        showParameter.setCustomParam("fieldKey", fieldKey);   // 这个key来界定是私钥还是公钥
        // The action id is the field key, so closedCallBack knows which certificate the dialog
        // returned.
        showParameter.setCloseCallBack(new CloseCallBack(this, fieldKey));  // 回调解析

        this.getView().showForm(showParameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // Returned data is expected to be a CertInfo JSON string. The same handling runs for any
        // dialog with a matching action id, including a view dialog that returns data.
        if (closedCallBackEvent.getReturnData() != null) {
            CertInfo certInfo = JSONObject.parseObject((String) closedCallBackEvent.getReturnData(), CertInfo.class);
            if (PRIVATE_KEY.equalsIgnoreCase(closedCallBackEvent.getActionId())) {
                // The object is parsed and serialized again before caching; itemClick parses it
                // back at save time.
                this.getPageCache().put(PRIVATE_CERTINFO, JSONObject.toJSONString(certInfo));
                this.getModel().setValue(PRIVATE_KEY, certInfo.getFileName());
            } else if (PUBLIC_KEY.equalsIgnoreCase(closedCallBackEvent.getActionId())) {
                this.getPageCache().put(PUBLIC_CERTINFO, JSONObject.toJSONString(certInfo));
                this.getModel().setValue(PUBLIC_KEY, certInfo.getFileName());
            }
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        //新增或者修改保存
        if (StringUtils.equals("bar_save", evt.getItemKey())) {
            if (!(Boolean) this.getModel().getContextVariable("updOrAdd_cancel")) {
                String statusName = ((BaseShowParameter) getView().getFormShowParameter()).getBillStatus().name();
                String bankVersionID = this.getModel().getDataEntity().getString("bank_version.number");
                // Loads the existing records once; the private and public branches below each
                // choose between update and add by looking up their own key in this map.
                Map<String, DynamicObject> cerMap = getCerDataMap();
                if (this.getPageCache().get(PRIVATE_CERTINFO) != null) {
                    // The record name is stored as the JSON form of this multi-language text.
                    MultiLangEnumBridge privateKeyBridge = new MultiLangEnumBridge("私钥证书", "BankPlateFormCertPlugin_9", "ebg-aqap-formplugin");
                    if (cerMap.get(PLATEFORM_PRIVATE_CERTINFO) != null) {
                        updateCert(cerMap.get(PLATEFORM_PRIVATE_CERTINFO), PLATEFORM_PRIVATE_CERTINFO, JsonUtil.toJsonLine(privateKeyBridge), bankVersionID, JSONObject.parseObject((String) this.getPageCache().get(PRIVATE_CERTINFO), CertInfo.class));
                    } else {
                        addCert(PLATEFORM_PRIVATE_CERTINFO, JsonUtil.toJsonLine(privateKeyBridge), bankVersionID, JSONObject.parseObject((String) this.getPageCache().get(PRIVATE_CERTINFO), CertInfo.class));
                    }
                }
                if (this.getPageCache().get(PUBLIC_CERTINFO) != null) {
                    MultiLangEnumBridge publicKeyBridge = new MultiLangEnumBridge("公钥证书", "BankPlateFormCertPlugin_10", "ebg-aqap-formplugin");
                    if (cerMap.get(PLATEFORM_PUBLIC_CERTINFO) != null) {
                        updateCert(cerMap.get(PLATEFORM_PUBLIC_CERTINFO), PLATEFORM_PUBLIC_CERTINFO, JsonUtil.toJsonLine(publicKeyBridge), bankVersionID, JSONObject.parseObject((String) this.getPageCache().get(PUBLIC_CERTINFO), CertInfo.class));
                    } else {
                        addCert(PLATEFORM_PUBLIC_CERTINFO, JsonUtil.toJsonLine(publicKeyBridge), bankVersionID, JSONObject.parseObject((String) this.getPageCache().get(PUBLIC_CERTINFO), CertInfo.class));
                    }
                }
                //检查是否有CFCA本地配置文件  没有则生成
                if ("CMBC_OPA".equals(bankVersionID) || "CIB_OPA".equals(bankVersionID)) {
                    CMBCCertificateUtil.checkOrCreateFile(false);
                }
            }
        }
    }

    /**
     * Keys records by bank_config_id. If two records share a key, the later one in the array wins.
     * A null or empty array gives an empty map, so both certificates take the add path.
     */
    Map<String, DynamicObject> getCerDataMap() {
        DynamicObject[] cerDatas = getCerDatas();
        Map<String, DynamicObject> map = new HashMap<>(16);
        if (cerDatas != null && cerDatas.length > 0) {
            for (DynamicObject cerData : cerDatas) {
                map.put((String) cerData.get("bank_config_id"), cerData);
            }
        }
        return map;
    }

    /**
     * Returns the platform-type certificate records of the page's current bank version.
     */
    DynamicObject[] getCerDatas() {
        String bankVersionID = this.getModel().getDataEntity().getString("bank_version.number");
        return certRepository.loadCertByTypeAndBankVersion(CertType.PLATEFORM_CER.getType(), bankVersionID);
    }

    /**
     * Stamps the certificate with platform type and system source. The alert flag and alert day
     * are copied from the stored record so that an update keeps them.
     */
    void updateCert(DynamicObject cerData, String key, String name, String bankVersionID, CertInfo certInfo) {
        initEBContext();
        try {
            certInfo.setCertType(CertTypeEnum.PLATEFORM.getType() + "");
            certInfo.setCertSource(CertSource.SYSTEM.getSource() + "");

            certInfo.setAlert(cerData.getBoolean("is_alert"));
            certInfo.setAlertDay(cerData.getString("alert_day"));
            certRepository.updateCert(cerData, key, name, bankVersionID, certInfo, CertType.PLATEFORM_CER.getType());
        } finally {
            // The context is destroyed after each write, even a failed one or one this plugin did
            // not create.
            removeEBContext();
        }
    }

    /**
     * Unlike updateCert, no alert settings are set here; the new record gets whatever the incoming
     * CertInfo carries.
     */
    void addCert(String key, String name, String bankVersionID, CertInfo certInfo) {
        initEBContext();
        try {
            certInfo.setCertType(CertTypeEnum.PLATEFORM.getType() + "");
            certInfo.setCertSource(CertSource.SYSTEM.getSource() + "");
            certRepository.addCert(key, name, bankVersionID, certInfo, CertType.PLATEFORM_CER.getType());
        } finally {
            removeEBContext();
        }
    }

    /**
     * Reuses a context already on the thread, or builds and installs one, then tags it with this
     * page's form id for the repository call.
     */
    private void initEBContext() {
        EBContext ebContext = EBContext.getContext();
        if (ebContext == null) {
            ebContext = EBContext.builder().build();
            EBContext.setContext(ebContext);
        }
        String formId = this.getView().getFormShowParameter().getFormId();
        ebContext.setFormId(formId);
    }

    private void removeEBContext() {
        EBContext.destroy();
    }
}
