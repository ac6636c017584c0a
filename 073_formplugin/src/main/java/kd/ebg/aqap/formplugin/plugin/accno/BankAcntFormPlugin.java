/*
 * Drives a bank account form whose extra fields change with the bank version. InfoService supplies
 * the field configuration, and getBankAcntConfig caches it in myPropertyConfigInfo under
 * myBankVersion. getEntityType registers the fields as properties on a cloned entity type,
 * createDynamicPanel and beforeBindData place their controls in the conentpanel container, and
 * onGetControl supplies the matching control objects. Values are read from aqap_object_properties
 * rows keyed by the account number. On save, beforeDoOperation checks the front-end machine and
 * duplicate numbers, then afterDoOperation rewrites the account and its attribute rows in a new
 * transaction and adds or updates uploaded certificates. The page cache carries the panel flag,
 * upload button keys, upload names and uploaded certificate JSON between requests.
 */
package kd.ebg.aqap.formplugin.plugin.accno;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.TextProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.container.Container;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.MulComboEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.field.events.BeforeQuickAddNewEvent;
import kd.bos.form.field.events.BeforeQuickAddNewListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.log.api.OpLogAppInfo;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.aqap.common.model.constant.CertSource;
import kd.ebg.aqap.common.model.repository.CertRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.lang.MultiLang;
import kd.ebg.aqap.formplugin.plugin.util.CertTypeUtil;
import kd.ebg.aqap.formplugin.plugin.util.ControlUtil;
import kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo;
import kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigItemInfo;
import kd.ebg.aqap.formplugin.repository.EbcBankAcntRepository;
import kd.ebg.aqap.formplugin.repository.EbcBankLoginRepository;
import kd.ebg.aqap.formplugin.service.info.InfoService;
import kd.ebg.aqap.formplugin.util.FieldUtil;
import kd.ebg.aqap.formplugin.util.StringUtil;
import kd.ebg.egf.common.constant.CertType;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.ShowByFieldAndVal;
import kd.ebg.egf.common.model.bank.login.BankLogin;
import kd.ebg.egf.common.repository.bank.login.BankLoginRepository;
import kd.ebg.egf.common.utils.JsonUtil;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.db.QueryCacheUtil;
import kd.ebg.egf.common.utils.log.OperationLogUtil;

/**
 * registerListener adds this plugin as the F7 and quick-add listener of bank_login and as the F7
 * listener of currency, so beforeF7Select and beforeQuickAddNew get those fields' events.
 */
public class BankAcntFormPlugin extends AbstractBillPlugIn implements BeforeF7SelectListener, BeforeQuickAddNewListener {
    private static final String ENTITY_KEY_BANK_ACNT = "aqap_bank_acnt";
    private static final String ENTITY_KEY_OBJECT_PROPERTIES = "aqap_object_properties";
    private static final String ENTITY_KEY_BANK = "aqap_bank";
    private static final String ENTITY_KEY_LOGIN = "aqap_bank_login";
    private static final String ENTITY_KEY_CER = "aqap_bd_cert";
    private static final String FIELD_KEY_BANK_LOGIN = "bank_login";
    private static final String FIELD_KEY_BANK_VERSION = "group";
    private static final String FIELD_KEY_CURRENCY = "currency";
    private static final String CONTAINER_KEY_CONTAINER_FJSX = "container_fjsx";
    private static final String NOTE_BANKS_LOGING_ID = "note_banks_login_id";
    private static final String CONTAINER_KEY_CONTAINER = "conentpanel";
    /**
     * Cache used only by getBankAcntConfig: the config it last fetched and the bank version that
     * config was fetched for. Only that method writes these two fields.
     */
    private PropertyConfigInfo myPropertyConfigInfo;
    private String myBankVersion;
    /**
     * The service and repository beans are looked up from the Spring context when the plugin
     * instance is built, so each instance keeps its own references.
     */
    private InfoService infoService = SpringContextUtil.getBean(InfoService.class);
    private EbcBankAcntRepository ebcBankAcntRepository = SpringContextUtil.getBean(EbcBankAcntRepository.class);
    private CertRepository certRepository = SpringContextUtil.getBean(CertRepository.class);
    private EbcBankLoginRepository ebcBankLoginRepository = SpringContextUtil.getBean(EbcBankLoginRepository.class);
    private EBGLogger logger = EBGLogger.getInstance().getLogger(BankAcntFormPlugin.class);

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String fieldKey = e.getProperty().getName();
        // Only a change to the group field (the bank version) clears the dependent fields. Any
        // other field change skips this block but still reaches the visibility pass below.
        if (StringUtils.equals(FIELD_KEY_BANK_VERSION, fieldKey)) {
            // 切换银行时，清空前置机和币别
            IDataModel model = this.getModel();
            // The front-end machine and currency F7 lists are filtered by the bank version, so
            // values chosen under the old version are cleared rather than kept.
            model.setValue(FIELD_KEY_BANK_LOGIN, null);
            model.setValue(FIELD_KEY_CURRENCY, null);
        }
        //根据一个字段的值来控制另一个字段显示与隐藏
        setFieldShowOrHide();
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Either control can be absent from the form, so each listener is added only when
        // getControl returns a control.
        BasedataEdit bankLoginFieldEdit = getView().getControl(FIELD_KEY_BANK_LOGIN);
        BasedataEdit currencyFieldEdit = getView().getControl(FIELD_KEY_CURRENCY);
        if (bankLoginFieldEdit != null) {
            bankLoginFieldEdit.addBeforeF7SelectListener(this);
            bankLoginFieldEdit.addBeforeQuickAddNewListener(this);
        }
        if (currencyFieldEdit != null) {
            currencyFieldEdit.addBeforeF7SelectListener(this);
        }

