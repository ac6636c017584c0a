/*
 * Builds a list page of per-login busy statistics from request records, filtered by bank version,
 * bank login and one day, and served through a custom in-memory data provider. filterContainerInit
 * fills the bank version and bank login combo columns, and filterContainerSearchClick writes the
 * chosen values and time range into the page cache. setFilter keeps the remaining list filters in
 * rowQFilter. beforeCreateListDataProvider reads the cache to load statistics, narrows them by
 * selection and day, and installs a provider that pages and row-filters them. beforeDoOperation
 * opens a chart form or inserts generated records, using the same cached selection.
 */
package kd.ebg.aqap.formplugin.plugin.banklogin;

import com.google.common.collect.Maps;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Input;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.RowMetaFactory;
import kd.bos.algo.input.CollectionInput;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.SearchClickEvent;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.id.ID;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.plugin.baseplugin.CompareEnum;
import kd.ebg.aqap.formplugin.plugin.util.ShowPageUtil;
import kd.ebg.aqap.formplugin.pojo.bizinfo.BankVersionInfo;
import kd.ebg.aqap.formplugin.service.info.InfoService;
import kd.ebg.aqap.formplugin.util.CosmicDateUtil;
import kd.ebg.aqap.formplugin.util.StringUtil;
import kd.ebg.aqap.formplugin.util.StringUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.model.bank.login.BankLogin;
import kd.ebg.egf.common.model.monitor.LoginBusyMonitorInfo;
import kd.ebg.egf.common.model.monitor.LoginMonitorStatisticInfo;
import kd.ebg.egf.common.model.monitor.MonitorRequestInfo;
import kd.ebg.egf.common.repository.bank.login.BankLoginRepository;
import kd.ebg.egf.common.repository.monitor.BankReqRecordRepository;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.datetime.DateUtil;

/**
 * State passes between callbacks through the page cache and two fields, so the search, init and
 * data-provider callbacks depend on each other's cache keys, such as selectedBankId,
 * selectedBankLoginId, startDateTime and endDateTime.
 */
public class BankLoginBusyMonitor extends AbstractListPlugin {
    private BankReqRecordRepository bankReqRecordRepository = SpringContextUtil.getBean(BankReqRecordRepository.class);

    private BankLoginRepository bankLoginRepository = SpringContextUtil.getBean(BankLoginRepository.class);

    /**
     * Set on each filterContainerInit call so that filterContainerSearchClick can rebuild the
     * combo columns later with the same arguments; a search before any init would pass null here.
     */
    private FilterContainerInitArgs initArgs;
    /**
     * Page cache flag that is set to "YES" once a bank version default has been chosen, so later
     * rebuilds keep the user's choice.
     */
    public final static String INIT_CACHE_KEY = "initCacheKey";
    private final static String ENTITY_KEY_BANK_LOGIN = "aqap_bank_login";
    private InfoService infoService = SpringContextUtil.getBean(InfoService.class);
    /**
     * Row-level filters that are not one of the three common filter fields; the data provider
     * reads this live list on each call, so a later setFilter changes what an already installed
     * provider returns.
     */
    private LinkedList<QFilter> rowQFilter = new LinkedList<>();

