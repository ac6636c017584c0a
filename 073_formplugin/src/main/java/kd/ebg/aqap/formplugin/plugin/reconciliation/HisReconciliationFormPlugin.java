/*
 * Drives the edit form for a transaction-history reconciliation rule. It switches fields on and
 * off by content type, fills derived fields when data is bound, limits the interface picker, and
 * checks a save against rules already stored in aqap_rc_history_rule. Visibility is set in
 * beforeBindData and again whenever content_type changes. afterBindData copies the bank version
 * number, fills a new rule's number and name, and stamps op_time. On save, a preset rule cannot be
 * disabled, and a rule that matches another stored rule on interface, bank version, node name and
 * node path is refused.
 */
package kd.ebg.aqap.formplugin.plugin.reconciliation;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.id.ID;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.ebg.aqap.common.framework.reconciliation.KDProcessorEnum;
import kd.ebg.aqap.formplugin.util.StringUtils;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.db.QueryCacheUtil;

/**
 * 交易历史数据对账规则公式配置插件
 */
public class HisReconciliationFormPlugin extends AbstractFormPlugin implements ClickListener, BeforeF7SelectListener {
    /**
     * Field keys used by the visibility check; SKIP_FIRST_ROW and RECORD_NUM are the two fields
     * that are shown or hidden together.
     */
    public static final String CONTENT_TYPE = "content_type";
    public static final String SKIP_FIRST_ROW = "is_skip_first_row";
    public static final String RECORD_NUM = "record_num";

    /**
     * Comma-separated field list loaded for each stored rule during the duplicate check; only
     * number, node_name and node_path are read from the result here.
     */
    public static String properties = "id,group,number,name,biz_type,interface_code,content_type,node_name,node_path,bank_field_size," +
            "kd_flag,kd_size,is_merge,is_bank_ref,state,is_skip_first_row,record_num";

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        if (CONTENT_TYPE.equalsIgnoreCase(e.getProperty().getName())) {
            showControl();
        }

    }

    @Override
    public void beforeBindData(EventObject e) {
        showControl();
    }

    private void showControl() {
        String type = (String) this.getModel().getValue(CONTENT_TYPE);

        // Both fields are shown only when content_type equals the name of
        // XML_DATA_DOMAIN_KD_PROCESSOR, ignoring case; a null or any other type hides them.
        boolean isShow = KDProcessorEnum.XML_DATA_DOMAIN_KD_PROCESSOR.getName().equalsIgnoreCase(type);
        this.getView().setVisible(isShow, SKIP_FIRST_ROW, RECORD_NUM);
    }

    @Override
    public void afterBindData(EventObject e) {
        updateNumber();
    }

    private void updateNumber() {
        //初始化
        BasedataEdit basedataEdit = (BasedataEdit) this.getControl("group");

        // Reads the referenced bank version's number through the group field's data entity and
        // mirrors it into bank_version_code for display.
        String bankVersion = basedataEdit.getModel().getDataEntity().getString("group.number");
        this.getModel().setValue("bank_version_code", bankVersion);
        this.getView().updateView("bank_version_code");
        // Only a rule without a number gets one: a freshly generated string ID, with the bank
        // version number as its default name. An existing rule keeps its number and name.
        if (StringUtils.isEmpty((String) this.getModel().getValue("number"))) {
            String number = ID.genStringId();
            this.getModel().setValue("number", number);
            this.getModel().setValue("name", bankVersion);
            this.getView().updateView("number");
            this.getView().updateView("name");
        }
        // op_time is refreshed to the current time, converted from the system to the user's time
        // zone, every time the form binds data.
        String dateTimeStr = DateUtil.transTimeZoneSystemToUser(LocalDateTime.now());
        this.getModel().setValue("op_time", dateTimeStr);
        this.getView().updateView("op_time");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        if ("save".equalsIgnoreCase(operateKey)) {
            boolean isBankRef = Boolean.parseBoolean((String) this.getModel().getValue("is_bank_ref"));
            String state = (String) this.getModel().getValue("state");
            // A record count of 0 is raised to 1 before the other checks run, so the change stays
            // in the model even when the save is then cancelled.
            int recordNum = (int)this.getModel().getValue("record_num");
            if (recordNum == 0) {
                this.getModel().setValue("record_num", 1);
            }

            // Boolean.parseBoolean yields true only for the text "true" in any case; a rule
            // flagged this way with state "0" is refused with the preset-data notice.
            if (isBankRef && "0".equalsIgnoreCase(state)) {
                this.getView().showTipNotification(ResManager.loadKDString("预设数据不允许禁用。",
                        "ReconciliationFormPlugin_2", "ebg-aqap-formplugin"));
                args.setCancel(true);
            } else {
                String number = (String) this.getModel().getValue("number");
                String nodeName = (String) this.getModel().getValue("node_name");
                String nodePath = (String) this.getModel().getValue("node_path");
                DynamicObject interfaceDO = (DynamicObject) this.getModel().getValue("interface_code");
                Long interfaceCode = interfaceDO.getLong("id");
                DynamicObject bankVersionDO = (DynamicObject) this.getModel().getValue("group");
                Long bankVersion = bankVersionDO.getLong("id");

                // Only rules with the same interface and bank version IDs are loaded; among them,
                // a match on both node_name and node_path counts as a duplicate.
                QFilter qFilter = QFilter.of("interface_code=? and group=?", new Object[]{interfaceCode, bankVersion});
                List<DynamicObject> dynamicObjectList = QueryCacheUtil.getDynamicObjectList("aqap_rc_history_rule", properties, qFilter.toArray());
                if (dynamicObjectList.size() > 0) {
                    for (DynamicObject dynamicObject : dynamicObjectList) {
                        boolean isSame = true;

                        // 非新增操作时，编号相同的规则（即当前规则本身）不参与重复校验
                        if (status != OperationStatus.ADDNEW && number.equals(dynamicObject.getString("number"))) {
                            continue;
                        }
                        // Example: while editing rule A, a rule B for the same interface and
                        // version that also has node name X and path Y cancels the save; a B with
                        // a different path passes.
                        isSame = isSame && nodeName.equals(dynamicObject.getString("node_name"));
                        isSame = isSame && nodePath.equals(dynamicObject.getString("node_path"));

                        if (isSame) {
                            this.getView().showTipNotification(ResManager.loadKDString("已存在当前银行接口对账码字段的规则。",
                                    "ReconciliationFormPlugin_1", "ebg-aqap-formplugin"));
                            args.setCancel(true);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The F7 listener is attached only if the form has an interface_code control.
        BasedataEdit fieldEdit = (BasedataEdit) this.getView().getControl("interface_code");
        if (fieldEdit != null) {
            fieldEdit.addBeforeF7SelectListener(this);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String bizType = (String) this.getModel().getValue("biz_type");

        BasedataEdit basedataEdit = (BasedataEdit) this.getControl("group");

        // The interface picker is limited to the current bank version, with the tree showing that
        // version's node. The list filter holds both the group number and the business type.
        String bankVersionID = basedataEdit.getModel().getDataEntity().getString("group.number");
        ListShowParameter showParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
        List<QFilter> qFilterList = new ArrayList(1);
        qFilterList.add(new QFilter("number", "=", bankVersionID));
        showParameter.getTreeFilterParameter().setQFilters(qFilterList);
        showParameter.getListFilterParameter().setFilter(new QFilter("group.number", "=", bankVersionID)
                .and(new QFilter("biz_type.number", "=", bizType)));
    }
}
