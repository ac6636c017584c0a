/*
 * Runs the edit form for one detail-note config. On save or submit it checks the rule entries:
 * required fields, and a single logic value across all rows. For a new record it rejects a second
 * config with the same interface and group, then derives field_name, bank_version, number and
 * status. F7 lookups on detail_interface and detail_field, which registerListener wires to this
 * plugin, are filtered by the chosen group's number. Both beforeDoOperation and beforeF7Select
 * store that number in the page cache under bank_version.
 */
package kd.ebg.aqap.formplugin.plugin.paramsconfig;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.base.BaseShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.id.ID;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.formplugin.plugin.common.EBSITListPlugin;
import kd.ebg.aqap.formplugin.util.StringUtil;

public class DetailNoteRuleConfigPlugin extends AbstractFormPlugin implements BeforeF7SelectListener, AfterF7SelectListener {

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        DynamicObjectCollection dynamicObjectCollection = this.getModel().getEntryEntity("aqap_detail_note_rule");
        BasedataEdit basedataEdit = (BasedataEdit) this.getControl("group");
        // group.number is the bank version number. It is read and cached for every operation,
        // before the save/submit check.
        String bankVersionID = basedataEdit.getModel().getDataEntity().getString("group.number");
        String group = basedataEdit.getModel().getDataEntity().getString("group.id");
        String detail_interface = this.getControl("detail_interface").getModel().getDataEntity().getString("detail_interface.id");
        this.getPageCache().put("bank_version", bankVersionID);
        int rows = dynamicObjectCollection.size();
        String operateKey = formOperate.getOperateKey();
        // Validation and field derivation apply only to save and submit.
        if (!StringUtils.equals("save", operateKey) && !StringUtils.equals("submit", operateKey)) {
            return;
        }
        // Collects the distinct logic values; a second distinct value cancels the save.
        Set<String> logicSet = new HashSet<>(2);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows; i++) {
            DynamicObject dynamicObject = (DynamicObject) dynamicObjectCollection.get(i);
            DynamicObject detail_field = (DynamicObject) dynamicObject.get("detail_field");
            String logic = dynamicObject.getString("logic");
            // Checked before detail_field is dereferenced in the append below; a row with a blank
            // field or logic cancels the save.
            if (!this.checkValid(dynamicObject)) {
                args.setCancel(true);
                return;
            }
            logicSet.add(dynamicObject.getString("logic"));
            if (logicSet.size() > 1) {
                this.getView().showErrorNotification(ResManager.loadKDString("逻辑配置只能选择相同的，请检查。", "DetailNoteConfigFormPlugin_0", "ebg-aqap-formplugin"));
                args.setCancel(true);
                return;
            }
            // "and" appends ",", anything else appends "/". For example, rows N1 and N2 with logic
            // "and" build "N1,N2,".
            sb.append(detail_field.get("number")).append(logic.equalsIgnoreCase("and") ? "," : "/");
        }
        // An empty interface or group becomes 0 so Long.valueOf below does not fail.
        if (StringUtil.isNil(detail_interface)) {
            detail_interface = "0";
        }
        if (StringUtil.isNil(group)) {
            group = "0";
        }
        // The duplicate check runs only while the form is in ADDNEW status; saving an existing
        // record skips it.
        String statusName = ((BaseShowParameter) this.getView().getFormShowParameter()).getBillStatus().name();
        if ("ADDNEW".equalsIgnoreCase(statusName)) {
            // A duplicate must match both interface and group; an unset value is compared as 0.
            QFilter qFilter = QFilter.of("detail_interface=? and group=?", Long.valueOf(detail_interface), Long.valueOf(group));
            boolean exists = QueryServiceHelper.exists("aqap_detail_note_config", qFilter.toArray());
            if (exists) {
                this.getView().showTipNotification(ResManager.loadKDString("接口代码已存在摘要取值规则，请勿重复新增。", "DetailNoteConfigFormPlugin_2", "ebg-aqap-formplugin"));
                args.setCancel(true);
                return;
            }
        }

        // Trims the trailing separator. With no rows, field_name is left as it was.
        if (StringUtils.isNotBlank(sb.toString())) {
            this.getModel().getDataEntity().set("field_name", sb.substring(0, sb.length() - 1));
        }
        this.getModel().getDataEntity().set("bank_version", bankVersionID);
        // A new number is generated on every save or submit, including saves of existing records.
        String number = bankVersionID + "_" + ID.genStringId();
        this.getModel().getDataEntity().set("number", number);
        // Each save or submit writes status "C"; the list plugin writes "A" when modify runs.
        this.getModel().getDataEntity().set("status", "C");
    }

    /**
     * Shows the required-field notification and returns false when an entry has a blank
     * detail_field or logic.
     */
    private boolean checkValid(DynamicObject dynamicObject) {
        if (StringUtils.isBlank(dynamicObject.get("detail_field")) || StringUtils.isBlank(dynamicObject.get("logic"))) {
            this.getView().showErrorNotification(ResManager.loadKDString("请填写必录项。", "DetailNoteConfigFormPlugin_1", "ebg-aqap-formplugin"));
            return false;
        }
        return true;
    }

    @Override
    public void afterBindData(EventObject e) {
        //隐藏新增按钮
        String tenantID = RequestContext.get().getTenantId();
        boolean isHide = EBSITListPlugin.TENANT_LIST.contains(tenantID);
        // The new and save-and-new buttons are visible only for tenants in
        // EBSITListPlugin.TENANT_LIST.
        this.getView().setVisible(isHide, "bar_new", "bar_saveandnew");
    }

    @Override
    public void afterF7Select(AfterF7SelectEvent afterF7SelectEvent) {
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        BasedataEdit basedataEdit = (BasedataEdit) this.getControl("group");
        String bankVersionID = basedataEdit.getModel().getDataEntity().getString("group.number");
        this.getPageCache().put("bank_version", bankVersionID);
        ListShowParameter showParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
        List<QFilter> qFilterList = new ArrayList<>(1);
        qFilterList.add(new QFilter("number", "=", bankVersionID));
        String billFormId = showParameter.getBillFormId();
        if ("aqap_pay_interface".equalsIgnoreCase(billFormId)) {
            showParameter.getTreeFilterParameter().setQFilters(qFilterList);
            showParameter.getListFilterParameter().setFilter(new QFilter("group.number", "=", bankVersionID)
                    .and(new QFilter("biz_type.number", "=", "detail")));
        } else if ("aqap_custom_note".equalsIgnoreCase(billFormId)) {
            showParameter.getListFilterParameter().setFilter(new QFilter("bank_version.number", "=", bankVersionID));
        }
    }

    @Override
    public void registerListener(EventObject e) {
        // Both controls send their F7 events to this plugin, so beforeF7Select tells them apart by
        // bill form id.
        BasedataEdit basedataEdit = (BasedataEdit) this.getView().getControl("detail_interface");
        basedataEdit.addBeforeF7SelectListener(this);
        basedataEdit.addAfterF7SelectListener(this);

        BasedataEdit detail_fieldEdit = (BasedataEdit) this.getView().getControl("detail_field");
        detail_fieldEdit.addBeforeF7SelectListener(this);
        detail_fieldEdit.addAfterF7SelectListener(this);
    }
}