    /**
     * Cleared on every call, so only the filters of the latest list refresh are kept; bank login,
     * bank version and query_date are left out because beforeCreateListDataProvider applies them
     * through the page cache instead.
     */
    @Override
    public void setFilter(SetFilterEvent e) {
        List<QFilter> qFilters = e.getQFilters();
        rowQFilter.clear();
        if (CollectionUtil.isNotEmpty(qFilters)) {
            for (QFilter qFilter : qFilters) {
                if (!"bd_bank_login.id".equalsIgnoreCase(qFilter.getProperty()) && !"bd_bank_version.id".equalsIgnoreCase(qFilter.getProperty()) && !"query_date".equalsIgnoreCase(qFilter.getProperty())) {
                    rowQFilter.add(qFilter);
                }
            }
        }
    }


    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        //按钮仅对特定租户可见
        String tenantID = RequestContext.get().getTenantId();
        // The insert button stays hidden except for two fixed tenant IDs.
        boolean isShow = "fitest".equals(tenantID) || "tenant_devfi_dev".equals(tenantID);
        getView().setVisible(isShow, new String[]{"btn_insert"});
    }


    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {

        super.filterContainerBeforeF7Select(args);
        String fieldName = args.getFieldName();

        ListView view = (ListView) this.getView();
        ControlFilters controlFilters = view.getControlFilters();
        // Holds the bank version currently picked in the filter panel; only its first value is
        // used below.
        List<Object> bankVersionIds = controlFilters.getFilter("bd_bank_version.id");
        if ("bd_bank_login.id".equalsIgnoreCase(fieldName)) {
            args.getQfilters().clear();
            // When no bank version is picked, the bank login lookup has no filter at all, because
            // the existing filters were cleared just above; otherwise only enabled logins of that
            // version (group.id) are offered.
            if (bankVersionIds.size() > 0 && !"".equals(bankVersionIds.get(0))) {
                args.getQfilters().add(QFilter.of("group.id=? and enable=?", Long.parseLong(String.valueOf(bankVersionIds.get(0))), "1"));
            }
        }

    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        if ("btn_chart".equals(formOperate.getOperateKey())) {
            // The chart needs a login and both ends of the time range; any of the three cache keys
            // being null or empty cancels the operation after the tip.
            if (StringUtil.isNil(this.getPageCache().get("selectedBankLoginId")) || StringUtil.isNil(this.getPageCache().get("startDateTime")) || StringUtil.isNil(this.getPageCache().get("endDateTime"))) {
                this.getView().showTipNotification(
                        ResManager.loadKDString("请选择银行前置机和监控日期。", "BankLoginBusyMonitor_0",
                                "ebg-aqap-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }
            Map<String, Object> customParams = new HashMap<>(16);

            String bankLoginID = this.getPageCache().get("selectedBankLoginId");
            String customID = RequestContext.get().getTenantId();
            // The chart form gets the login's name rather than its id, matching the keys of the
            // statistic map used when building the list.
            String bankLoginName = bankLoginRepository.findByFId(bankLoginID, customID).getBankLoginName();
            customParams.put("bankLoginName", bankLoginName);
            customParams.put("startDateTime", this.getPageCache().get("startDateTime"));
            customParams.put("endDateTime", this.getPageCache().get("endDateTime"));
            ShowPageUtil.showFormPage("login_busy_monitor_chart", customParams, this.getView());
        }
        // 特定租户显示插入按钮，用于插入演示数据
        else if ("insert_data".equals(formOperate.getOperateKey())) {
            // Stays null when no login is selected or the lookup throws; both lead to the "does
            // not exist" error below.
            BankLogin bankLogin = null;
            try {
                String bankLoginID = this.getPageCache().get("selectedBankLoginId");
                if (StringUtil.isNotNil(bankLoginID)) {
                    bankLogin = BankLoginRepository.getInstance().findByFId(bankLoginID, RequestContext.get().getTenantId());
                }
            } catch (Throwable e) {
                // A failed lookup cancels the operation, and the null check below then reports the
                // missing login.
                args.setCancel(true);
            }
            if (bankLogin != null) {
                // The generated records carry the login's name, which is the value passed to
                // getData as its second argument.
                BankReqRecordRepository.getInstance().insertAll(getData(bankLogin.getBankVersionId(), bankLogin.getBankLoginName()));
                this.getView().showSuccessNotification(ResManager.loadKDString("插入数据完成，重新刷新加载。", "BankLoginBusyMonitor_5", "ebg-aqap-formplugin"));
            } else {
                this.getView().showErrorNotification(ResManager.loadKDString("前置机不存在。", "BankLoginBusyMonitor_4", "ebg-aqap-formplugin"));
            }
            // Always cancelled, whether the insert ran or not, so the operation goes no further
            // after this handler.
            args.setCancel(true);
            return;
        }
    }


    /**
     * Generates 19200 request records for the current tenant, one every 36 seconds from midnight
     * seven days ago. That gives 2400 per day (86400 / 36); the last one falls 691164 seconds
     * after the start, at 23:59:24 today.
     */
    private List<MonitorRequestInfo> getData(String bankVersionID, String bankLoginID) {
        String customID = RequestContext.get().getTenantId();
        List<MonitorRequestInfo> infos = new ArrayList<>(1);
        // Midnight of today minus seven days, in the JVM's local clock.
        LocalDateTime startTime = LocalDateTime.of(LocalDate.now(), LocalTime.MIDNIGHT).minusDays(7);
        for (int i = 0; i < 19200; i++) {
            MonitorRequestInfo info = new MonitorRequestInfo();
            info.setCustomID(customID);
            info.setBankLoginID(bankLoginID);
            info.setBankVersionID(bankVersionID);

            info.setBlockFlag(false);
            info.setBlockMillis(3000L);
            info.setLoginLockNum(1);
            info.setProcessMillis(1000L);
            info.setRequestID(ID.genStringId());
            info.setType("batchBalance");
            info.setStatus("");
            // Each record waits from its slot start and gets the lock 10 seconds later, while
            // block time and process time are the fixed 3000 ms and 1000 ms above.
            info.setGetLockTime(startTime.plusSeconds(10));
            info.setWaitLockTime(startTime);
            startTime = startTime.plusSeconds(36);
            infos.add(info);
        }
        return infos;
    }

    /**
     * Turns the filter panel values into cache entries that beforeCreateListDataProvider reads. It
     * then rebuilds the combo columns, because the bank login items depend on the newly cached
     * bank version.
     */
    @Override
    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
        // String.valueOf maps a missing value to the text "null", which is turned into an empty
        // string here and below.
        String bankVersionId = String.valueOf(args.getFilterValue("bd_bank_version.id"));
        if ("null".equalsIgnoreCase(bankVersionId)) {
            bankVersionId = "";
        }
        String bankLoginId = String.valueOf(args.getFilterValue("bd_bank_login.id"));
        if ("null".equalsIgnoreCase(bankLoginId)) {
            bankLoginId = "";
        }
        String startDateTime = "";
        String endDateTime = "";
        Object object;
        // The range stays as two empty strings unless query_date is a list, in which case
        // beforeCreateListDataProvider later shows the "choose a date" tip.
        if (((object = args.getFilterValue("query_date")) instanceof List)) {
            List<String> list = (List<String>) object;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // Two entries are a start day and an end day, widened to the whole day from
                // 00:00:00 to 23:59:59. One entry is an id looked up in CompareEnum, whose start
                // and end texts are parsed instead.
                if (list.size() == 2) {
                    startDateTime = CosmicDateUtil.timeTranslate(sdf.parse(list.get(0) + " 00:00:00"));
                    endDateTime = CosmicDateUtil.timeTranslate(sdf.parse(list.get(1) + " 23:59:59"));
                } else if (list.size() == 1) {
                    startDateTime = CosmicDateUtil.timeTranslate(sdf.parse(CompareEnum.getCompareEnumByID(list.get(0)).getStartDate()));
                    endDateTime = CosmicDateUtil.timeTranslateBeforeMinute(sdf.parse(CompareEnum.getCompareEnumByID(list.get(0)).getEndDate()));
                }
            } catch (ParseException e) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("日期格式转换异常。", "BankLoginBusyMonitor_1", "ebg-aqap-formplugin"), e);
            }
        }
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date s, e;
        try {
            s = sf.parse(startDateTime);
            e = sf.parse(endDateTime);
        } catch (Exception ex) {
            s = new Date();
            e = new Date();
        }

        // True when the value differs from the cached one and is either non-empty now, or empty
        // now after a cached non-null value. Cached "123" and new "" gives true, while cached null
        // and new "" gives false, because clearing a value never set is not a change.
        boolean isBankVersionChanaged = !bankVersionId.equals(this.getPageCache().get("selectedBankId")) && ("".equals(bankVersionId) && this.getPageCache().get("selectedBankId") != null || !"".equals(bankVersionId));
        boolean isBankLoginChanaged = !bankLoginId.equals(this.getPageCache().get("selectedBankLoginId")) && ("".equals(bankLoginId) && this.getPageCache().get("selectedBankLoginId") != null || !"".equals(bankLoginId));
        // These puts come before cacheCommonFilter, which may then overwrite selectedBankLoginId
        // with null.
        this.getPageCache().put("selectedBankId", bankVersionId);
        this.getPageCache().put("selectedBankLoginId", bankLoginId);
        this.getPageCache().put("isBankVersionChanaged", isBankVersionChanaged + "");
        this.getPageCache().put("startDateTime", startDateTime);
        this.getPageCache().put("endDateTime", endDateTime);
        this.getPageCache().put("SearchCondition", "yes");
        // Re-runs the combo build with the stored init arguments, so the bank login list now
        // matches the bank version just cached.
        this.filterContainerInit(this.initArgs);
        // Runs after the cache writes above, so a bank version change can still clear the login
        // selection stored a few lines earlier.
        cacheCommonFilter(args.getSearchClickEvent(), isBankVersionChanaged, isBankLoginChanaged);
    }

    /**
     * 银行版本变化时清空前置机过滤值
     */
    private void cacheCommonFilter(SearchClickEvent searchClickEvent, boolean isBankVersionChanaged, boolean isBankLoginChanaged) {
        // Only a bank version change has an effect: every custom filter item whose field starts
        // with bd_bank_login gets an empty value, and the cached login id is removed. The login
        // changed flag does not affect the result.
        if (searchClickEvent.getFilterValues() != null) {
            List<Map<String, List<Object>>> customfilter = (List) searchClickEvent.getFilterValues().get("customfilter");
            if (customfilter != null) {
                Iterator iterator = customfilter.iterator();
                while (iterator.hasNext()) {
                    Map<String, List<Object>> filteritem = (Map) iterator.next();
                    // Assumes each filter item carries a non-empty FieldName list.
                    String fieldName = filteritem.get("FieldName").get(0).toString();
                    if (isBankVersionChanaged) {
                        if (fieldName.startsWith("bd_bank_login")) {
                            commonFilterChange(filteritem);
                            this.getPageCache().put("selectedBankLoginId", null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the item's Value with a one-element list holding an empty string, which clears the
     * shown value; a null map is ignored.
     */
    protected void commonFilterChange(Map<String, List<Object>> commonFilter) {
        if (commonFilter != null) {
            List<Object> commonList = new ArrayList<>(16);
            commonList.add("");
            commonFilter.put("Value", commonList);
        }
    }

    /**
     * 自定义公共过滤
     */
    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        // Kept for filterContainerSearchClick, which calls this method again after a search.
        this.initArgs = args;

        ListShowParameter listShowParameter = (ListShowParameter) this.getView().getFormShowParameter();
        // True until the first build has put "YES" in the cache: only then is the first bank
        // version made the default and cached as the selected one.
        boolean isInit = !Objects.equals(this.getView().getPageCache().get(INIT_CACHE_KEY), "YES");

        List<QFilter> qFilters = listShowParameter.getListFilterParameter().getQFilters();

        if (qFilters.size() > 0) {
            Map<String, String> qFilterMap = Maps.newHashMapWithExpectedSize(16);
            Iterator qFilterIterator = qFilters.iterator();
            while (qFilterIterator.hasNext()) {
                QFilter qFilter = (QFilter) qFilterIterator.next();
                String value = qFilter.getValue().toString();
                if (qFilter.getValue() instanceof List) {
                    value = ((List) qFilter.getValue()).get(0).toString();
                }
                qFilterMap.put(qFilter.getProperty(), value);
            }
        }

        // Combo items are rebuilt on every call. The bank login items come from whatever
        // selectedBankId is cached at that moment, and on the first build it is set only when the
        // bank version column is reached in this loop.
        for (Iterator filterColumns = args.getFilterContainerInitEvent().getCommonFilterColumns().iterator(); filterColumns.hasNext(); ) {
            FilterColumn filterColumn = (FilterColumn) filterColumns.next();
            CommonFilterColumn commonFilterColumn = (CommonFilterColumn) filterColumn;
            String fieldName = commonFilterColumn.getFieldName();
            if (fieldName.equals("bd_bank_login.number")) {
                List<ComboItem> bankLoginItems = initBankLoginItemsList();
                List currencyItems = commonFilterColumn.getComboItems();
                currencyItems.clear();
                commonFilterColumn.setComboItems(bankLoginItems);
            } else if (fieldName.equals("bd_bank_version.name")) {
                List<ComboItem> bankVersionItems = initBankVersionItemsList();
                List currencyItems = commonFilterColumn.getComboItems();
                currencyItems.clear();
                commonFilterColumn.setComboItems(bankVersionItems);
                // Only the first build with at least one version picks the first version as the
                // default and caches it. If no versions are found, the flag stays unset and a
                // later build tries again.
                if (bankVersionItems.size() > 0 && isInit) {
                    this.getView().getPageCache().put(INIT_CACHE_KEY, "YES");
                    commonFilterColumn.setDefaultValue(bankVersionItems.get(0).getValue());
                    this.getPageCache().put("selectedBankId", bankVersionItems.get(0).getValue());
                }
            }
        }
    }


    /**
     * Returns an empty list when no bank version is cached; otherwise it loads the enabled logins
     * with config_type 0 of that version, using number as caption and id as value.
     */
    protected List<ComboItem> initBankLoginItemsList() {
        List<ComboItem> bankLoginItems = new ArrayList<>(16);
        QFilter[] qfilters = new QFilter[3];
        String selectProperties = "id, number, name";
        if (StringUtils.isNotEmpty(this.getPageCache().get("selectedBankId"))) {
            // The cached bank version must be a numeric id, since Long.parseLong throws on
            // anything else.
            qfilters[0] = new QFilter("group.id", "=", Long.parseLong(this.getPageCache().get("selectedBankId")));
            qfilters[1] = new QFilter("enable", "=", "1");
            qfilters[2] = new QFilter("config_type", "=", "0");
            DynamicObject[] accountBanks = BusinessDataServiceHelper.load(ENTITY_KEY_BANK_LOGIN, selectProperties, qfilters);
            if (accountBanks != null && accountBanks.length > 0) {
                for (int i = 0; i < accountBanks.length; ++i) {
                    DynamicObject cashAcct = accountBanks[i];
                    ComboItem item = new ComboItem();
                    item.setCaption(new LocaleString(cashAcct.getString("number")));
                    item.setValue(cashAcct.getString("id"));
                    bankLoginItems.add(item);
                }
            }
            return bankLoginItems;
        } else {
            return bankLoginItems;
        }
    }

    /**
     * Offers only the banks whose number appears in the version list from InfoService and that are
     * enabled with status C. Each item shows the bank's name and holds its id, which later serves
     * as group.id for bank logins.
     */
    protected List<ComboItem> initBankVersionItemsList() {
        List<BankVersionInfo> bankVersionList = infoService.getBankVersionInfoList();
        List<String> bankVersionIDList = new ArrayList<>(16);
        for (BankVersionInfo bankVersionInfo : bankVersionList) {
            bankVersionIDList.add(bankVersionInfo.getBankVersionID());
        }

        List<ComboItem> items = new ArrayList<>(16);

        String selectProperties = "id, number, name";
        // An empty version list still runs the query, with an empty "in" list.
        DynamicObject[] objects = BusinessDataServiceHelper.load("aqap_bank",
                selectProperties, new QFilter[]{new QFilter("number", "in", bankVersionIDList),
                        QFilter.of("enable=? and status=?", "1", "C")});
        if (objects != null && objects.length > 0) {
            for (int i = 0; i < objects.length; ++i) {
                DynamicObject cashAcct = objects[i];
                ComboItem item = new ComboItem();
                item.setCaption(new LocaleString(cashAcct.getString("name")));
                item.setValue(cashAcct.getString("id"));
                items.add(item);
            }
        }
        return items;
    }


    /**
     * 在beforeCreateListDataProvider事件中为列表动态创建数据
     */
    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {

        // Loads statistics for the cached time range and selection, then installs a provider over
        // the matching rows. An early return leaves the list without this provider.
        String SearchCondition = this.getPageCache().get("SearchCondition");
        String customID = RequestContext.get().getTenantId();
        // The first load, before any search, defaults to today from 00:00:00 up to now.
        if (StringUtil.isNil(SearchCondition) && this.getPageCache().get("isFirstInit") == null) { //首次进来设置当天0点到当前时间的区间
            LocalDateTime now = LocalDateTime.now();
            LocalDateTime start = getStartTime(now);
            // Both bounds are turned into instants with a fixed UTC+8 offset before formatting
            // into the cache.
            Date datestart = Date.from(start.atZone(ZoneOffset.ofHours(8)).toInstant());
            Date dateend = Date.from(now.atZone(ZoneOffset.ofHours(8)).toInstant());
            this.getPageCache().put("startDateTime", DateUtil.formatDate(datestart, "yyyy-MM-dd HH:mm:ss"));
            this.getPageCache().put("endDateTime", DateUtil.formatDate(dateend, "yyyy-MM-dd HH:mm:ss"));
        }
        String startTime1 = this.getPageCache().get("startDateTime");
        String endTime1 = this.getPageCache().get("endDateTime");
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date s = new Date();
        Date e = new Date();
        // Empty or missing cache strings fail to parse here, which only shows the tip and builds
        // no list.
        try {
            s = sf.parse(startTime1);
            e = sf.parse(endTime1);
        } catch (Exception ex) {
            this.getView().showTipNotification(ResManager.loadKDString("请选择监控日期。", "BankLoginBusyMonitor_6", "ebg-aqap-formplugin"));
            return;
        }
        // Statistics are filtered by the start day below, so a range across two days is refused
        // before any query.
        if (!DateUtil.isSameDay(s, e)) {
            this.getView().showTipNotification(ResManager.loadKDString("仅支持查询同一天的记录，监控日期范围请选择同一天。", "BankLoginBusyMonitor_3", "ebg-aqap-formplugin"));
            return;
        }
        IPageCache iPageCache = this.getPageCache();
        String dateformat = "yyyy-MM-dd HH:mm:ss";
        String dataCountCacheKey = "page_data_data_count";
        LocalDateTime startTime = LocalDateTime.parse(iPageCache.get("startDateTime"), DateTimeFormatter.ofPattern(dateformat));
        LocalDateTime endTime = LocalDateTime.parse(iPageCache.get("endDateTime"), DateTimeFormatter.ofPattern(dateformat));

        //infoMap= <前置机，统计信息list>
        Map<String, List<LoginMonitorStatisticInfo>> infoMap = bankReqRecordRepository.getStatisticMapByCustomID(customID, startTime, endTime);
        // Maps bank login key to that login's statistic slots, kept only for the slots that belong
        // to the start day.
        Map<String, List<LoginMonitorStatisticInfo>> details = new HashMap<>(16);
        // Slots are kept when their time slot text starts with the start day as eight digits in
        // yyyyMMdd form, for example a slot beginning with the same year, month and day as
        // startTime.
        String date = startTime.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        // With a login selected, its name is looked up and matched against the map keys ignoring
        // case, so the id never reaches the statistic map.
        if (!StringUtil.isNil(iPageCache.get("selectedBankLoginId"))) { //查询时选择了前置机字段
            String bankLoginID = iPageCache.get("selectedBankLoginId");
            String bankLoginName = bankLoginRepository.findByFId(bankLoginID, customID).getBankLoginName();
            for (Map.Entry<String, List<LoginMonitorStatisticInfo>> m : infoMap.entrySet()) {
                if (m.getKey().equalsIgnoreCase(bankLoginName)) {
                    List<LoginMonitorStatisticInfo> list = m.getValue().stream()
                            .filter(info -> info.getTimeSlot().startsWith(date))
                            .collect(Collectors.toList());
                    details.put(m.getKey(), list);
                }
            }
        } else if (StringUtil.isNil(iPageCache.get("selectedBankLoginId")) && StringUtil.isNotNil(iPageCache.get("selectedBankId"))) { //只选择了银行版本
            // With only a bank version selected, each enabled config_type 0 login of that version
            // is matched by its number against the map keys.
            QFilter[] qfilters = new QFilter[3];
            String selectProperties = "id, number, name";

            qfilters[0] = new QFilter("group.id", "=", Long.parseLong(this.getPageCache().get("selectedBankId")));
            qfilters[1] = new QFilter("enable", "=", "1");
            qfilters[2] = new QFilter("config_type", "=", "0");
            // Loaded through the cache service, unlike the direct load used for the combo items.
            Map<Object, DynamicObject> accountBanks = BusinessDataServiceHelper.loadFromCache(ENTITY_KEY_BANK_LOGIN, selectProperties, qfilters);
            if (accountBanks != null && accountBanks.size() > 0) {
                for (Map.Entry<Object, DynamicObject> entry : accountBanks.entrySet()) {
                    DynamicObject cashAcct = entry.getValue();
                    String bankLoginID = cashAcct.getString("number");
                    for (Map.Entry<String, List<LoginMonitorStatisticInfo>> m : infoMap.entrySet()) {
                        if (m.getKey().equalsIgnoreCase(bankLoginID)) {
                            List<LoginMonitorStatisticInfo> list = m.getValue().stream()
                                    .filter(info -> info.getTimeSlot().startsWith(date))
                                    .collect(Collectors.toList());
                            details.put(m.getKey(), list);
                        }
                    }
                }
            }
        } else {
            // With neither selected, every login in the map is kept.
            for (Map.Entry<String, List<LoginMonitorStatisticInfo>> m : infoMap.entrySet()) {
                List<LoginMonitorStatisticInfo> list = m.getValue().stream()
                        .filter(info -> info.getTimeSlot().startsWith(date))
                        .collect(Collectors.toList());
                details.put(m.getKey(), list);
            }
        }

        // Flattens the map into one row per login and slot.
        List<LoginBusyMonitorInfo> totalInfos = new ArrayList<>(16);
        for (Map.Entry<String, List<LoginMonitorStatisticInfo>> m : details.entrySet()) {
            List<LoginMonitorStatisticInfo> d = m.getValue();
            for (LoginMonitorStatisticInfo oneDetail : d) {
                LoginBusyMonitorInfo loginBusyMonitorInfo = new LoginBusyMonitorInfo();
                loginBusyMonitorInfo.setBankLoginID(m.getKey());
                loginBusyMonitorInfo.setLoginMonitorStatisticInfo(oneDetail);
                totalInfos.add(loginBusyMonitorInfo);
            }
        }
        // List.sort is stable, so the slots of each login keep their order from the statistic
        // list.
        totalInfos.sort(Comparator.comparing(LoginBusyMonitorInfo::getBankLoginID));

        // The provider keeps the full list and re-filters and slices it on each call, reading
        // rowQFilter as it is at that moment.
        args.setListDataProvider(new ListDataProvider() {
            // Counts the rows left after the row filters, not just the current page.
            public int getRealCount() {
                return getFilteredInfos().size();
            }

            // Without row filters the full list is returned as is. Otherwise getCollection numbers
            // rows 0, 1, 2… by position (page 0 times size 0 plus i), so each filtered row's id
            // indexes straight back into totalInfos.
            private List<LoginBusyMonitorInfo> getFilteredInfos() {
                if (rowQFilter.isEmpty()) {
                    return totalInfos;
                }
                List<LoginBusyMonitorInfo> filtered = new ArrayList<>();
                // Passing page 0 and size 0 makes each id equal to the row's index in totalInfos.
                for (DynamicObject row : getCollection(totalInfos, 0, 0)) {
                    filtered.add(totalInfos.get(Integer.parseInt(String.valueOf(row.get("id")))));
                }
                return filtered;
            }

            @Override
            public DynamicObjectCollection getData(int start, int limit) {
                // Page 0 makes the ids of the returned rows run from 0 within the page rather than
                // from start.
                int page =0 ;
                // Slices the filtered list first and then runs getCollection on the slice, so the
                // row filter passes over rows that already matched it.
                List<LoginBusyMonitorInfo> finalData = getStartToEnd(start, limit, getFilteredInfos(), page);
                DynamicObjectCollection dObjectCollection = getCollection(finalData, page, limit);
                this.getQueryResult().setCollection(dObjectCollection);
                this.getQueryResult().setDataCount(dObjectCollection.size());
                iPageCache.put(dataCountCacheKey, dObjectCollection.size() + "");
                return dObjectCollection;
            }

            // Returns the rows from start up to start + limit, cut at the list size. With 45 rows,
            // start 40 and limit 20, the end of 60 passes 45, so rows 40 to 44 are returned; a
            // start at or beyond the size gives an empty list.
            private List<LoginBusyMonitorInfo> getStartToEnd(int start, int limit, List<LoginBusyMonitorInfo> totalInfos, int page) {
                List<LoginBusyMonitorInfo> data = new ArrayList<>();
                int end = start + limit;
                int size = totalInfos.size();
                if (size >= end) {
                    for (int i = start; i < end; i++) {
                        LoginBusyMonitorInfo dynamicObject = totalInfos.get(i);
                        data.add(dynamicObject);
                    }
                } else {
                    for (int i = start; i < size; i++) {
                        LoginBusyMonitorInfo dynamicObject = totalInfos.get(i);
                        data.add(dynamicObject);
                    }
                }
                return data;
            }

            // Builds typed rows from the monitor infos, pushes them through an in-memory DataSet
            // and copies the survivors into a DynamicObjectCollection.
            private DynamicObjectCollection getCollection(List<LoginBusyMonitorInfo> totalInfos, int page, int pageSize) {
                String selectProperties = "id, time_slot, bank_login, block_num, normal_num, block_rate, wait_time, process_time, use_rate";
                String[] fields = new String[]{"id", "time_slot", "bank_login", "block_num", "normal_num",
                        "block_rate", "wait_time", "process_time", "use_rate"};
                DataType[] datatype = new DataType[]{DataType.IntegerType, DataType.AnyType, DataType.AnyType, DataType.LongType,
                        DataType.LongType, DataType.StringType, DataType.LongType, DataType.LongType, DataType.StringType};
                // The result of this unfiltered query is the collection that new rows are appended
                // to; with no infos it is returned untouched.
                DynamicObjectCollection dCollection =
                        QueryServiceHelper.query("aqap_login_busy_monitor", selectProperties, null);
                if (totalInfos.isEmpty()) {
                    return dCollection;
                }
                int i = 0;
                Collection<Object[]> coll = new ArrayList<>(10);
                for (LoginBusyMonitorInfo l : totalInfos) {
                    // Normal count is the total minus the block count, taken as int values; for a
                    // total of 10 and 3 blocks it is 7. Either count being null would throw here.
                    coll.add(new Object[]{page * pageSize + i++, l.getLoginMonitorStatisticInfo().getTimeSlot(),
                            l.getBankLoginID(), l.getLoginMonitorStatisticInfo().getBlockCount(),
                            l.getLoginMonitorStatisticInfo().getTotalCount().intValue() - l.getLoginMonitorStatisticInfo().getBlockCount().intValue(),
                            l.getLoginMonitorStatisticInfo().getBlockRate(),
                            l.getLoginMonitorStatisticInfo().getTotalBlockTime(), l.getLoginMonitorStatisticInfo().getTotalProcessTime(),
                            l.getLoginMonitorStatisticInfo().getProcessRate()});
                }
                // The field names and types must stay in the same order as the values in each
                // Object array above.
                RowMeta rowMeta = RowMetaFactory.createRowMeta(fields, datatype);
                CollectionInput inputs = new CollectionInput(rowMeta, coll);
                // Try-with-resources closes both DataSets even when copying rows throws.
                try (DataSet resultDataSet = Algo.create(getClass().getName()).createDataSet(new Input[]{inputs})) {
                    if (resultDataSet != null) {
                        // Applies the first saved row filter as a DataSet filter expression; with
                        // no row filters every row is copied.
                        if (!rowQFilter.isEmpty()) {
                          try (DataSet filterDataSet = resultDataSet.filter(rowQFilter.get(0).toString())){
                              for (Row row : filterDataSet) {
                                  addDynamicObject(row, dCollection);
                              }
                          }
                        } else {
                            for (Row row : resultDataSet) {
                                addDynamicObject(row, dCollection);
                            }
                        }
                    }
                    return dCollection;
                }
            }

        });


    }

    /**
     * Copies the nine columns by name into a new entry of the collection, so the names must match
     * both the row meta and the target entity.
     */
    private void addDynamicObject(Row row, DynamicObjectCollection dCollection) {
        DynamicObject data = dCollection.addNew();
        data.set("id", row.get("id"));
        data.set("time_slot", row.get("time_slot"));
        data.set("bank_login", row.get("bank_login"));
        data.set("block_num", row.get("block_num"));
        data.set("normal_num", row.get("normal_num"));
        data.set("block_rate", row.get("block_rate"));
        data.set("wait_time", row.get("wait_time"));
        data.set("process_time", row.get("process_time"));
        data.set("use_rate", row.get("use_rate"));
    }

    /**
     * Returns midnight at the start of the given day, used as the default range start.
     */
    private LocalDateTime getStartTime(LocalDateTime now) {
        int year = now.getYear();
        int month = now.getMonthValue();
        int dayOfMonth = now.getDayOfMonth();
        return LocalDateTime.of(year, month, dayOfMonth, 0, 0, 0);
    }


    /**
     * Opens the given form as a modal dialog in edit status.
     */
    public void showFormPage(String entityKey) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(entityKey);
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setStatus(OperationStatus.EDIT);
        this.getView().showForm(showParameter);
    }


}
