// Stand-in for the host platform's list view (kd.bos): a list page; its filter area, left tree, rows and selection.
package kd.bos.mvc.list;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.SearchClickEvent;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerInitEvent;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * A list page over an entity (the show parameter's bill form id when it is a list parameter, else the view's
 * entity id).
 *
 * <p>Host side: {@link #fireFilterContainerInit()} builds the filter area from the columns added with
 * {@link #addFilterColumn}; {@link #search} is the user's search (filterContainerSearchClick, then a refresh with
 * the search's filters); {@link #refresh()} reads the first page (setFilter, beforeCreateListDataProvider, then the
 * provider's getData and getRealCount); {@link #showFilterF7} opens a filter field's pick list; {@link #selectRows}
 * ticks rows for the next operation.
 *
 * <p>List operations (host part, after beforeDoOperation): "new" opens the entity's card in ADDNEW (with the
 * focused tree node as custom param tree_parent_id {"value": node id}), "modify" opens the first selected row in
 * EDIT, "delete" deletes the selected rows, "enable"/"disable" set their enable to "1"/"0", "refresh" re-reads.
 */
public class ListView extends FormView {

    private final ControlFilters controlFilters = new ControlFilters();
    private final TreeListView treeListView = new TreeListView();
    private final List<FilterColumn> filterColumns = new ArrayList<>();
    private FilterParameter searchFilterParameter = new FilterParameter();
    private List<QFilter> fastQFilters = new ArrayList<>();
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private DynamicObjectCollection currentRows = new DynamicObjectCollection();
    private int realCount;
    private List<QFilter> lastFilters = new ArrayList<>();
    private String listFields = "id, number, name";
    private int pageSize = 20;

    public ListView(String entityId, FormShowParameter formShowParameter) {
        super(entityId, formShowParameter);
    }

    public ControlFilters getControlFilters() {
        return controlFilters;
    }

    public TreeListView getTreeListView() {
        return treeListView;
    }

    // ---- host side -------------------------------------------------------------------------------------------

    /** The entity whose rows the list shows. */
    public String getListEntityId() {
        FormShowParameter parameter = getFormShowParameter();
        if (parameter instanceof ListShowParameter && ((ListShowParameter) parameter).getBillFormId() != null) {
            return ((ListShowParameter) parameter).getBillFormId();
        }
        return getEntityId();
    }

    /** The fields the default provider reads, e.g. "id, number, name, enable". */
    public void setListFields(String listFields) {
        this.listFields = listFields;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void addFilterColumn(FilterColumn column) {
        filterColumns.add(column);
    }

    public List<FilterColumn> getFilterColumns() {
        return filterColumns;
    }

    /** Builds the filter area: filterContainerInit on the list plug-ins over the filter columns. */
    public FilterContainerInitArgs fireFilterContainerInit() {
        FilterContainerInitArgs args = new FilterContainerInitArgs(this, new FilterContainerInitEvent(filterColumns));
        for (AbstractListPlugin plugin : listPlugins()) {
            plugin.filterContainerInit(args);
        }
        return args;
    }

    /**
     * Reads the first page: setFilter (with the list parameter's filters and those of the last search), then
     * beforeCreateListDataProvider, then the provider's getData(0, page size) and getRealCount.
     */
    public DynamicObjectCollection refresh() {
        List<QFilter> filters = new ArrayList<>();
        FormShowParameter parameter = getFormShowParameter();
        if (parameter instanceof ListShowParameter) {
            ListShowParameter listParameter = (ListShowParameter) parameter;
            if (listParameter.getListFilterParameter().getFilter() != null) {
                filters.add(listParameter.getListFilterParameter().getFilter());
            }
            filters.addAll(listParameter.getListFilterParameter().getQFilters());
        }
        filters.addAll(searchFilterParameter.getQFilters());
        filters.addAll(fastQFilters);
        SetFilterEvent setFilterEvent = new SetFilterEvent(this, filters);
        for (AbstractListPlugin plugin : listPlugins()) {
            plugin.setFilter(setFilterEvent);
        }
        lastFilters = setFilterEvent.getQFilters();

        BeforeCreateListDataProviderArgs args = new BeforeCreateListDataProviderArgs(this);
        for (AbstractListPlugin plugin : listPlugins()) {
            plugin.beforeCreateListDataProvider(args);
        }
        ListDataProvider provider = args.getListDataProvider() != null ? args.getListDataProvider() : new ListDataProvider();
        provider.setEntityId(getListEntityId());
        provider.setListFields(listFields);
        provider.setQFilters(lastFilters);
        DynamicObjectCollection rows = provider.getData(0, pageSize);
        currentRows = rows == null ? new DynamicObjectCollection() : rows;
        realCount = provider.getRealCount();
        return currentRows;
    }

    /**
     * The user searches with these common filter values (field name to a value, or a list of values; two dates
     * "yyyy-MM-dd" make a range) and these quick-search filters: filterContainerSearchClick, then a refresh.
     */
    public DynamicObjectCollection search(Map<String, Object> filterValues, List<QFilter> fastFilters) {
        Map<String, Object> values = filterValues == null ? new LinkedHashMap<>() : new LinkedHashMap<>(filterValues);
        List<Map<String, List<Object>>> customFilter = new ArrayList<>();
        FilterParameter filterParameter = new FilterParameter();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            List<Object> list = asList(entry.getValue());
            controlFilters.setFilter(entry.getKey(), list);
            Map<String, List<Object>> item = new LinkedHashMap<>();
            item.put("FieldName", new ArrayList<>(Collections.singletonList(entry.getKey())));
            item.put("Value", new ArrayList<>(list));
            customFilter.add(item);
            QFilter filter = buildFilter(entry.getKey(), list);
            if (filter != null) {
                filterParameter.getQFilters().add(filter);
            }
        }
        Map<String, List<Map<String, List<Object>>>> areas = new LinkedHashMap<>();
        areas.put("customfilter", customFilter);
        List<QFilter> fast = fastFilters == null ? new ArrayList<>() : new ArrayList<>(fastFilters);
        FilterContainerSearchClickArgs args = new FilterContainerSearchClickArgs(this, filterParameter, values,
                new SearchClickEvent(this, areas), fast);
        for (AbstractListPlugin plugin : listPlugins()) {
            plugin.filterContainerSearchClick(args);
        }
        searchFilterParameter = filterParameter;
        fastQFilters = fast;
        return refresh();
    }

    /** The user opens the pick list of a filter field over this entity: the rows it offers. */
    public List<DynamicObject> showFilterF7(String fieldName, String entity) {
        BeforeFilterF7SelectEvent event = new BeforeFilterF7SelectEvent(this, fieldName, new ArrayList<>());
        for (AbstractListPlugin plugin : listPlugins()) {
            plugin.filterContainerBeforeF7Select(event);
        }
        return Arrays.asList(BusinessDataServiceHelper.load(entity, "id", event.getQfilters().toArray(new QFilter[0])));
    }

    /** The user ticks the rows with these primary keys. */
    public void selectRows(Object... pks) {
        selectedRows.clear();
        for (Object pk : pks) {
            String status = null;
            for (DynamicObject row : currentRows) {
                if (Objects.equals(String.valueOf(row.get("id")), String.valueOf(pk))) {
                    status = row.getString("status");
                }
            }
            selectedRows.add(new ListSelectedRow(pk, status));
        }
    }

    public DynamicObjectCollection getCurrentRows() {
        return currentRows;
    }

    public int getRealCount() {
        return realCount;
    }

    // ---- operations ------------------------------------------------------------------------------------------

    @Override
    protected ListSelectedRowCollection getSelectedRowsForOperation() {
        ListSelectedRowCollection copy = new ListSelectedRowCollection();
        copy.addAll(selectedRows);
        return copy;
    }

    @Override
    protected OperationResult executeOperation(String operateKey) {
        String key = operateKey == null ? "" : operateKey.toLowerCase();
        switch (key) {
            case "new":
                showCard(OperationStatus.ADDNEW, null);
                return success();
            case "modify":
                if (!selectedRows.isEmpty()) {
                    showCard(OperationStatus.EDIT, selectedRows.get(0).getPrimaryKeyValue());
                }
                return success();
            case "delete":
                DeleteServiceHelper.delete(getListEntityId(), selectedRows.getPrimaryKeyValues());
                refresh();
                return success();
            case "enable":
            case "disable":
                DynamicObject[] rows = BusinessDataServiceHelper.load(getListEntityId(), "id, enable",
                        new QFilter[]{new QFilter("id", "in", Arrays.asList(selectedRows.getPrimaryKeyValues()))});
                for (DynamicObject row : rows) {
                    row.set("enable", "enable".equals(key) ? "1" : "0");
                }
                SaveServiceHelper.save(rows);
                refresh();
                return success();
            case "refresh":
                refresh();
                return success();
            default:
                return super.executeOperation(operateKey);
        }
    }

    private void showCard(OperationStatus status, Object pk) {
        BaseShowParameter card = new BaseShowParameter();
        card.setFormId(getListEntityId());
        card.setBillStatus(status);
        card.setPkId(pk);
        for (Control control : getControls().values()) {
            if (control instanceof TreeView && ((TreeView) control).getFocusNode() != null && status == OperationStatus.ADDNEW) {
                JSONObject parent = new JSONObject();
                parent.put("value", ((TreeView) control).getFocusNode().getId());
                card.setCustomParam("tree_parent_id", parent);
            }
        }
        showForm(card);
    }

    private List<AbstractListPlugin> listPlugins() {
        List<AbstractListPlugin> result = new ArrayList<>();
        for (IFormPlugin plugin : getPlugins()) {
            if (plugin instanceof AbstractListPlugin) {
                result.add((AbstractListPlugin) plugin);
            }
        }
        return result;
    }

    private static List<Object> asList(Object value) {
        if (value instanceof List) {
            return new ArrayList<>((List<?>) value);
        }
        List<Object> list = new ArrayList<>();
        if (value != null) {
            list.add(value);
        }
        return list;
    }

    /** One value: equals; two dates: a range over whole days; more values: in. Empty values filter nothing. */
    private static QFilter buildFilter(String fieldName, List<Object> values) {
        List<Object> set = new ArrayList<>();
        for (Object value : values) {
            if (value != null && !"".equals(value)) {
                set.add(value);
            }
        }
        if (set.isEmpty()) {
            return null;
        }
        if (set.size() == 1) {
            return new QFilter(fieldName, "=", set.get(0));
        }
        Date from = toDate(set.get(0), false);
        Date to = toDate(set.get(1), true);
        if (set.size() == 2 && from != null && to != null) {
            return new QFilter(fieldName, ">=", from).and(new QFilter(fieldName, "<=", to));
        }
        return new QFilter(fieldName, "in", set);
    }

    private static Date toDate(Object value, boolean endOfDay) {
        if (value instanceof Date) {
            return (Date) value;
        }
        String text = String.valueOf(value);
        if (!text.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text + (endOfDay ? " 23:59:59" : " 00:00:00"));
        } catch (ParseException e) {
            return null;
        }
    }
}
