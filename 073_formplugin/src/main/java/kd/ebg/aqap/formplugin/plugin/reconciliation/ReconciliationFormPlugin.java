/*
 * Drives the edit form for a reconciliation rule stored in aqap_reconciliation_rule. It uses the
 * same field visibility, bound-data defaults, interface picker limits and save checks as the
 * history-rule form. When an existing rule is saved from edit status, the stored version of that
 * rule is copied into aqap_rc_history_rule as an update record. The copy is written only if the
 * operation was not cancelled, so a refused save leaves no history entry. Visibility comes from
 * beforeBindData and propertyChanged, the defaults from afterBindData, and the picker filter from
 * the listener attached in registerListener.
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
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.framework.reconciliation.KDProcessorEnum;
import kd.ebg.aqap.formplugin.util.StringUtils;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.db.QueryCacheUtil;

/**
 * Each handler reads and writes the form's model by field key; the class keeps no per-form state
 * of its own beyond the static field lists.
 */
public class ReconciliationFormPlugin extends AbstractFormPlugin implements ClickListener, BeforeF7SelectListener {
    public static final String CONTENT_TYPE = "content_type";
    public static final String SKIP_FIRST_ROW = "is_skip_first_row";
    public static final String RECORD_NUM = "record_num";

    /**
     * Field list loaded for each stored rule; every field except id is also copied into the
     * history snapshot built on edit.
     */
    public static String properties = "id,group,number,name,biz_type,interface_code,content_type,node_name,node_path,bank_field_size," +
            "kd_flag,kd_size,is_merge,is_bank_ref,state,is_skip_first_row,record_num";


    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        // Only a change to content_type, matched ignoring case, re-runs the visibility check.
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

