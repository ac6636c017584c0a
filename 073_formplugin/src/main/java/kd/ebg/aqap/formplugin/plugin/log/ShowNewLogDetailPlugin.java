/*
 * Shows the stored log text for one bank-enterprise log record in a tabbed form.
 * afterCreateNewData loads the record named by the custom parameter log_id, puts its keys in the
 * page cache and the model, and opens the first tab. tabSelected reads those cached keys back,
 * queries aqap_biz_log with filters that depend on the tab, formats the entries into one text and
 * caches it under a per-tab key, so a tab is queried only once per page. registerListener must
 * attach the tab listener before any tabSelected call, and it also blanks the tab fields.
 */
package kd.ebg.aqap.formplugin.plugin.log;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.bill.IBillPlugin;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.form.container.Tab;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.logorm.LogORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.formplugin.esclient.LogInfo;
import kd.ebg.aqap.formplugin.lang.MultiLang;
import kd.ebg.aqap.formplugin.plugin.common.EbcAddBankListPlugin;
import kd.ebg.aqap.formplugin.util.StringUtil;
import kd.ebg.aqap.formplugin.util.StringUtils;
import kd.ebg.egf.common.framework.biz.BizTypeEnum;
import kd.ebg.egf.common.framework.frame.BusinessTypeUtil;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.zip.StringCompressor;

public class ShowNewLogDetailPlugin extends EbcAddBankListPlugin implements IBillPlugin, TabSelectListener {
    /**
     * Prefix for every page-cache key this plugin uses; afterCreateNewData writes and tabSelected
     * reads under the same prefixed names.
     */
    static final String EB = "eb_bankNewLogDetailPlugin_";
    /**
     * Used only by timeTranslate to turn filter dates into second-precision text.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private String ENTITY_NAME_LIST = "aqap_new_log";
    /**
     * bd_bank_version.name reads the name through the bank-version reference; afterCreateNewData
     * reads it back with that exact dotted key.
     */
    private String SELECT_ALL_PROPERTIES_LIST = "id,biz_name,account,bank_version,bank_login,logger_batch_no,logger_detail_no,dt_query,logger_bank_no,logger_type,biz_seq,bd_bank_version.name";
    /**
     * Column order matters: getBizLog reads the content by index 0 and the compression flag opname
     * by index 3.
     */
    private String SELECT_ALL_PROPERTIES_DETAIL = "log_content_tag,dt_query,biz_seq,opname";

    @Override
    public void afterCreateNewData(EventObject evt) {
        String logger_id = "";
        DynamicObject dynamicObject = null;
        String bankVersion = null;
        // Custom params come from whoever opened this form; without a log_id entry the method
        // returns at once, so nothing is cached and the first tab is not activated.
        Map<String, Object> params = this.getView().getFormShowParameter().getCustomParams();//获取参数
        if (params != null) {
            Object log_id = params.get("log_id");
            if (log_id == null) {
                return;
            }
            logger_id = params.get("log_id").toString();
            // log_id must be numeric text, since Long.parseLong throws NumberFormatException
            // otherwise.
            QFilter filter = QFilter.of("id=?", Long.parseLong(logger_id));
            dynamicObject = BusinessDataServiceHelper.loadSingle(ENTITY_NAME_LIST, SELECT_ALL_PROPERTIES_LIST, filter.toArray());
            // bankVersion stays null when no record matches the id.
            bankVersion = dynamicObject != null ? dynamicObject.getString("bd_bank_version.name") : null;
        }
        // Maps each business type number to its display name; if two rows share a number, the
        // later row wins.
        DynamicObjectCollection dType = QueryServiceHelper.query("aqap_business_type", "id,number,name", null);
        Map<String, String> businessType = new HashMap<>(1);
        for (int i = 0; i < dType.size(); i++) {
            DynamicObject object = (DynamicObject) dType.get(i);
            businessType.put(object.getString("number"), object.getString("name"));
        }

        // Only a found record fills the cache; otherwise tabSelected later queries with null keys.
        if (dynamicObject != null) {
            this.getPageCache().put(EB + "logger_bank_no", dynamicObject.getString("logger_bank_no"));
            this.getPageCache().put(EB + "logger_batch_no", dynamicObject.getString("logger_batch_no"));
            this.getPageCache().put(EB + "logger_detail_no", dynamicObject.getString("logger_detail_no"));
            // The cache keeps the raw biz_name code, which tabSelected needs for its queries,
            // while the model below shows the translated name.
            this.getPageCache().put(EB + "biz_name", dynamicObject.getString("biz_name"));
            this.getPageCache().put(EB + "account", dynamicObject.getString("account"));
            this.getPageCache().put(EB + "bank_version", bankVersion);
            this.getPageCache().put(EB + "traceid", dynamicObject.getString("biz_seq"));
            // Cached as a string for the page cache; the model gets the Date value of the same
            // field.
            this.getPageCache().put(EB + "log_time", dynamicObject.getString("dt_query"));
            this.getModel().setValue("traceid", dynamicObject.getString("biz_seq"));
            this.getModel().setValue("account", dynamicObject.getString("account"));
            this.getModel().setValue("logger_batch_no", dynamicObject.getString("logger_batch_no"));
            this.getModel().setValue("logger_detail_no", dynamicObject.getString("logger_detail_no"));
            this.getModel().setValue("log_time", dynamicObject.getDate("dt_query"));
            this.getModel().setValue("bank_version", bankVersion);
            // A biz_name code with no matching business type number shows as null.
            this.getModel().setValue("biz_name", businessType.get(dynamicObject.getString("biz_name")));
        }

        Tab tab = this.getView().getControl("tabap");
        tab.activeTab("tabpageap1");

    }

