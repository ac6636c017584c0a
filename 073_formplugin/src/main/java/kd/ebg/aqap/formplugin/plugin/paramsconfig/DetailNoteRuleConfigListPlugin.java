/*
 * Runs the list page for detail-note value configs (aqap_detail_note_config). Before the list data
 * is built, it creates and saves a config for each bank version that has detail_note_select_detail
 * properties but no config yet. Before an operation runs, it logs certain operations as features
 * and writes the selected records' status. For export_ksql it builds an insert script over four
 * tables for one selected record and opens it as a download URL. Which toolbar items are visible
 * depends on the current tenant.
 */
package kd.ebg.aqap.formplugin.plugin.paramsconfig;

import com.google.common.collect.Lists;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.cache.CacheFactory;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DBRoute;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.sqlscript.PreInsDataScriptBuilder;
import kd.ebg.aqap.formplugin.plugin.common.EbcAddBankListPlugin;
import kd.ebg.egf.common.log.EBGLogger;

import org.apache.commons.lang3.StringUtils;

public class DetailNoteRuleConfigListPlugin extends EbcAddBankListPlugin {


    /**
     * Tenant ids for which the new, delete and related toolbar items are shown.
     */
    public static List<String> TENANT_LIST = Arrays.asList("tenant_feature_sit_fi_test", "tenant_devfi_dev");

    EBGLogger log = EBGLogger.getInstance().getLogger(DetailNoteRuleConfigListPlugin.class);

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        //隐藏新增按钮
        String tenantID = RequestContext.get().getTenantId();
        boolean isHide = TENANT_LIST.contains(tenantID);
        // The flag is passed as the visibility, so these items are visible only for tenants in
        // TENANT_LIST and hidden for every other tenant.
        getView().setVisible(isHide, "tblnew", "baritemap1", "tbldel", "tblnamehistory");