        // The skip-first-row and record-number fields appear only when content_type equals the
        // name of XML_DATA_DOMAIN_KD_PROCESSOR, ignoring case; a null or any other type hides
        // both.
        boolean isShow = KDProcessorEnum.XML_DATA_DOMAIN_KD_PROCESSOR.getName().equalsIgnoreCase(type);
        this.getView().setVisible(isShow, SKIP_FIRST_ROW, RECORD_NUM);
    }

    @Override
    public void afterBindData(EventObject e) {
        updateNumber();
    }

    private void updateNumber() {
        BasedataEdit basedataEdit = (BasedataEdit) this.getControl("group");

        // Mirrors the referenced bank version's number, read through the group field's data
        // entity, into bank_version_code.
        String bankVersion = basedataEdit.getModel().getDataEntity().getString("group.number");
        this.getModel().setValue("bank_version_code", bankVersion);
        this.getView().updateView("bank_version_code");
        // A rule with no number gets a generated string ID and takes the bank version number as
        // its name; a rule that already has a number keeps both unchanged.
        if (StringUtils.isEmpty((String) this.getModel().getValue("number"))) {
            String number = ID.genStringId();
            this.getModel().setValue("number", number);
            this.getModel().setValue("name", bankVersion);
            this.getView().updateView("number");
            this.getView().updateView("name");
        }
        // op_time is set to now, shifted from the system to the user's time zone, on every data
        // bind and not only for new rules.
        String dateTimeStr = DateUtil.transTimeZoneSystemToUser(LocalDateTime.now());
        this.getModel().setValue("op_time", dateTimeStr);
        this.getView().updateView("op_time");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // The status decides whether the matching stored rule is skipped (any status but ADDNEW)
        // and whether it is archived (EDIT only).
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        if ("save".equalsIgnoreCase(operateKey)) {
            boolean isBankRef = Boolean.parseBoolean((String) this.getModel().getValue("is_bank_ref"));
            String state = (String) this.getModel().getValue("state");
            // A zero record count becomes 1 here, before the checks below, so the change stays in
            // the model even if the save is cancelled.
            int recordNum = (int)this.getModel().getValue("record_num");
            if (recordNum == 0) {
                this.getModel().setValue("record_num", 1);
            }

            // Boolean.parseBoolean gives true only for "true" in any case; such a preset rule with
            // state "0" is refused, and nothing is archived.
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

                // Candidates share the form's interface and bank version IDs; among them, a rule
                // other than the current one with equal node_name and node_path cancels the save.
                QFilter qFilter = QFilter.of("interface_code=? and group=?", new Object[]{interfaceCode, bankVersion});
                List<DynamicObject> dynamicObjectList = QueryCacheUtil.getDynamicObjectList("aqap_reconciliation_rule", properties, qFilter.toArray());
                if (dynamicObjectList.size() > 0) {
                    // Holds the snapshot of the edited rule until the duplicate check has seen
                    // every candidate; if several candidates share the number, the last one wins.
                    DynamicObject pendingHistory = null;
                    for (DynamicObject dynamicObject : dynamicObjectList) {
                        boolean isSame = true;

                        // 非新增操作时，编号相同的规则（即当前规则本身）不参与重复校验；编辑时先将其原值存入历史规则
                        if (status != OperationStatus.ADDNEW && number.equals(dynamicObject.getString("number"))) {
                            if (status == OperationStatus.EDIT) {
                                // The snapshot copies the values loaded by the query rather than
                                // the form's edited values, so the history row keeps the rule as
                                // it was before this edit, under a new long ID.
                                DynamicObject hisDynamicObject = BusinessDataServiceHelper.
                                        newDynamicObject("aqap_rc_history_rule");
                                hisDynamicObject.set("id", ID.genLongId());
                                hisDynamicObject.set("group", dynamicObject.get("group"));
                                hisDynamicObject.set("number", dynamicObject.get("number"));
                                hisDynamicObject.set("name", dynamicObject.get("name"));

                                hisDynamicObject.set("biz_type", dynamicObject.get("biz_type"));
                                hisDynamicObject.set("interface_code", dynamicObject.get("interface_code"));
                                hisDynamicObject.set("content_type", dynamicObject.get("content_type"));

                                hisDynamicObject.set("node_name", dynamicObject.get("node_name"));
                                hisDynamicObject.set("node_path", dynamicObject.get("node_path"));
                                hisDynamicObject.set("bank_field_size", dynamicObject.get("bank_field_size"));

                                hisDynamicObject.set("kd_flag", dynamicObject.get("kd_flag"));
                                hisDynamicObject.set("kd_size", dynamicObject.get("kd_size"));
                                hisDynamicObject.set("is_merge", dynamicObject.get("is_merge"));

                                hisDynamicObject.set("is_bank_ref", dynamicObject.get("is_bank_ref"));
                                hisDynamicObject.set("state", dynamicObject.get("state"));
                                hisDynamicObject.set("is_skip_first_row", dynamicObject.get("is_skip_first_row"));
                                hisDynamicObject.set("record_num", dynamicObject.get("record_num"));

                                hisDynamicObject.set("status", "A");
                                hisDynamicObject.set("operate", "update");
                                // The snapshot is kept and saved after the loop, only when the
                                // save has not been cancelled.
                                pendingHistory = hisDynamicObject;
                            }
                            continue;
                        }
                        // Example: saving rule 100 in edit status skips rule 100 itself; a rule
                        // 200 with the same node name and path cancels the save, while one that
                        // differs only in path does not.
                        isSame = isSame && nodeName.equals(dynamicObject.getString("node_name"));
                        isSame = isSame && nodePath.equals(dynamicObject.getString("node_path"));

                        if (isSame) {
                            this.getView().showTipNotification(ResManager.loadKDString("已存在当前银行接口对账码字段的规则。",
                                    "ReconciliationFormPlugin_1", "ebg-aqap-formplugin"));
                            args.setCancel(true);
                        }
                    }
                    // The snapshot is saved only when the operation is not cancelled; in ADDNEW or
                    // any status other than EDIT no snapshot exists, and nothing is written.
                    if (pendingHistory != null && !args.isCancel()) {
                        SaveServiceHelper.save(new DynamicObject[]{pendingHistory});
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

        // The interface picker is restricted to the current bank version. The tree is filtered to
        // that version's node, and the list filter holds both the group number and the business
        // type.
        String bankVersionID = basedataEdit.getModel().getDataEntity().getString("group.number");
        // The tree and list filters both key on the bank version number, and the list also on
        // biz_type, so interfaces of other versions or other business types are not offered.
        ListShowParameter showParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
        List<QFilter> qFilterList = new ArrayList(1);
        qFilterList.add(new QFilter("number", "=", bankVersionID));
        showParameter.getTreeFilterParameter().setQFilters(qFilterList);
        showParameter.getListFilterParameter().setFilter(new QFilter("group.number", "=", bankVersionID)
                .and(new QFilter("biz_type.number", "=", bizType)));
    }
}