    @Override
    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
        // Each filter is classified by property prefix: bank version, business type, or else
        // treated as a date range.
        FilterParameter filters = args.getFilterParameter();
        List<QFilter> qList = filters.getQFilters();
        String bankVersionId = "";
        String bizType = "";
        String startDateTime = "";
        String endDateTime = "";
        for (QFilter filter : qList) {
            if (filter.getProperty().startsWith("bd_bank_version")) {
                // Filter values are ids; getBankVersionID turns the id into the bank number.
                bankVersionId = getBankVersionID(String.valueOf(filter.getValue()));
            } else if (filter.getProperty().startsWith("bd_biz_name")) {
                bizType = getBizType(String.valueOf(filter.getValue()));
            } else {
                // Any other filter is taken as a date range: its own value is the start and the
                // value of its first nested filter is the end, so both must be Date values or the
                // cast in timeTranslate fails.
                startDateTime = timeTranslate(filter.getValue());
                endDateTime = timeTranslate(((QFilter.QFilterNest) filter.getNests(true).get(0)).getFilter().getValue());
            }
        }

    }

    private String timeTranslate(Object dateStr) {
        // Throws ClassCastException if the value is not a java.util.Date.
        Date time = (Date) dateStr;
        String timeFormat = sdf.format(time);
        return timeFormat;
    }

    private String getBankVersionID(String seqId) {
        String bankVersionId = "";
        String entityName = "aqap_bank";
        String selectFields = "number";
        // seqId must parse as a long; the result is the number of the aqap_bank row with that id.
        QFilter filter = QFilter.of("ID=?", Long.parseLong(seqId));
        DynamicObjectCollection collections = QueryServiceHelper.query(entityName, selectFields, filter.toArray());
        // Returns "" unless exactly one row matches.
        if (collections.size() == 1) {
            bankVersionId = ((DynamicObject) collections.get(0)).getString(0);
        }
        return bankVersionId;
    }

    private String getBizType(String seqId) {
        String bizType = "";
        String entityName = "aqap_business_type";
        String selectFields = "number";
        // Same lookup as getBankVersionID but against aqap_business_type.
        QFilter filter = QFilter.of("ID=?", Long.parseLong(seqId));
        DynamicObjectCollection collections = QueryServiceHelper.query(entityName, selectFields, filter.toArray());
        if (collections.size() == 1) {
            bizType = ((DynamicObject) collections.get(0)).getString(0);
        }
        return bizType;
    }

    private String formatView(List<LogInfo> logInfos, String bizName, String logType) {
        // Substitutes an explanatory tip only when no entries were found and the business type
        // does not keep business logs; every other case formats the entries normally.
        BizTypeEnum bizTypeEnum = BizTypeEnum.getBizTypeEnumByName(bizName);
        if (CollectionUtil.isEmpty(logInfos) && !bizTypeEnum.isNeedBizLog()) {
            // logType decides the tip: "bussiness_bank" gets the bank tip, "bussiness_response"
            // the response tip, anything else the normal empty-data text.
            if ("bussiness_bank".equalsIgnoreCase(logType)) {
                return getBusinessBankTips(bizTypeEnum);
            } else if ("bussiness_response".equalsIgnoreCase(logType)) {
                return getBusinessResponseTips(bizTypeEnum);
            } else {
                return formatView(logInfos);
            }
        }
        return formatView(logInfos);
    }


    private String formatView(List<LogInfo> logInfos) {
        StringBuilder stringBuilder = new StringBuilder();
        // Each entry becomes one CRLF-terminated line, so entries "a" and null give "a\r\n-\r\n".
        if (logInfos != null) {
            for (LogInfo info : logInfos) {
                stringBuilder.append(transFormat(info.getMessage()));
                stringBuilder.append("\r\n");
            }
            // With at least one entry the builder always holds a line break, so this empty check
            // only fires for an empty list.
            if (StringUtils.isEmpty(stringBuilder.toString())) {
                return MultiLang.getDataEmptyTip();
            }
            // Size is counted in UTF-8 bytes, not characters; a Chinese character takes three
            // bytes, so about 341,334 of them exceed the 1,024,000-byte limit and the tip replaces
            // the whole text.
            int length = stringBuilder.toString().getBytes(StandardCharsets.UTF_8).length;
            if (length > 1024000) {
                String tips = ResManager.loadKDString("当前日志数据超过1MB，为避免页面加载出现卡顿，请点击左上角下载日志按钮，下载附件查看相关日志。", "ShowNewLogDetailPlugin_5", "ebg-" +
                        "aqap-formplugin", new Object[]{});
                return tips;
            }
            return stringBuilder.toString();

        } else {
            return MultiLang.getDataEmptyTip();
        }
    }

    private String formatViewSimple(List<LogInfo> logInfos, String bizName, String logType) {
        // Same tip selection as the three-argument formatView, but falling back to
        // formatViewSimple; the two formatters' bodies match in the shown code.
        BizTypeEnum bizTypeEnum = BizTypeEnum.getBizTypeEnumByName(bizName);
        if (CollectionUtil.isEmpty(logInfos) && !bizTypeEnum.isNeedBizLog()) {
            if ("bussiness_bank".equalsIgnoreCase(logType)) {
                return getBusinessBankTips(bizTypeEnum);
            } else if ("bussiness_response".equalsIgnoreCase(logType)) {
                return getBusinessResponseTips(bizTypeEnum);
            } else {
                return formatViewSimple(logInfos);
            }
        }
        return formatViewSimple(logInfos);
    }

    //不记录 银行业务日志
    private String getBusinessBankTips(BizTypeEnum bizTypeEnum) {
        if (bizTypeEnum.isNeedBizLog()) {
            return MultiLang.getDataEmptyTip();
        }
        String tips_business_bank = ResManager.loadKDString("不记录银行业务日志，如有需要请在银行前置机进行查看，或前往银企交易明细查询页面，点击联机查询后可查看。", "ShowNewLogDetailPlugin_1", "ebg-aqap-formplugin", new Object[]{});
        // DETAIL gets the longer tip that also points to the online query page; every other type
        // gets the short one.
        if (bizTypeEnum != BizTypeEnum.DETAIL) {
            tips_business_bank = ResManager.loadKDString("不记录银行业务日志。", "ShowNewLogDetailPlugin_3", "ebg-aqap-formplugin", new Object[]{});
        }
        return tips_business_bank;
    }


    //不记录 银企响应业务日志
    private String getBusinessResponseTips(BizTypeEnum bizTypeEnum) {
        if (bizTypeEnum.isNeedBizLog()) {
            return MultiLang.getDataEmptyTip();
        }
        String tips_business_response = ResManager.loadKDString("不记录银企响应业务日志，如有需要请在银企互联日志进行查看，或前往银企交易明细查询页面，点击联机查询后可查看。", "ShowNewLogDetailPlugin_2", "ebg-aqap-formplugin", new Object[]{});
        // As for the bank tip, only DETAIL mentions the online query page.
        if (bizTypeEnum != BizTypeEnum.DETAIL) {
            tips_business_response = ResManager.loadKDString("不记录银企响应业务日志，如有需要请在银企互联日志进行查看。", "ShowNewLogDetailPlugin_4", "ebg-aqap-formplugin", new Object[]{});
        }
        return tips_business_response;
    }

    private String formatViewSimple(List<LogInfo> logInfos) {
        StringBuilder stringBuilder = new StringBuilder();
        if (logInfos != null) {
            for (LogInfo info : logInfos) {
                stringBuilder.append(transFormat(info.getMessage()));
                stringBuilder.append("\r\n");
            }
            if (StringUtils.isEmpty(stringBuilder.toString())) {
                return MultiLang.getDataEmptyTip();
            }
            int length = stringBuilder.toString().getBytes(StandardCharsets.UTF_8).length;
            if (length > 1024000) {
                String tips = ResManager.loadKDString("当前日志数据超过1MB，为避免页面加载出现卡顿，请点击左上角下载日志按钮，下载附件查看相关日志。", "ShowNewLogDetailPlugin_5", "ebg-" +
                        "aqap-formplugin", new Object[]{});
                return tips;
            }
            return stringBuilder.toString();
        }
        return MultiLang.getDataEmptyTip();
    }

    private String transFormat(String str) {
        // Blank or null messages become "-" so each entry still takes a visible line.
        if (StringUtil.isNil(str)) {
            return "-";
        }
        return str;
    }

    /**
     * 取出相应日志
     */
    public List<LogInfo> getBizLog(String logger_batch_no, String logger_detail_no, String logger_bank_no, String bussiness_type, String bizName) {
        LogORM logORM = LogORM.create();
        List<QFilter> list = new ArrayList<>(1);
        // The batch number filter is always added, even when the value is null; the other filters
        // are added only for non-empty values, and all are combined with AND.
        QFilter filter = QFilter.of("logger_batch_no = ?", logger_batch_no);
        list.add(filter);
        if (StringUtils.isNotEmpty(logger_detail_no)) {
            QFilter filter1 = QFilter.of("logger_detail_no = ?", logger_detail_no);
            list.add(filter1);
        }
        if (StringUtils.isNotEmpty(logger_bank_no)) {
            QFilter filter1 = QFilter.of("logger_bank_no = ?", logger_bank_no);
            list.add(filter1);
        }
        if (StringUtils.isNotEmpty(bussiness_type)) {
            QFilter filter1 = QFilter.of("logger_type = ?", bussiness_type);
            list.add(filter1);
        }

        if (StringUtils.isNotEmpty(bizName)) {
            QFilter filter1 = QFilter.of("biz_name = ?", bizName);
            list.add(filter1);
        }
        list.toArray(new QFilter[list.size()]);

        // Reads at most 10000 rows from offset 0, sorted by biz_seq and then dt_query;
        // try-with-resources closes the DataSet when the loop ends.
        try (DataSet ds = logORM.queryDataSet("aqap_biz_log", SELECT_ALL_PROPERTIES_DETAIL, list.toArray(new QFilter[list.size()]),
                10000, 0).orderBy(new String[]{"biz_seq asc", "dt_query asc"})) {

            List<LogInfo> logInfoList = new ArrayList<>(1);
            while (ds.hasNext()) {
                Row row = ds.next();
                LogInfo info = new LogInfo();
                String msg = row.get(0).toString();
                info.setMessage(msg);
                // opname 为 "1" 时日志内容为压缩存储，需解压
                if (!ObjectUtils.isEmpty(row.get(3)) && "1".equals(row.get(3).toString())) {
                    // If decompression throws, the entry keeps the stored text that was already
                    // set.
                    try {
                        msg = StringCompressor.decompressString(msg);
                        info.setMessage(msg);
                    } catch (Exception ex) {

                    }
                }
                logInfoList.add(info);
            }
            return logInfoList;
        }
    }

    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {
        String subTabKey = tabSelectEvent.getTabKey();

        // These values were cached by afterCreateNewData and are null if no record was loaded.
        String logger_bank_no = this.getPageCache().get(EB + "logger_bank_no");
        String logger_batch_no = this.getPageCache().get(EB + "logger_batch_no");
        String logger_detail_no = this.getPageCache().get(EB + "logger_detail_no");
        String biz_name = this.getPageCache().get(EB + "biz_name");
        List<LogInfo> logInfos = null;
        if (StringUtils.equals(subTabKey, "tabpageap1")) {
            String bussiness_request = this.getPageCache().get(EB + "bussiness_request");
            // The formatted text is built once and cached; later selections of the same tab reuse
            // it without a query.
            if (StringUtils.isEmpty(bussiness_request)) {
                // For synchronous businesses the request is matched by batch, bank number and
                // business name, leaving out the detail number; other businesses use batch, detail
                // and bank numbers.
                if (BusinessTypeUtil.INSTANCE.isSynBusiness(biz_name)) {
                    logInfos = getBizLog(logger_batch_no, null, logger_bank_no, "bussiness_request", biz_name);
                } else {
                    logInfos = getBizLog(logger_batch_no, logger_detail_no, logger_bank_no, "bussiness_request", null);
                }
                // The request tab uses the plain formatter, so an empty result never shows a
                // no-log tip.
                bussiness_request = formatViewSimple(logInfos);
                this.getPageCache().put(EB + "bussiness_request", bussiness_request);
            }
            setSelectedTabValue(LogTabEnum.BUSINESS_REQUEST, bussiness_request);
        } else if (StringUtils.equals(subTabKey, "tabpageap2")) {
            String bussiness_response = this.getPageCache().get(EB + "bussiness_response");
            if (StringUtils.isEmpty(bussiness_response)) {
                if (BusinessTypeUtil.INSTANCE.isSynBusiness(biz_name)) {
                    logInfos = getBizLog(logger_batch_no, null, logger_bank_no, "bussiness_response", biz_name);
                } else {
                    // Unlike the request tab, the response query never filters by detail number.
                    logInfos = getBizLog(logger_batch_no, null, logger_bank_no, "bussiness_response", null);
                }
                bussiness_response = formatViewSimple(logInfos, biz_name, "bussiness_response");
                this.getPageCache().put(EB + "bussiness_response", bussiness_response);
            }
            setSelectedTabValue(LogTabEnum.BUSINESS_RESPONSE, bussiness_response);
        } else if (StringUtils.equals(subTabKey, "tabpageap3")) {
            String bank_log = this.getPageCache().get(EB + "bank_log");
            if (StringUtils.isEmpty(bank_log)) {
                // The bank tab filters by detail number and shows the bank tip when the business
                // type keeps no business logs.
                logInfos = getBizLog(logger_batch_no, logger_detail_no, logger_bank_no, "bussiness_bank", null);
                bank_log = formatView(logInfos, biz_name, "bussiness_bank");
                this.getPageCache().put(EB + "bank_log", bank_log);
            }
            setSelectedTabValue(LogTabEnum.BANK_LOG, bank_log);
        } else if (StringUtils.equals(subTabKey, "tabpageap4")) {
            String other_log = this.getPageCache().get(EB + "other_log");
            if (StringUtils.isEmpty(other_log)) {
                // Process logs are matched by batch and bank number only.
                logInfos = getBizLog(logger_batch_no, null, logger_bank_no, "bussiness_process", null);
                other_log = formatView(logInfos);
                this.getPageCache().put(EB + "other_log", other_log);
            }
            setSelectedTabValue(LogTabEnum.OTHER_LOG, other_log);
        } else if (StringUtils.equals(subTabKey, "tabpageap5")) {
            String bussiness_request_pay = this.getPageCache().get(EB + "bussiness_request_pay");
            if (StringUtils.isEmpty(bussiness_request_pay)) {
                // Tabs 5 to 8 drop the bank number and filter biz_name by the business type that
                // getBussiness maps from the cached business name.
                logInfos = getBizLog(logger_batch_no, null, null, "bussiness_request", getBussiness(biz_name));
                bussiness_request_pay = formatView(logInfos);
                this.getPageCache().put(EB + "bussiness_request_pay", bussiness_request_pay);
            }
            setSelectedTabValue(LogTabEnum.BUSINESS_REQUEST_PAY, bussiness_request_pay);
        } else if (StringUtils.equals(subTabKey, "tabpageap6")) {
            String bussiness_response_pay = this.getPageCache().get(EB + "bussiness_response_pay");
            if (StringUtils.isEmpty(bussiness_response_pay)) {
                logInfos = getBizLog(logger_batch_no, null, null, "bussiness_response", getBussiness(biz_name));
                bussiness_response_pay = formatView(logInfos, biz_name, "bussiness_response");
                this.getPageCache().put(EB + "bussiness_response_pay", bussiness_response_pay);
            }
            setSelectedTabValue(LogTabEnum.BUSINESS_RESPONSE_PAY, bussiness_response_pay);
        } else if (StringUtils.equals(subTabKey, "tabpageap7")) {
            String bank_log_pay = this.getPageCache().get(EB + "bank_log_pay");
            if (StringUtils.isEmpty(bank_log_pay)) {
                // Only this pay tab also filters by detail number.
                logInfos = getBizLog(logger_batch_no, logger_detail_no, null, "bussiness_bank", getBussiness(biz_name));
                bank_log_pay = formatView(logInfos, biz_name, "bussiness_bank");
                this.getPageCache().put(EB + "bank_log_pay", bank_log_pay);
            }
            setSelectedTabValue(LogTabEnum.BANK_LOG_PAY, bank_log_pay);
        } else if (StringUtils.equals(subTabKey, "tabpageap8")) {
            String other_log_pay = this.getPageCache().get(EB + "other_log_pay");
            if (StringUtils.isEmpty(other_log_pay)) {
                logInfos = getBizLog(logger_batch_no, null, null, "bussiness_process", getBussiness(biz_name));
                other_log_pay = formatView(logInfos);
                this.getPageCache().put(EB + "other_log_pay", other_log_pay);
            }
            setSelectedTabValue(LogTabEnum.OTHER_LOG_PAY, other_log_pay);
        }
    }

    private void setSelectedTabValue(LogTabEnum logTabEnum, String logContent) {
        // A null content clears the field; otherwise the same 1,024,000-byte UTF-8 limit as the
        // formatters decides between the text and the download tip.
        if (logContent != null) {
            int length = logContent.getBytes(StandardCharsets.UTF_8).length;
            if (length > 1024000) {
                String tips = ResManager.loadKDString("当前日志数据超过1MB，为避免页面加载出现卡顿，请点击左上角下载日志按钮，下载附件查看相关日志。", "ShowNewLogDetailPlugin_5", "ebg-" +
                        "aqap-formplugin", new Object[]{});
                this.getModel().setValue(logTabEnum.getTabName(), tips);
            } else {
                this.getModel().setValue(logTabEnum.getTabName(), logContent);
            }
        } else {
            this.getModel().setValue(logTabEnum.getTabName(), "");
        }
    }

    private void clearTabCacheValue() {
        // Writes model fields only; page-cache entries are left as they are.
        String entityID = this.getView().getEntityId();
        boolean isFromLogDetailQuery = "aqap_log_detail_query".equals(entityID);
        for (LogTabEnum logTabEnum : LogTabEnum.values()) {
            // On the aqap_log_detail_query form every tab field is blanked; on other forms, tabs
            // flagged isLog_detail_query keep their values.
            if (isFromLogDetailQuery) {
                this.getModel().setValue(logTabEnum.getTabName(), "");
            } else {
                if (!logTabEnum.isLog_detail_query()) {
                    this.getModel().setValue(logTabEnum.getTabName(), "");
                }
            }
        }
    }

    @Override
    public void registerListener(EventObject e) {
        // Without this listener tabSelected never runs and no tab shows log text.
        Tab tab = this.getView().getControl("tabap");
        tab.addTabSelectListener(this);
        clearTabCacheValue();
    }

    /**
     * Maps a business name to the business type value used as the biz_name filter by the pay tabs.
     */
    public static String getBussiness(String bizName) {
        return BusinessTypeUtil.INSTANCE.getBusinessType(bizName);
    }
}