        // The SQL export button appears for exactly one tenant id.
        getView().setVisible("tenant_devfi_dev".equals(tenantID), "export_ksql");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // A parent plugin may already have cancelled the operation; returning here keeps the
        // status updates and the export below from running.
        if (args.isCancel()) {
            return;
        }
        ListSelectedRowCollection listSelectedData = args.getListSelectedData();
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        // Delete and export_ksql are not recorded as features; only these four keys are.
        if ("new".equals(operateKey) ||
                "modify".equals(operateKey) ||
                "enable".equals(operateKey) ||
                "disable".equalsIgnoreCase(operateKey)) {
            // 记录parmFeature功能点
            this.log.monitorFeature("sk_2024_037_013", "aqap_detail_note_config", operateKey, "DetailNoteRuleConfigListPlugin");
        }
        // Only the first selected row is used, so at least one row must be selected. Its status is
        // set to "A" and saved here, before the operation itself runs.
        if ("modify".equalsIgnoreCase(formOperate.getOperateKey())) {
            // 编辑监听
            ListSelectedRow s = args.getListSelectedData().get(0);
            Object pk = s.getPrimaryKeyValue();
            DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(pk, "aqap_detail_note_config");
            if (dynamicObject != null) {
                dynamicObject.set("status", "A");
                SaveServiceHelper.update(dynamicObject);
            }
        } else if ("disable".equalsIgnoreCase(formOperate.getOperateKey()) || "enable".equalsIgnoreCase(formOperate.getOperateKey()) || "delete".equalsIgnoreCase(formOperate.getOperateKey())) {
            // 禁用、启用、删除监听
            for (ListSelectedRow s : args.getListSelectedData()) {
                Object pk = s.getPrimaryKeyValue();
                DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(pk, "aqap_detail_note_config");
                if (dynamicObject != null) {
                    // Each selected row is loaded and saved on its own. Disable writes "C"; enable
                    // and delete both write "A".
                    dynamicObject.set("status", "disable".equalsIgnoreCase(formOperate.getOperateKey()) ? "C" : "A");
                    SaveServiceHelper.update(dynamicObject);
                }
            }
        } else if ("export_ksql".equalsIgnoreCase(operateKey)) {
            // Only single-record export is supported.
            if (listSelectedData.size() > 1) {
                this.getView().showErrorNotification(ResManager.loadKDString("不支持导出多条记录", "", ""));
                return;
            }
            ListSelectedRow listSelectedRow = listSelectedData.get(0);
            listSelectedRow.getBillStatus();
            Object[] pkids = listSelectedData.getPrimaryKeyValues();
            Map<Object, DynamicObject> objectDynamicObjectMap = BusinessDataServiceHelper.loadFromCache(pkids, "aqap_detail_note_config");
            List<String> bankVersionList = new ArrayList<>(16);
            Iterator<DynamicObject> iterator = objectDynamicObjectMap.values().iterator();
            while (iterator.hasNext()) {
                DynamicObject dynamicObject = iterator.next();
                // The config's group id is the bank version id that filters the custom-note tables
                // below; with one selected row the list holds one id.
                long group = dynamicObject.getLong("group.id");
                bankVersionList.add(String.valueOf(group));
            }
            StringBuilder sql = new StringBuilder();
            // Collects the ids of custom notes bound to that bank version, which later filter
            // their multilingual rows.
            Map<Object, DynamicObject> collection = BusinessDataServiceHelper.loadFromCache("aqap_custom_note", "ID", QFilter.of("BANK_VERSION = ?", Long.parseLong(bankVersionList.get(0))).toArray());
            List<String> customIdList = new ArrayList<>(16);
            Iterator<DynamicObject> dynamicObjectIterator = collection.values().iterator();
            while (dynamicObjectIterator.hasNext()) {
                DynamicObject dynamicObject = dynamicObjectIterator.next();
                customIdList.add(String.valueOf(dynamicObject.getLong("id")));
            }

            // 自定义摘要
            String costomNoteSelect = "FID,FNUMBER,FNAME,FSTATUS,FCREATORID,FMODIFIERID,FENABLE,FCREATETIME,FMODIFYTIME,FMASTERID,FBANK_VERSION";
            String costomNoteWhere = "FBANK_VERSION IN (" + String.join(",", bankVersionList) + ")";
            PreInsDataScriptBuilder builder = new PreInsDataScriptBuilder();
            // Each genInsertSQLScript result carries the script under "sql". Sections are appended
            // in this order, separated by CRLF: custom notes, their names, the config header and
            // its rule entries.
            Map<String, Object> customMap = builder.genInsertSQLScript(new DBRoute("ebg"), "T_AQAP_CUSTOM_NOTE", costomNoteSelect, costomNoteWhere, null, null);
            sql.append(customMap.get("sql"));
            sql.append("\r\n");

            // 自定义摘要多语言
            String costomNoteLSelect = "FPKID,FID,FLOCALEID,FNAME";
            // Only the zh_CN name rows are exported.
            String costomNoteLWhere = "FID IN (" + String.join(",", customIdList) + ") AND FLOCALEID = 'zh_CN'";
            Map<String, Object> customLMap = builder.genInsertSQLScript(new DBRoute("ebg"), "T_AQAP_CUSTOM_NOTE_L", costomNoteLSelect, costomNoteLWhere, null, null);
            sql.append(customLMap.get("sql"));
            sql.append("\r\n");

            // 明细摘要取值配置表
            String detailNoteConfigSelect = "FID,FNUMBER,FNAME,FSTATUS,FCREATORID,FMODIFIERID,FENABLE,FCREATETIME,FMODIFYTIME,FMASTERID,FGROUPID,FDETAIL_INTERFACE,FBANK_VERSION,FFIELD_NAME";
            // The header and entry tables are both filtered by the selected row's primary key.
            String detailNoteConfigSelectWhere = "FID IN (" + listSelectedRow.getPrimaryKeyValue() + ")";
            Map<String, Object> detailNoteMap = builder.genInsertSQLScript(new DBRoute("ebg"), "T_AQAP_DETAIL_NOTE_CONFIG", detailNoteConfigSelect, detailNoteConfigSelectWhere, null, null);
            sql.append(detailNoteMap.get("sql"));
            sql.append("\r\n");

            // 明细摘要取值配置表-明细字段
            String detailNoteRuleSelect = "FID,FENTRYID,FSEQ,FDETAIL_FIELD,FLOGIC";
            String detailNoteRuleWhere = "FID IN (" + listSelectedRow.getPrimaryKeyValue() + ")";
            Map<String, Object> detailNoteRuleMap = builder.genInsertSQLScript(new DBRoute("ebg"), "T_AQAP_DETAIL_NOTE_RULE", detailNoteRuleSelect, detailNoteRuleWhere, null, null);
            sql.append(detailNoteRuleMap.get("sql"));
            sql.append("\r\n");
            // The script is stored as UTF-8 bytes in the temp file cache, with 5000 as the timeout
            // argument, and the returned URL is opened for download.
            String url = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl("kd_X.X.X_detail_note_config.sql", sql.toString().getBytes(StandardCharsets.UTF_8), 5000);
            this.getView().openUrl(url);
        }
    }

    /**
     * Collects the bank_version of every existing config. It then takes the object_ids of
     * detail_note_select properties, loads their detail_note_select_detail properties, and saves a
     * new config for each one whose object_id has no config. Because the set is not updated inside
     * the loop, two properties with the same object_id each create a record. This runs on every
     * list load.
     */
    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        Set<String> bankVersion = new HashSet<>();
        DynamicObjectCollection dynamicObjectCollection = QueryServiceHelper.query("aqap_detail_note_config", "bank_version", null);
        dynamicObjectCollection.forEach(aqap_detail_note_config -> {
            bankVersion.add(aqap_detail_note_config.getString("bank_version"));
        });
        DynamicObjectCollection detailNoteConfigs = getDetailNoteConfig();
        List<String> bankList = Lists.newArrayList();
        detailNoteConfigs.forEach(detailNoteConfig -> {
            bankList.add(detailNoteConfig.getString("object_id"));
        });
        DynamicObjectCollection detailNoteDetailConfigs = getDetailNoteDetailConfig(bankList);
        detailNoteDetailConfigs.forEach(detailNoteDetailConfig -> {
            String attr_value = detailNoteDetailConfig.getString("attr_value");
            String object_id = detailNoteDetailConfig.getString("object_id");
            if (!bankVersion.contains(object_id)) {
                DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject("aqap_detail_note_config");
                DynamicObjectCollection aqap_detail_note_rule = dynamicObject.getDynamicObjectCollection("aqap_detail_note_rule");
                DynamicObjectType dynamicObjectType = aqap_detail_note_rule.getDynamicObjectType();
                // The same generated id serves as both id and masterid.
                long fid = ID.genLongId();
                dynamicObject.set("id", fid);

                // New records start with status "C" and enable "1". These are the same values
                // getAvailableBankVersionDatas requires of banks.
                dynamicObject.set("status", "C");
                dynamicObject.set("creator", RequestContext.get().getCurrUserId());
                dynamicObject.set("modifier", RequestContext.get().getCurrUserId());
                dynamicObject.set("enable", "1");
                Date insertTime = Date.from(LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant());
                dynamicObject.set("createtime", insertTime);
                dynamicObject.set("modifytime", insertTime);
                dynamicObject.set("masterid", fid);


                // The group is the aqap_bank whose number equals object_id; if no bank matches,
                // group stays unset.
                DynamicObject data = BusinessDataServiceHelper.loadSingle("aqap_bank", "id, number", new QFilter[]{new QFilter("number", "=", object_id)});
                if (data != null) {
                    dynamicObject.set("group", data.getLong("id"));
                }
                dynamicObject.set("bank_version", object_id);

                List<Map<String, String>> lists = Lists.newArrayList();
                if (StringUtils.isNotBlank(attr_value)) {
                    // attr_value is a JSON array of maps with keys field, id and logic. A blank
                    // value yields no rule entries.
                    lists = SerializationUtils.fromJsonStringToList(attr_value, Map.class);
                }
                StringBuilder fieldName = new StringBuilder();
                // The separator follows each item's own logic. For example, [{field:A, logic:and},
                // {field:B, logic:or}] builds "A,B/", which is trimmed to "A,B".
                for (int i = 0; i < lists.size(); i++) {
                    Map<String, String> configMap = lists.get(i);
                    String field = configMap.get("field");
                    String id = configMap.get("id");
                    String logic = configMap.get("logic");
                    String append = ",";
                    if (logic.equalsIgnoreCase("or")) {
                        append = "/";
                    }
                    fieldName.append(field).append(append);

                    DynamicObject entity = new DynamicObject(dynamicObjectType);
                    entity.set("id", ID.genLongId());
                    entity.set("detail_field", fid);
                    entity.set("seq", i + 1);
                    // The entry's detail_field holds the map's id; this assignment replaces the
                    // one two lines above.
                    entity.set("detail_field", id);
                    entity.set("logic", logic);
                    aqap_detail_note_rule.add(i, entity);
                }

                // Removes the trailing separator. With no items, field_name becomes a single
                // space.
                if (StringUtils.isNotBlank(fieldName.toString())) {
                    dynamicObject.set("field_name", fieldName.substring(0, fieldName.length() - 1));
                } else {
                    dynamicObject.set("field_name", " ");
                }
                // Numbers follow the pattern bank version + "_" + generated id, the same pattern
                // DetailNoteRuleConfigPlugin uses on save.
                String number = object_id + "_" + ID.genStringId();
                dynamicObject.set("number", number);
                SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
            }
        });
        // Called after the saves, so the list query built by the parent includes the new records.
        super.beforeCreateListDataProvider(args);
    }

    /**
     * Returns detail_note_select_detail properties limited to the given object_ids; their
     * attr_value holds the rule JSON.
     */
    private DynamicObjectCollection getDetailNoteDetailConfig(List<String> bankList) {
        QFilter qFilter = QFilter.of("attr_key=?", new Object[]{"detail_note_select_detail"});
        qFilter.and(new QFilter("object_id", "in", bankList));
        return QueryServiceHelper.query("aqap_object_properties", "id, attr_key, attr_value, object_id", qFilter.toArray());
    }

    /**
     * 获取自动抓取备注
     *
     * @return DynamicObjectCollection
     */
    DynamicObjectCollection getDetailNoteConfig() {
        // object_id of these properties is the bank version number used to look up the detail
        // properties.
        QFilter qFilter = QFilter.of("attr_key=?", new Object[]{"detail_note_select"});
        return QueryServiceHelper.query("aqap_object_properties", "id, attr_key, attr_value, object_id", qFilter.toArray());
    }

    /**
     * Returns banks with status "C" and enable "1".
     */
    DynamicObjectCollection getAvailableBankVersionDatas() {
        QFilter qFilter = QFilter.of("status=? and enable=?", new Object[]{"C", "1"});
        return QueryServiceHelper.query("aqap_bank", "id, number, name, bank_name, status, enable,note_status", qFilter.toArray());
    }

}