        Toolbar toolbar = getView().getControl("tbmain");
        if (toolbar != null) {
            toolbar.addItemClickListener(this);
        }
        // These are the btn_ keys of upload-type config items. Adding click listeners here lets
        // beforeClick open the upload page for them.
        List<String> attachmentPanelKeys = getAttachmentPanelKey();
        attachmentPanelKeys.stream().forEach(key -> {
            Button button = getView().getControl(key);
            if (button != null) {
                button.addClickListener(this);
            }
        });
    }

    /**
     * F7弹出下拉框前，进行过滤
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {
        String fieldKey = e.getProperty().getName();
        // Only bank_login and currency get a filter; F7 on any other field passes through
        // unchanged.
        if (StringUtils.equals(fieldKey, FIELD_KEY_BANK_LOGIN)) {
            bankLoginFilter(e);
        } else if (StringUtils.equals(fieldKey, FIELD_KEY_CURRENCY)) {
            currencyFilter(e);
        }
    }

    void bankLoginFilter(BeforeF7SelectEvent e) {
        IDataModel model = getModel();
        // Reads the number of the referenced bank version record. It is blank when no bank version
        // is chosen, and then the else branch filters by tenant only.
        String bankVersion = (String) model.getDataEntity().get(FIELD_KEY_BANK_VERSION + ".number");
        if (StringUtils.isNotBlank(bankVersion)) {
            String entityKey = model.getDataEntityType().getName();
            // Lists only front-end machines of the chosen bank version whose config_type is "0"
            // and whose custom_id is the current tenant. getValidErrorMessage later rejects
            // config_type "1" on save.
            QFilter qFilter = QFilter.of("group.number=? and config_type=?", bankVersion
                    , "0");
            qFilter.and("custom_id", "=", RequestContext.get().getTenantId());
            ListShowParameter showParameter = (ListShowParameter) e.getFormShowParameter();
            showParameter.setShowApproved(false);
            showParameter.getListFilterParameter().setFilter(qFilter);
        } else {
            // Same tenant and config_type filter as above, without the bank version condition.
            QFilter qFilter = QFilter.of("config_type=?",
                    "0");
            qFilter.and("custom_id", "=", RequestContext.get().getTenantId());
            ListShowParameter showParameter = (ListShowParameter) e.getFormShowParameter();
            showParameter.setShowApproved(false);
            showParameter.getListFilterParameter().setFilter(qFilter);
        }
    }

    /*
     *  币别过滤
     * */
    void currencyFilter(BeforeF7SelectEvent e) {
        IDataModel model = getModel();
        String bankVersion = (String) model.getDataEntity().get(FIELD_KEY_BANK_VERSION + ".number");
        /*
         * 已选择银行类别时，只显示该银行类别下定义的币别；
         * 未选择银行类别时，不加过滤。
         */
        if (StringUtils.isNotBlank(bankVersion)) {
            // Keeps only currency records whose bank_version number equals the chosen bank
            // version.
            QFilter qFilter = new QFilter("bank_version.number", "=", bankVersion);
            ListShowParameter showParameter = (ListShowParameter) e.getFormShowParameter();
            showParameter.setShowApproved(false);
            showParameter.getListFilterParameter().setFilter(qFilter);
        } else {
            // No filter is set here, so every currency record is offered.
            ListShowParameter showParameter = (ListShowParameter) e.getFormShowParameter();
            showParameter.setShowApproved(false);
        }
    }

    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs e) {
        super.loadCustomControlMetas(e);
    }

    /**
     * 动态创建实体
     *
     * @param e
     */
    @Override
    public void getEntityType(GetEntityTypeEventArgs e) {
        // The page cache flag is still unset on this first call, so createDynamicPanel adds the
        // flex panel to the container. Setting the flag right after makes the later call from
        // beforeBindData skip adding it again.
        createDynamicPanel();//创建动态参数panel
        getPageCache().put("hasAddToContainer", "true");
        MainEntityType oldMainType = e.getOriginalEntityType();
        MainEntityType newMainType = null;
        try {
            // The clone receives the dynamic properties, so the original entity type passed in is
            // left unchanged.
            newMainType = (MainEntityType) oldMainType.clone();
        } catch (CloneNotSupportedException exp) {
            // Wraps the clone failure in a platform exception with this class name as the error
            // code, which aborts building the form.
            throw new KDException(exp, new ErrorCode("BankAcntFormPlugin", exp.getMessage()));
        }
        registDynamicProps(newMainType);
        e.setNewEntityType(newMainType);
    }

    @Override
    public void createNewData(BizDataEventArgs e) {
        super.createNewData(e);
    }

    /**
     * 新建数据后，初始化字段默认值
     *
     * @param e
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        // Uses the bank version from the show parameters, because the group field of a new record
        // is not filled yet.
        String bankVersion = getBankVersion();
        PropertyConfigInfo propertyConfigInfo = getBankAcntConfig(bankVersion);
        List<PropertyConfigItemInfo> propertyConfigItemInfos = propertyConfigInfo.getConfigItems();
        // For each config item: hide its control when marked hidden, and seed it with the first of
        // its default values. An item with an empty default list stays empty.
        propertyConfigItemInfos.stream().forEach(
                propertyConfigItemInfo -> {
                    if (propertyConfigItemInfo.isHide()) {
                        // Control keys are the config keys in lowercase, so the key is lowered
                        // before use. The same rule holds in every visibility call in this class.
                        this.getView().setVisible(false, propertyConfigItemInfo.getKey().toLowerCase(Locale.ENGLISH));
                    }
                    if (CollectionUtil.isNotEmpty(propertyConfigItemInfo.getDefaultValues())) {
                        this.getModel().getDataEntity().set(propertyConfigItemInfo.getKey(), propertyConfigItemInfo.getDefaultValues().get(0));
                    }
                });
        // Stamps the new record with the current tenant, the same tenant the F7 filters above use.
        this.getModel().setValue("custom_id", RequestContext.get().getTenantId());
        setFieldShowOrHide();
    }

    /**
     * 数据装载到卡片，初始化字段值
     *
     * @param e
     */
    @Override
    public void afterLoadData(EventObject e) {

        // Attribute rows are keyed by the account number, so a record with no number loads no
        // attributes and gets no defaults or hiding here.
        String acnt = (String) this.getModel().getValue("number");
        if (StringUtils.isNotEmpty(acnt)) {
            PropertyConfigInfo propertyConfigInfo = getBankAcntConfig(getBankVersion());

            // Only items flagged isAccNo go into this map, so only they get date parsing. Every
            // other stored key is set as the raw string.
            Map<String, PropertyConfigItemInfo> bankConfigMap = Maps.newHashMapWithExpectedSize(1);
            for (PropertyConfigItemInfo propertyConfigItemInfo : propertyConfigInfo.getConfigItems()) {
                if (propertyConfigItemInfo.isAccNo()) {
                    bankConfigMap.put(propertyConfigItemInfo.getKey(), propertyConfigItemInfo);
                }
            }

            QFilter[] filters = new QFilter[2];
            filters[0] = new QFilter("object_id", "=", acnt);
            filters[1] = new QFilter("object_name", "=", propertyConfigInfo.getPropertyName());
            // Reads every stored attribute of this account under the config's property name, the
            // same object_id and object_name pair that save deletes and rewrites.
            DynamicObjectCollection datas = QueryServiceHelper.query(ENTITY_KEY_OBJECT_PROPERTIES, "attr_key, attr_value", filters);
            Set<String> dbDataSet = new HashSet<>(1);
            datas.stream().forEach(
                    data -> {
                        String configid = data.getString("attr_key");
                        String value = data.getString("attr_value");
                        // A value that fails to parse or set is skipped and its key is not added
                        // to dbDataSet. The pass below then fills that key with its default value.
                        try {
                            if (bankConfigMap.containsKey(configid)) {
                                String inputType = bankConfigMap.get(configid).getInputType();
                                if (ConfigInputType.DATE.getInputType().equals(inputType)) {
                                    // The formats match save: DATE values are stored as yyyy-MM-dd
                                    // and DATE8 values as yyyyMMdd.
                                    Date date = DateUtil.string2Date(value, "yyyy-MM-dd");
                                    this.getModel().setValue(configid, date);
                                } else if (ConfigInputType.DATE8.getInputType().equals(inputType)) {
                                    Date date = DateUtil.string2Date(value, "yyyyMMdd");
                                    this.getModel().setValue(configid, date);
                                } else {
                                    this.getModel().setValue(configid, value);
                                }
                            } else {
                                this.getModel().setValue(configid, value);
                            }
                            dbDataSet.add(configid);
                        } catch (Exception exception) {
                            //ignore
                        }
                    });
            // Second pass over all config items. Items with no stored row get their first default
            // value, and hidden items have their control hidden.
            propertyConfigInfo.getConfigItems().stream().forEach(
                    propertyConfigItemInfo -> {
                        if (!dbDataSet.contains(propertyConfigItemInfo.getKey())) {
                            if (CollectionUtil.isNotEmpty(propertyConfigItemInfo.getDefaultValues())) {
                                this.getModel().getDataEntity().set(propertyConfigItemInfo.getKey(), propertyConfigItemInfo.getDefaultValues().get(0));
                            }
                        }
                        if (propertyConfigItemInfo.isHide()) {
                            this.getView().setVisible(false, propertyConfigItemInfo.getKey().toLowerCase(Locale.ENGLISH));
                        }
                    });
        }
        // Runs even when no account number is loaded, so the show rules apply to the current
        // values in every case.
        setFieldShowOrHide();
    }

    /**
     * 在页面控件绑定数据之前触发
     *
     * @param e
     */
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // The flag set in getEntityType makes this call return the panel metadata without adding
        // it again. Its runtime children are appended to conentpanel's items instead.
        List<FlexPanelAp> flexPanelApList = createDynamicPanel();//创建动态参数panel
        Container myFldPanel = this.getView().getControl(CONTAINER_KEY_CONTAINER);
        flexPanelApList.stream().forEach(
                fieldsetPanelAp -> {
                    myFldPanel.getItems().addAll((((Container) fieldsetPanelAp
                            .buildRuntimeControl()).getItems()));
                    // Rebuilds the control index after the items are added, so getControl can find
                    // the new field keys.
                    this.getView().createControlIndex(myFldPanel.getItems());
                });
    }

    /**
     * Upload buttons use the key BTN_PREFIX plus the config key. onGetControl,
     * getAttachmentPanelKey and closedCallBack all build or strip keys with this prefix.
     */
    private static String BTN_PREFIX = "btn_";
    /**
     * Page cache keys. ATTACHMENTPANELKEY holds the comma-joined button keys, and
     * UPLOAD_FILED_NAME_MAP_KEY holds the button-key-to-name pairs.
     */
    private static final String ATTACHMENTPANELKEY = "attachmentPanelKey";
    private static final String UPLOAD_FILED_NAME_MAP_KEY = "upload_filed_name_map_key";

    @Override
    public void onGetControl(OnGetControlArgs e) {
        super.onGetControl(e);
        // Called for each control the form asks for. It builds a control only when the key matches
        // a config item's lowercase key or its btn_ key.
        List<PropertyConfigItemInfo> propertyConfigItemInfos = getPropertyConfigItemInfoList(getBankVersion());

        // With no config, or an empty one, the framework's default lookup result stands.
        if (CollectionUtil.isEmpty(propertyConfigItemInfos)) {
            return;
        }
        propertyConfigItemInfos.stream().forEach(
                propertyConfigItemInfo -> {
                    if (!StringUtils.equals(propertyConfigItemInfo.getKey().toLowerCase(Locale.ENGLISH), e.getKey())
                            && !StringUtils.equals(BTN_PREFIX + propertyConfigItemInfo.getKey().toLowerCase(Locale.ENGLISH), e.getKey())
                    ) {
                        // This return only leaves the lambda, so the loop goes on to the next
                        // config item.
                        return;
                    }
                    // The upload check comes first. The btn_ key of an upload item becomes a
                    // Button bound to the "upload" operation, and its field key falls through to
                    // the edit branches below.
                    if (BankPropertyConfigType.UPLOAD_PARAM.getName().equals(propertyConfigItemInfo.getType())
                            && e.getKey().startsWith(BTN_PREFIX)
                    ) {
                        Button button = new Button();
                        button.setKey(BTN_PREFIX + propertyConfigItemInfo.getKey());
                        button.setOperationKey("upload");
                        button.setView(getView());
                        e.setControl(button);
                    } else {
                        // The input type picks the edit: multi-select gives MulComboEdit, DATE or
                        // DATE8 give DateEdit, and anything else gives TextEdit.
                        if (ConfigInputType.MUL_SELECT.getInputType().equals(propertyConfigItemInfo.getInputType())) {
                            MulComboEdit edit = new MulComboEdit();
                            edit.setKey(propertyConfigItemInfo.getKey());
                            edit.setView(getView());
                            e.setControl(edit);
                            return;
                        }
                        if (ConfigInputType.DATE.getInputType().equals(propertyConfigItemInfo.getInputType())
                                || ConfigInputType.DATE8.getInputType().equals(propertyConfigItemInfo.getInputType())) {
                            DateEdit edit = new DateEdit();
                            edit.setKey(propertyConfigItemInfo.getKey());
                            edit.setView(getView());
                            e.setControl(edit);
                        } else {
                            TextEdit textEdit = new TextEdit();
                            textEdit.setKey(propertyConfigItemInfo.getKey());
                            textEdit.setView(getView());
                            e.setControl(textEdit);
                        }
                    }
                });
    }

    // 注册字段后，能通过银行账号打开页面，先查询出来银行类别
    public String getBankVersion() {
        // Without a view there are no show parameters to read, so an empty version is returned.
        if (this.getView() == null) {
            return "";
        }
        BaseShowParameter baseShowParameter = (BaseShowParameter) this.getView().getFormShowParameter();
        //新增的时候才有值，否则为null
        JSONObject jsonObject = (JSONObject) this.getView().getFormShowParameter().getCustomParam("tree_parent_id");
        //新增
        if (jsonObject == null) {
            //修改，根据账号id获取账号版本
            Long bankAcntid = (Long) baseShowParameter.getPkId();
            if (bankAcntid != null) {
                // An existing account is opened by primary key, so its bank version comes from the
                // repository lookup by account id.
                return ebcBankAcntRepository.getBankVersionByAcntID(bankAcntid);
            }
            return (String) baseShowParameter.getCustomParam("bankVersion");

        } else {
            return getBankVersion(jsonObject);
        }
    }

    public String getBankVersion(JSONObject jsonObject) {
        // The tree node JSON carries the aqap_bank record id as a string under "value".
        String groupKey = jsonObject.getString("value");
        return getBankVersion(groupKey);
    }

    public String getBankVersion(String id) {
        // A non-numeric id makes Long.parseLong throw, and an id with no aqap_bank row makes
        // get(0) throw.
        QFilter filter = QFilter.of("id = ?", Long.parseLong(id));
        DynamicObjectCollection datas = QueryServiceHelper.query(ENTITY_KEY_BANK, "number", filter.toArray());
        String bankVersion = (String) datas.get(0).get("number");
        return bankVersion;
    }


    //创建动态panel
    private List<FlexPanelAp> createDynamicPanel() {
        // The result list holds at most one FlexPanelAp: the container_fjsx panel built from all
        // config items.
        List<FlexPanelAp> result = new ArrayList<>(1);
        List<PropertyConfigItemInfo> propertyConfigItemInfos = getPropertyConfigItemInfoList(getBankVersion());
        if (CollectionUtil.isEmpty(propertyConfigItemInfos)) {
            return result;
        }
        // This flag is read before the loop, so the addControls decision below uses the state as
        // it was on entry.
        String hasAddToContainer = getPageCache().get("hasAddToContainer");
        Container container = (Container) this.getView().getControl(CONTAINER_KEY_CONTAINER);
        if (CollectionUtil.isNotEmpty(propertyConfigItemInfos)) {

            FlexPanelAp flex = ControlUtil.createFlexPanelAp(CONTAINER_KEY_CONTAINER_FJSX);
            propertyConfigItemInfos.forEach(
                    propertyConfigItemInfo -> {
                        String key = propertyConfigItemInfo.getKey().toLowerCase(Locale.ENGLISH);
                        // Only the note_banks_login_id item gets its choice lists filled here.
                        // They come from the tenant's note front-end machines, queried with "1" as
                        // the enable argument.
                        if (key.equals(NOTE_BANKS_LOGING_ID)) {
                            // 将独立前置机岛部分前置机插入到提交参数中 用于F7下拉显示
                            List<BankLogin> all = BankLoginRepository.getInstance().findNoteLoginByCustomerIDAndEnable(RequestContext.get().getTenantId(), "1");
                            List<String> bankLoginName = new ArrayList<>(all.size());
                            List<String> bankLoginID = new ArrayList<>(all.size());
                            if (CollectionUtil.isNotEmpty(all)) {
                                for (BankLogin info : all) {
                                    // Each display name is the bank name with the login id
                                    // appended, and each value is the login id alone. For example,
                                    // bank "X" with id "01" gives name "X01" and value "01".
                                    bankLoginName.add(info.getBankName() + info.getKey().getBankLoginId());
                                    bankLoginID.add(info.getKey().getBankLoginId());
                                }
                            }
                            propertyConfigItemInfo.setSourceNames(bankLoginName);
                            propertyConfigItemInfo.setSourceValues(bankLoginID);
                        }
                    }
            );
            // Fills the flex panel from the items after the choice lists above have been set.
            ControlUtil.addFieldsetPanelApItems(flex, propertyConfigItemInfos, true);
            if (hasAddToContainer == null) {
                // Adds the control to the live container only on the first build, the one made
                // from getEntityType before the flag exists.
                container.addControls(Collections.singletonList(flex.createControl()));
            }
            result.add(flex);
        }
        return result;
    }

    /**
     * Returns null when the service returns no config. Most callers test the result with
     * CollectionUtil.isEmpty before using it.
     */
    public List<PropertyConfigItemInfo> getPropertyConfigItemInfoList(String bankVersion) {
        PropertyConfigInfo propertyConfigInfo = getBankAcntConfig(bankVersion);
        if (propertyConfigInfo != null) {
            return propertyConfigInfo.getConfigItems();
        }
        return null;
    }

    /**
     * The service is asked again only when bankVersion differs from the one of the cached object.
     */
    public PropertyConfigInfo getBankAcntConfig(String bankVersion) {//银行账号参数配置
        // StringUtils.equals treats two nulls as equal. A null config is never served from the
        // cache, because the first condition requires a cached object.
        if (myPropertyConfigInfo != null && StringUtils.equals(myBankVersion, bankVersion)) {
            return myPropertyConfigInfo;
        }
        // The version is recorded before the call, so a null result leaves the version set but the
        // config null, and the next call asks the service again.
        myBankVersion = bankVersion;
        myPropertyConfigInfo = infoService.getBankAcntConfig(bankVersion);
        return myPropertyConfigInfo;
    }


    private void registDynamicProps(MainEntityType newMainType) {
        List<PropertyConfigItemInfo> propertyConfigItemInfos = getPropertyConfigItemInfoList(getBankVersion());

        if (CollectionUtil.isEmpty(propertyConfigItemInfos)) {
            return;
        }
        propertyConfigItemInfos.stream().forEach(
                propertyConfigItemInfo -> {
                    // DATE and DATE8 items become DateProp and every other item becomes a
                    // TextProp. This matches the control types onGetControl builds.
                    if (ConfigInputType.DATE.getInputType().equals(propertyConfigItemInfo.getInputType())
                            || ConfigInputType.DATE8.getInputType().equals(propertyConfigItemInfo.getInputType())) {
                        DateProp prop = new DateProp();
                        prop.setName(propertyConfigItemInfo.getKey());
                        prop.setDisplayName(new LocaleString(propertyConfigItemInfo.getName()));
                        // The property is marked dbIgnore with an empty alias, so it is not
                        // persisted with the account record. save writes these values to
                        // aqap_object_properties instead.
                        prop.setDbIgnore(true);
                        prop.setAlias("");
                        newMainType.registerSimpleProperty(prop);
                    } else {

                        TextProp textProp = ControlUtil.buildTextPorp(propertyConfigItemInfo.getKey(), propertyConfigItemInfo.getName());
                        newMainType.registerSimpleProperty(textProp);
                    }
                }
        );
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        // Only the save operation is checked; every other operation passes through.
        if (StringUtils.equals("save", formOperate.getOperateKey())) {
            // The bank_login number is the front-end machine id. An empty, missing or config_type
            // "1" machine gives a message and cancels the save.
            String errorMessage = getValidErrorMessage(getModel().getDataEntity().getString("bank_login.number"));
            if (StringUtil.isNotNil(errorMessage)) {
                getView().showTipNotification(errorMessage);
                args.setCancel(true);
                return;
            }
            String number = (String) this.getModel().getValue("number");
            QFilter[] qFilters = {new QFilter("number", "=", number)};
            // The QFilter above is built from number before this check, but a blank number cancels
            // here before the filter is used.
            if (StringUtil.isNil(number)) {
                getView().showTipNotification(ResManager.loadKDString("当前账号获取为空。", "BankAcntFormPlugin_1", "ebg-aqap-formplugin"));
                args.setCancel(true);
                return;
            }

            // Looks for any existing account with the same number, enabled or not.
            DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(ENTITY_KEY_BANK_ACNT, "id, enable, name, group, bank_login, addr, currency,has_receipt", qFilters);

            if (dynamicObject != null) {
                //已存在相同账号的记录
                String statusName = ((BaseShowParameter) getView().getFormShowParameter()).getBillStatus().name();
                // The bill status decides the rule. In ADDNEW an existing number is never saved as
                // a new record; in EDIT the save is cancelled only when the number belongs to
                // another record.
                if ("ADDNEW".equalsIgnoreCase(statusName)) {
                    if ("1".equalsIgnoreCase(dynamicObject.getString("enable"))) {
                        getView().showTipNotification(ResManager.loadKDString("当前已经存在此账号记录，请勿重复新增。", "BankAcntFormPlugin_2", "ebg-aqap-formplugin"));
                    } else {
                        //禁用的账号替换为当前启用的账号
                        updateToEnable(dynamicObject, number);

                        getView().showSuccessNotification(MultiLang.getSaveSuccessTip());
                    }
                    // Runs in both ADDNEW branches, so afterDoOperation's save path does not run
                    // for a duplicate number.
                    args.setCancel(true);
                } else if ("EDIT".equalsIgnoreCase(statusName)) {
                    Long myId = (Long) this.getModel().getValue("id");
                    // getLong returns a primitive, so myId is unboxed and the two ids are compared
                    // by value.
                    if (myId != dynamicObject.getLong("id")) {
                        getView().showTipNotification(ResManager.loadKDString("当前已经存在此账号记录，请重新修改。", "BankAcntFormPlugin_3", "ebg-aqap-formplugin"));
                        args.setCancel(true);
                    }
                }
            }
        }
    }

    private void updateToEnable(DynamicObject dynamicObject, String number) {
        // Copies the form's main fields onto the loaded disabled record and saves it. It then
        // replaces its bank_isReceipt and bank_accType rows in aqap_object_properties under
        // object_name BANK_BUSINESS.
        dynamicObject.set("enable", "1");
        dynamicObject.set("name", getModel().getValue("name"));
        dynamicObject.set("group", getModel().getValue("group"));
        dynamicObject.set("bank_login", getModel().getValue("bank_login"));
        dynamicObject.set("addr", getModel().getValue("addr"));
        dynamicObject.set("currency", getModel().getValue("currency"));
        // The stored number is trimmed. The property rows below use the same trimmed number as
        // their object_id.
        dynamicObject.set("number", number.trim());

        // 启用账号时候将取回单类型存入
        boolean isReceipt = false;
        String bankIsReceiptValue = "false";
        try {
            bankIsReceiptValue = (String) this.getModel().getValue("bank_isReceipt");
            // Boolean.parseBoolean ignores case and treats null as false. So "TRUE" gives
            // has_receipt 1, while "yes" or an empty field gives 0.
            isReceipt = Boolean.parseBoolean(bankIsReceiptValue);
        } catch (Throwable e) {
        }
        //有无回单
        dynamicObject.set("has_receipt", isReceipt ? 1 : 0);

        // The account row is saved before its property rows are replaced.
        SaveServiceHelper.save(new DynamicObject[]{dynamicObject});

        //是否取回单
        PropertyConfigItemInfo configItemInfo = new PropertyConfigItemInfo();
        configItemInfo.setKey("bank_isReceipt");
        //生效前先删除原有配置
        DeleteServiceHelper.delete(
                ENTITY_KEY_OBJECT_PROPERTIES,
                new QFilter[]{
                        QFilter.of("object_id=? and attr_key=?",
                                new Object[]{number.trim(), "bank_isReceipt"})
                });
        //保存到aqap_object_properties
        save(configItemInfo, number.trim(), "BANK_BUSINESS", bankIsReceiptValue, RequestContext.get().getTenantId());

        // 保存账号性质
        String bankAccTypeValue = "normal";
        try {
            // If reading bank_accType throws, "normal" is kept. If the field reads as null, null
            // is what gets stored.
            bankAccTypeValue = (String) this.getModel().getValue("bank_accType");
        } catch (Throwable e) {
        }
        PropertyConfigItemInfo bankAccType = new PropertyConfigItemInfo();
        bankAccType.setKey("bank_accType");
        //生效前先删除原有配置
        DeleteServiceHelper.delete(
                ENTITY_KEY_OBJECT_PROPERTIES,
                new QFilter[]{
                        QFilter.of("object_id=? and attr_key=?",
                                new Object[]{number.trim(), "bank_accType"})
                });
        //保存到aqap_object_properties
        save(bankAccType, number.trim(), "BANK_BUSINESS", bankAccTypeValue, RequestContext.get().getTenantId());

    }

    /**
     * 数据保存到db afterDoOperation
     *
     * @param args
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        // Only a save operation is handled here; other operations fall through unchanged.
        if (StringUtils.equals("save", formOperate.getOperateKey())) {

            // After a failed save no attributes, certificates or logs are written.
            if (!args.getOperationResult().isSuccess()) {
                getView().showTipNotification(new LocaleString(ResManager.loadKDString("账号保存失败", "BankAcntFormPlugin_4", "ebg-aqap-formplugin")).getLocaleValue());
                return;
            }

            IDataModel model = getModel();
            String acnt = (String) model.getValue("number");

            //有无回单
            String hasReceipt = "";
            //是否为Note账号
            String hasNote = "";
            try {
                // These fields exist only when the bank version's config registers them. A failed
                // read leaves the empty string, and the account then gets 0 below.
                hasReceipt = (String) model.getValue("bank_isReceipt");
            } catch (Exception e) {

            }
            try {
                hasNote = (String) model.getValue("bank_isNote");
            } catch (Exception e) {

            }
            //去掉账号的空格
            String uAcnt = acnt.trim();
            //首先确保存在记录
            DynamicObject dynamicObject = ebcBankAcntRepository.getAcntByAccno(acnt);
            if (dynamicObject == null) {
                getView().showTipNotification(new LocaleString(ResManager.loadKDString("检查到数据库不存在当前账号。", "BankAcntFormPlugin_5", "ebg-aqap-formplugin")).getLocaleValue());
                return;
            }

            if (StringUtil.isNotNil(hasReceipt)) {
                // The match ignores case: "TRUE" or "true" gives 1, and any other non-empty text
                // gives 0.
                dynamicObject.set("has_receipt", "true".equalsIgnoreCase(hasReceipt) ? 1 : 0);
            } else {
                dynamicObject.set("has_receipt", 0);
            }

            if (StringUtil.isNotNil(hasNote)) {
                dynamicObject.set("has_note", "true".equalsIgnoreCase(hasNote) ? 1 : 0);
            } else {
                dynamicObject.set("has_note", 0);
            }


            // The trimmed number replaces the stored one before the row is saved inside the
            // transaction.
            dynamicObject.set("number", uAcnt);
            updateCountryByAddr(dynamicObject);

            //开启事务
            TXHandle h = TX.requiresNew();
            try {
                save(dynamicObject, acnt, uAcnt);
            } catch (Exception ex) {
                //异常回滚
                h.markRollback();
                logger.monitorInfo(String.format(ResManager.loadKDString("数据库保存账号属性异常:%s。", "BankAcntFormPlugin_11", "ebg-aqap-formplugin"), ex.getMessage()));
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("数据库保存异常。", "BankAcntFormPlugin_7", "ebg-aqap-formplugin"), ex);
            } finally {
                //关闭事务
                h.close();
            }

        }
    }

    /**
     * Builds one aqap_object_properties row per config item, with the value formatted by input
     * type and trimmed. It collects an operation log entry and adds or updates certificates for
     * upload items, then deletes and rewrites the rows.
     */
    void save(DynamicObject dynamicObject, String acnt, String uAcnt) {
        IDataModel model = getModel();

        String customId = RequestContext.get().getTenantId();
        // The bank version here comes from the group field on the form, not from the show
        // parameters that getBankVersion reads.
        String bankVersion = (String) model.getDataEntity().get(FIELD_KEY_BANK_VERSION + ".number");
        String bankLogin = (String) model.getDataEntity().get(FIELD_KEY_BANK_LOGIN + ".number");
        PropertyConfigInfo propertyConfigInfo = getBankAcntConfig(bankVersion);
        List<PropertyConfigItemInfo> configItems = propertyConfigInfo.getConfigItems();

        // Existing certificates of this account, keyed by bank_config_id, are used to choose
        // between adding and updating.
        Map<String, DynamicObject> cerMap = getCerDataMap();

        List<DynamicObject> dynamicObjectSaveList = new ArrayList<>(16);
        List<OpLogAppInfo> operateLogList = new ArrayList<>(16);

        configItems.stream().forEach(
                propertyConfigItemInfo -> {
                    String value;
                    Object object = model.getValue(propertyConfigItemInfo.getKey());
                    if (ConfigInputType.DATE.getInputType().equals(propertyConfigItemInfo.getInputType())) {
                        Date date = (Date) model.getValue(propertyConfigItemInfo.getKey());
                        // The date patterns must match those in afterLoadData, or stored dates
                        // will not load back into DateEdit fields.
                        value = DateUtil.formatDate(date, "yyyy-MM-dd");
                    } else if (ConfigInputType.DATE8.getInputType().equals(propertyConfigItemInfo.getInputType())) {
                        Date date = (Date) model.getValue(propertyConfigItemInfo.getKey());
                        value = DateUtil.formatDate(date, "yyyyMMdd");
                    } else {
                        value = (String) object;
                    }
                    // Stored values are trimmed, so "  abc " is saved as "abc". A null value stays
                    // null.
                    value = value != null ? value.trim() : null;
                    dynamicObjectSaveList.add(getSaveDataEntity(propertyConfigItemInfo, uAcnt
                            , propertyConfigInfo.getPropertyName(), value, customId));

                    /*记录操作日志 name value*/
                    String name = propertyConfigItemInfo.getMlName().loadKDString(); /* 多语支持 */
                    // Falls back to the plain item name when the multi-language name loads empty.
                    if (kd.ebg.aqap.formplugin.util.StringUtils.isEmpty(name)) {
                        name = propertyConfigItemInfo.getName();
                    }
                    // operateLog reads the stored value now, before the delete further down runs,
                    // so the log compares the old value with the new one.
                    operateLogList.add(operateLog(name, propertyConfigItemInfo.getKey(), value, bankVersion, uAcnt));

                    if (BankPropertyConfigType.UPLOAD_PARAM.getName().equalsIgnoreCase(propertyConfigItemInfo.getType())) {
                        /*
                         *      1.如果证书不存在且界面上传了证书，那么新增
                         *      2.如果证书已存在且界面上传了证书，那么修改
                         */
                        String key = propertyConfigItemInfo.getKey();

                        if (cerMap.get(key) != null) {//数据库有数据
                            // closedCallBack fills key plus "content" with the uploaded
                            // certificate's JSON. Without an upload in this page, the certificate
                            // is left as it is.
                            if (getPageCache().get(key + "content") != null) {//界面上传了证书文件
                                // An update passes the number as entered, while an add below
                                // passes the trimmed number.
                                updateCer(cerMap.get(key), propertyConfigItemInfo, bankVersion, bankLogin, acnt
                                        , JSONObject.parseObject(getPageCache().get(key + "content"), CertInfo.class));
                            }
                        } else {//数据库无数据
                            if (getPageCache().get(key + "content") != null) {//界面上传了证书文件
                                addCer(propertyConfigItemInfo, bankVersion, bankLogin, uAcnt, customId
                                        , JSONObject.parseObject(getPageCache().get(key + "content"), CertInfo.class));
                            }
                        }
                    }
                }
        );
        // Removes every stored attribute of this account under the config's property name, so keys
        // no longer in the config are dropped. Rows under any other object_name stay.
        DeleteServiceHelper.delete(ENTITY_KEY_OBJECT_PROPERTIES, new QFilter[]{QFilter.of("object_id=? and object_name=?", new Object[]{uAcnt, propertyConfigInfo.getPropertyName()})});
        //保存账号到aqap_bank_acnt
        SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        //保存账号配置到aqap_object_properties
        boolean result = save(dynamicObjectSaveList.toArray(new DynamicObject[dynamicObjectSaveList.size()]));
        // save(DynamicObject[]) swallows every Throwable and returns false. When it does, no
        // operation log is written and the save fails, so the caller rolls the transaction back.
        // Entries with no BizAppID come from operateLog when a value is unchanged, and they are
        // skipped.
        if (result) {
            for (OpLogAppInfo opLogAppInfo : operateLogList) {
                if (StringUtil.isNotNil(opLogAppInfo.getBizAppID())) {
                    OperationLogUtil.recordInvoke(opLogAppInfo);
                }
            }
        } else {
            // Throwing here lets afterDoOperation mark its transaction for rollback.
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("数据库保存异常。", "BankAcntFormPlugin_7", "ebg-aqap-formplugin"));
        }
    }

    /**
     * Returns an update entry when the stored value differs, an add entry when there is no stored
     * row, and a bare OpLogAppInfo when the values match.
     */
    private OpLogAppInfo operateLog(String name, String key, String newValue, String bankVersionId, String accNo) {
        OpLogAppInfo opLogAppInfo = new OpLogAppInfo();
        //操作项：保存
        MultiLangEnumBridge opNameBridge = new MultiLangEnumBridge("保存"
                , "BusinessPropertyFormPlugin_12", "ebg-aqap-formplugin");

        // The lookup matches object_id and attr_key under any object_name.
        QFilter filter = QFilter.of("object_id=?", new Object[]{accNo});
        filter.and(new QFilter("attr_key", "=", key));
        DynamicObject object = QueryCacheUtil.getSingleDynamicObject("aqap_object_properties", "attr_value", filter.toArray());

        // Both values are mapped through the config's source names before comparing, so a changed
        // code is logged with its display text.
        newValue = infoService.getBankAcntConfigSourceName(bankVersionId, key, newValue);
        if (object != null) {
            String value = object.getString("attr_value");
            value = infoService.getBankAcntConfigSourceName(bankVersionId, key, value);
            //如果不一致才需要进行记录日志
            if (!kd.ebg.aqap.formplugin.util.StringUtils.equalsIgnoreCase(newValue, value)) {
                //账号{}，更新附加属性，{}：[{}] -> [{}]。
                MultiLangEnumBridge descBridge = new MultiLangEnumBridge("账号%1$s，更新附加属性，%2$s：[%3$s] -> [%4$s]。", "BankAcntFormPlugin_22", "ebg-aqap-formplugin");
                opLogAppInfo = OperationLogUtil.getOpLogAppInfo("aqap", getView().getEntityId(), "save", opNameBridge, descBridge, new String[]{accNo, name, value, newValue});
            }
        } else {
            //账号{}，新增附加属性，{}：[{}]。
            MultiLangEnumBridge descBridge = new MultiLangEnumBridge("账号%1$s，新增附加属性，%2$s：[%3$s]。", "BankAcntFormPlugin_21", "ebg-aqap-formplugin");
            opLogAppInfo = OperationLogUtil.getOpLogAppInfo("aqap", getView().getEntityId(), "save", opNameBridge, descBridge, new String[]{accNo, name, newValue});
        }
        return opLogAppInfo;
    }

    private void updateCountryByAddr(DynamicObject dynamicObject) {
        // addr is read as the numeric id of a bd_admindivision record. A non-numeric value makes
        // Long.parseLong throw.
        String addr = (String) this.getModel().getDataEntity().get("addr");
        if (StringUtil.isNotNil(addr)) {
            Long fid = Long.parseLong(addr);
            QFilter filter = QFilter.of("id = ?", fid);
            DynamicObject admindivision = BusinessDataServiceHelper.loadSingle("bd_admindivision", "id,country.id", filter.toArray());
            if (admindivision != null) {
                // The country name is taken from the division's country record.
                String fcountryid = admindivision.getString("country.id");
                QFilter filter1 = QFilter.of("id = ?", Long.parseLong(fcountryid));
                DynamicObject countryObject = BusinessDataServiceHelper.loadSingle("bd_country", "id,name", filter1.toArray());
                dynamicObject.set("country", countryObject.getString("name"));
            } else {
                // When no division matches, the same id is looked up as a bd_country record. If
                // none is found, the country becomes a single space.
                DynamicObject countryObject = BusinessDataServiceHelper.loadSingle("bd_country", "id,name", filter.toArray());
                dynamicObject.set("country", countryObject != null ? countryObject.getString("name") : " ");
            }
        }
    }

    /**
     * Returns an empty string when the front-end machine may be used, or the first failing
     * message. The caller cancels the save when the result is non-empty.
     */
    public String getValidErrorMessage(String bankLoginID) {
        if (StringUtil.isNullOrEmpty(bankLoginID)) {
            return ResManager.loadKDString("未选择前置机编号。", "BankAcntFormPlugin_8", "ebg-aqap-formplugin");
        }

        //查询前置信息
        DynamicObject bankLogin = ebcBankLoginRepository.getBankLoginByBankLoginID(bankLoginID);
        if (bankLogin == null) {
            return ResManager.loadKDString("当前所选主前置机不存在，请查看是否已被删除。", "BankAcntFormPlugin_9", "ebg-aqap-formplugin");
        }

        //专属前置机不能选
        if ("1".equals(bankLogin.getString("config_type"))) {
            return ResManager.loadKDString("当前所选前置机为专属前置机，请选择其他前置机。", "BankAcntFormPlugin_10", "ebg-aqap-formplugin");
        }

        return "";
    }


    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);

    }

    DynamicObject[] getCerDatas() {
        String acnt = (String) this.getModel().getValue("number");
        // Certificates are looked up by the form's account number as entered.
        return certRepository.loadCertByAcnt(acnt);
    }

    Map<String, DynamicObject> getCerDataMap() {
        DynamicObject[] cerDatas = getCerDatas();
        Map<String, DynamicObject> map = new HashMap<>(16);
        // A null or empty result gives an empty map. If two certificates share a bank_config_id,
        // the later one replaces the earlier.
        if (cerDatas != null && cerDatas.length > 0) {
            for (DynamicObject cerData : cerDatas) {
                map.put((String) cerData.get("bank_config_id"), cerData);
            }
        }
        return map;
    }

    private void initEBContext() {
        // Reuses the current EBContext when there is one, otherwise builds and installs a new one,
        // and sets this form's id on it.
        EBContext ebContext = EBContext.getContext();
        if (ebContext == null) {
            ebContext = EBContext.builder().build();
            EBContext.setContext(ebContext);
        }
        String formId = this.getView().getFormShowParameter().getFormId();
        ebContext.setFormId(formId);
    }

    private void removeEBContext() {
        // Called from the finally blocks of addCer and updateCer, so the context is destroyed even
        // when it existed before initEBContext ran.
        EBContext.destroy();
    }


    void addCer(PropertyConfigItemInfo configItemInfo, String bankVersion, String bankLogin, String acnt
            , String customID, CertInfo certInfo) {
        initEBContext();
        try {
            // The certificate type is derived from the bank version, and the source is set to
            // SYSTEM, each as a string.
            certInfo.setCertType(CertTypeUtil.getCertType(bankVersion) + "");
            certInfo.setCertSource(CertSource.SYSTEM.getSource() + "");
            String bankConfigName = configItemInfo.getName();
            // When the item has a multi-language name, that name is stored as a single JSON line
            // in place of the plain name.
            if (configItemInfo.getMlName() != null) {
                bankConfigName = JsonUtil.toJsonLine(configItemInfo.getMlName());
            }
            certRepository.addCert(configItemInfo.getKey(),
                    bankConfigName,
                    bankVersion,
                    bankLogin,
                    acnt,
                    certInfo,
                    CertType.ACNT_CER.getType());
        } finally {
            removeEBContext();
        }
    }

    void updateCer(DynamicObject cerData, PropertyConfigItemInfo configItemInfo, String bankVersion, String bankLogin, String acnt, CertInfo certInfo) {
        initEBContext();
        try {
            certInfo.setCertType(CertTypeUtil.getCertType(bankVersion) + "");
            certInfo.setCertSource(CertSource.SYSTEM.getSource() + "");
            // The stored alert flag and alert day are copied onto the new certificate info so that
            // updating does not reset them.
            certInfo.setAlert(cerData.getBoolean("is_alert"));
            certInfo.setAlertDay(cerData.getString("alert_day"));
            String bankConfigName = configItemInfo.getName();
            if (configItemInfo.getMlName() != null) {
                bankConfigName = JsonUtil.toJsonLine(configItemInfo.getMlName());
            }
            certRepository.saveCert(cerData,
                    configItemInfo.getKey(),
                    bankConfigName,
                    bankVersion,
                    bankLogin,
                    acnt,
                    certInfo,
                    CertType.ACNT_CER.getType());
        } finally {
            removeEBContext();
        }
    }

    /**
     * Saves one attribute row through the save operation and returns its OperationResult, whereas
     * the batch overload uses SaveServiceHelper.save directly.
     */
    OperationResult save(PropertyConfigItemInfo configItemInfo, String objectId, String objectName, String value, String customID) {
        DynamicObject dataEntity = BusinessDataServiceHelper.newDynamicObject(ENTITY_KEY_OBJECT_PROPERTIES);
        dataEntity.set("attr_key", configItemInfo.getKey());
        dataEntity.set("attr_value", value);
        dataEntity.set("object_id", objectId);
        dataEntity.set("object_name", objectName);
        dataEntity.set("custom_id", customID);

        OperationResult result = SaveServiceHelper.saveOperate(ENTITY_KEY_OBJECT_PROPERTIES,
                new DynamicObject[]{dataEntity}, OperateOption.create());
        return result;
    }

    /**
     * Builds an unsaved attribute row. save(DynamicObject, String, String) collects these and
     * saves them in one batch.
     */
    public DynamicObject getSaveDataEntity(PropertyConfigItemInfo configItemInfo, String objectId, String objectName, String value, String customID) {
        DynamicObject dataEntity = BusinessDataServiceHelper.newDynamicObject(ENTITY_KEY_OBJECT_PROPERTIES);
        dataEntity.set("attr_key", configItemInfo.getKey());
        dataEntity.set("attr_value", value);
        dataEntity.set("object_id", objectId);
        dataEntity.set("object_name", objectName);
        dataEntity.set("custom_id", customID);
        return dataEntity;
    }


    public boolean save(DynamicObject[] dataEntities) {
        try {
            SaveServiceHelper.save(dataEntities);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }


    @Override
    public void beforeQuickAddNew(BeforeQuickAddNewEvent beforeQuickAddNewEvent) {
        // The bank version may be null when none is chosen. It is passed as the bankVersion custom
        // parameter of the front-end machine form.
        String bankVersion = (String) getModel().getDataEntity().get(FIELD_KEY_BANK_VERSION + ".number");
        BaseShowParameter baseShowParameter = new BaseShowParameter();
        baseShowParameter.setFormId(ENTITY_KEY_LOGIN);
        baseShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        StyleCss styleCss = new StyleCss();
        styleCss.setWidth("100%");
        styleCss.setHeight("100%");
        baseShowParameter.getOpenStyle().setInlineStyleCss(styleCss);
        // Opens the aqap_bank_login form as a full-size modal in ADDNEW mode, and cancels the
        // quick-add the field would have shown itself.
        baseShowParameter.setStatus(OperationStatus.ADDNEW);
        baseShowParameter.setCustomParam("bankVersion", bankVersion);
        this.getView().showForm(baseShowParameter);
        beforeQuickAddNewEvent.setCancel(true);
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        Control source = (Control) evt.getSource();
        List<String> attachmentPanelKeys = getAttachmentPanelKey();
        String bankVersion = (String) getModel().getDataEntity().get(FIELD_KEY_BANK_VERSION + ".number");
        if (CollectionUtil.isNotEmpty(attachmentPanelKeys)) {
            for (String uploadKey : attachmentPanelKeys) {
                // Only clicks on upload button keys open the upload page, which receives that
                // button's display name taken from getUploadNameMap.
                if (StringUtils.equals(source.getKey(), uploadKey)) {
                    ControlUtil.showUploadPage(getUploadNameMap(uploadKey), uploadKey, true, this, getView(), bankVersion);
                }
            }
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // Any non-null return data is taken as the uploaded certificate's JSON.
        if (closedCallBackEvent.getReturnData() != null) {
            CertInfo certInfo = JSONObject.parseObject((String) closedCallBackEvent.getReturnData(), CertInfo.class);
            //根据回调标识获得上传附件字段name
            String fieldKey = closedCallBackEvent.getActionId();
            // The action id is the upload button key, and dropping the btn_ prefix gives the field
            // key. For example "btn_cert" gives field "cert" and cache key "certcontent".
            fieldKey = fieldKey.replaceFirst(BTN_PREFIX, "");
            getPageCache().put(fieldKey + "content", JSONObject.toJSONString(certInfo));
            // The field shows the file name, while the certificate content waits in the page cache
            // until save writes it.
            getModel().setValue(fieldKey, certInfo.getFileName());
        }
    }

    List<String> getAttachmentPanelKey() {
        // The cached list is reused on later requests. An empty cached string stands for no upload
        // items and gives an empty list.
        if (getPageCache().get(ATTACHMENTPANELKEY) != null) {
            String keys = getPageCache().get(ATTACHMENTPANELKEY);
            // Arrays.asList returns a fixed-size list, so callers can read it but cannot add to
            // it.
            return StringUtil.isNil(keys) ? new ArrayList<>(1) : Arrays.asList(keys.split(","));
        }
        List<String> result = new ArrayList<>(1);
        List<PropertyConfigItemInfo> propertyConfigItemInfos = getPropertyConfigItemInfoList(getBankVersion());
        String str = "";
        if (CollectionUtil.isNotEmpty(propertyConfigItemInfos)) {
            List<PropertyConfigItemInfo> fileUploadConfigItemInfoList = propertyConfigItemInfos.stream().filter(
                            p1 -> BankPropertyConfigType.UPLOAD_PARAM.getName().equals(p1.getType()))
                    .collect(Collectors.toList());
            if (CollectionUtil.isNotEmpty(fileUploadConfigItemInfoList)) {
                for (PropertyConfigItemInfo p : fileUploadConfigItemInfoList) {
                    // Upload items with keys a and b give the cached string "btn_a,btn_b" and the
                    // list [btn_a, btn_b].
                    str += BTN_PREFIX + p.getKey() + ",";
                    result.add(BTN_PREFIX + p.getKey());
                }
                // Drops the trailing comma. This runs only when at least one upload item was
                // added, so the string is never empty here.
                str = str.substring(0, str.length() - 1);
            }
        }
        // Caches the joined keys even when empty, so later calls skip the config lookup.
        getPageCache().put(ATTACHMENTPANELKEY, str);
        return result;
    }

    String getUploadNameMap(String key) {
        //获取所有配置的附件的字段名和名称拼接字符串
        if (getPageCache().get(UPLOAD_FILED_NAME_MAP_KEY) != null) {
            String keys = getPageCache().get(UPLOAD_FILED_NAME_MAP_KEY);
            return ControlUtil.getUploadName(keys, key);
        }
        //没有缓存就动态查询，得到result
        List<PropertyConfigItemInfo> propertyConfigItemInfos = getPropertyConfigItemInfoList(getBankVersion());
        String str = "";
        if (CollectionUtil.isNotEmpty(propertyConfigItemInfos)) {
            List<PropertyConfigItemInfo> fileUploadConfigItemInfoList = propertyConfigItemInfos.stream().filter(
                            p1 -> BankPropertyConfigType.UPLOAD_PARAM.getName().equals(p1.getType()))
                    .collect(Collectors.toList());
            if (CollectionUtil.isNotEmpty(fileUploadConfigItemInfoList)) {
                StringBuilder sb = new StringBuilder();
                for (PropertyConfigItemInfo p : fileUploadConfigItemInfoList) {
                    // Prefers the multi-language name and falls back to the plain name.
                    String name = FieldUtil.getName(p.getMlName(), p.getName());

                    // Each entry is "btn_" plus key, a hyphen, then the name. For example, key a
                    // named "Cert A" gives "btn_a-Cert A".
                    sb.append(BTN_PREFIX).append(p.getKey()).append('-').append(name).append(',');
                }
                str = sb.toString();
                str = str.substring(0, str.length() - 1);
            }
        }
        // Caches the joined pairs, empty or not, so later calls go straight to
        // ControlUtil.getUploadName.
        getPageCache().put(UPLOAD_FILED_NAME_MAP_KEY, str);
        return ControlUtil.getUploadName(str, key);
    }


    /**
     * 不提示保存
     *
     * @param e
     */
    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        e.setCheckDataChange(false);
        // Clears the model's changed flag as well as turning off the check, so closing shows no
        // unsaved-changes prompt.
        this.getModel().setDataChanged(false);
    }


    /**
     * 根据字段1的值，控制另一个字段的显示与隐藏
     */

    private void setFieldShowOrHide() {
        List<PropertyConfigItemInfo> propertyConfigItemInfoList = getPropertyConfigItemInfoList(getBankVersion());
        //过滤出配置了显示条件（依赖字段及其取值）的配置项
        List<PropertyConfigItemInfo> newPropertyConfigItemInfos = propertyConfigItemInfoList.stream().filter(b -> b.getShowByFieldAndVal() != null).collect(Collectors.toList());
        for (PropertyConfigItemInfo propertyConfigItemInfo : newPropertyConfigItemInfos) {
            String val = "";
            try {
                ShowByFieldAndVal showByFieldAndVal = propertyConfigItemInfo.getShowByFieldAndVal();
                // Reads the current value of the field the rule depends on, as a string.
                val = (String) getModel().getValue(showByFieldAndVal.getFieldName());
                String showVal = showByFieldAndVal.getFieldVal();
                boolean showResult;
                // The rule is read in this order: a leading "!" means not equal, "'||'" separates
                // values of which any may match, "'&&'" separates values that must all match, and
                // otherwise an exact match is needed. So "!A'||'B" is a single not-equal test.
                if (showVal.startsWith("!")) {
                    showVal = showVal.replaceFirst("!", "");
                    showResult = !val.equals(showVal);
                } else if (showVal.contains("'||'")) {
                    // The split leaves no quotes on the parts: "A'||'B" gives A and B, so the
                    // field is shown when its value is A or B.
                    String[] filters = showVal.split("'\\|\\|'");
                    showResult = getOrValue(filters, val);
                } else if (showVal.contains("'&&'")) {
                    String[] filters = showVal.split("'&&'");
                    showResult = getAndValue(filters, val);
                } else {
                    showResult = val.equals(showVal);
                }

                this.getView().setVisible(showResult, propertyConfigItemInfo.getKey().toLowerCase(Locale.ENGLISH));
                // Upload-type items also show or hide their btn_ button together with the field.
                if (propertyConfigItemInfo.getType().contains("upload")) {
                    this.getView().setVisible(showResult, "btn_" + propertyConfigItemInfo.getKey().toLowerCase(Locale.ENGLISH));
                }
            } catch (Exception ignore) {

            }
        }
    }

    boolean getOrValue(String[] filters, String val) {
        // Returns true at the first part equal to val. An empty array gives false.
        for (int i = 0; i < filters.length; i++) {
            boolean result = val.equals(filters[i]);
            if (result) {
                return true;
            }
        }
        return false;
    }

    boolean getAndValue(String[] filters, String val) {
        // Returns false at the first part not equal to val. An empty array gives true, and two
        // different parts can never both match.
        for (int i = 0; i < filters.length; i++) {
            boolean result = val.equals(filters[i]);
            if (!result) {
                return false;
            }
        }
        return true;
    }


}
