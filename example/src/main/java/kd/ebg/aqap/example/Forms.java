/*
 * Drives a plug-in through a scripted page session from a JSON job and returns a map of what the
 * page then shows. open wraps run in the job's tenant. run builds a FormView or ListView with its
 * parameters, controls, field types and list setup, creates the plug-in by class name, fires the
 * open events, and applies each action in turn through act, which recurses for dialogs. The
 * offered F7 ids and the dialog snapshots are shared across that recursion. They are reported
 * beside the page snapshot from shows, the store contents and the per-action errors.
 */
package kd.ebg.aqap.example;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.bill.OperationStatus;
import kd.bos.cache.CacheFactory;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.report.CellStyle;
import kd.bos.entity.tree.TreeNode;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.container.Container;
import kd.bos.form.container.Tab;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.TreeView;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.MulComboEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Plays the host's UI for a "form" job: opens the plug-in on the stand-in page with the run's layout, fires the
 * host's open events in the host's order, applies the user's actions, and tells what the page then shows.
 * Open order: card (bill status ADDNEW, or EDIT on a stored record) — registerListener, getEntityType (bill plug-ins),
 * loadCustomControlMetas, createNewData + afterCreateNewData or (stored record) afterLoadData, beforeBindData,
 * afterBindData; form — the same without getEntityType/createNewData/afterLoadData; list — registerListener,
 * loadCustomControlMetas, beforeBindData, afterBindData, filterContainerInit, then the first page is read
 * (setFilter, beforeCreateListDataProvider).
 */
final class Forms {

    private Forms() {
    }

    /**
     * The tenant is switched only when the job names one, and the previous tenant is restored in
     * finally, even when run throws.
     */
    static Map<String, Object> open(JSONObject job) throws Exception {
        String tenant = RequestContext.get().getTenantId();
        if (job.getString("tenant") != null) {
            RequestContext.get().setTenantId(job.getString("tenant"));
        }
        try {
            return run(job);
        } finally {
            RequestContext.get().setTenantId(tenant);
        }
    }

    private static Map<String, Object> run(JSONObject job) throws Exception {
        // A missing page means card. Any value other than list or card gets a plain
        // FormShowParameter and is treated as a form page.
        String page = job.getString("page") == null ? "card" : job.getString("page");
        String entity = job.getString("entity");
        // longs turns a whole-number pk such as 42 into 42L. Only a card page uses it: a form
        // parameter is not a BaseShowParameter, and a list page ignores it.
        Object pk = longs(job.get("pk"));
        FormShowParameter parameter;
        FormView view;
        if ("list".equals(page)) {
            ListShowParameter list = new ListShowParameter();
            // A list page always uses the bos_list form, with the job's entity as its bill form.
            list.setFormId("bos_list");
            list.setBillFormId(entity);
            parameter = list;
            view = new ListView(entity, list);
        } else {
            parameter = "card".equals(page) ? new BaseShowParameter() : new FormShowParameter();
            parameter.setFormId(entity);
            if (pk != null && parameter instanceof BaseShowParameter) {
                ((BaseShowParameter) parameter).setPkId(pk);
                // A stored record opens in EDIT. Without a pk the parameter's own default status
                // is kept.
                parameter.setStatus(OperationStatus.EDIT);
            }
            view = new FormView(entity, parameter);
        }
        JSONObject params = job.getJSONObject("params");
        if (params != null) {
            // Every custom parameter passes through longs, so int values reach the plug-in as
            // Long.
            params.forEach((k, v) -> parameter.setCustomParam(k, longs(v)));
        }
        // Controls exist before the plug-in is added, so registerListener and the open events can
        // find them.
        addControls(view, job);
        JSONObject fieldTypes = job.getJSONObject("fieldTypes");
        if (fieldTypes != null) {
            for (String key : fieldTypes.keySet()) {
                String type = fieldTypes.getString(key);
                // Date maps to java.util.Date, BigDecimal to java.math.BigDecimal, and any other
                // name to java.lang, so Long becomes java.lang.Long. An unknown name makes
                // Class.forName throw and aborts the run.
                String pkg = "Date".equals(type) ? "java.util." : "BigDecimal".equals(type) ? "java.math." : "java.lang.";
                view.getModel().setFieldType(key, Class.forName(pkg + type));
                // a new record starts with the typed field's empty value (0, false), as the host's typed fields do
                if (pk == null && !"Date".equals(type) && !"String".equals(type)) {
                    // Integer gets 0, Long 0L, Boolean false and BigDecimal ZERO. Any other
                    // non-String, non-Date type, such as Double, gets Integer 0.
                    view.getModel().getDataEntity().set(key, "Boolean".equals(type) ? Boolean.FALSE
                            : "BigDecimal".equals(type) ? BigDecimal.ZERO : "Long".equals(type) ? (Object) 0L : (Object) 0);
                }
            }
        }
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            // Each filter entry becomes a CommonFilterColumn named by its string form. Each tree
            // entry becomes a child node of the root with parent id "0".
            for (Object column : array(job, "filters")) {
                list.addFilterColumn(new CommonFilterColumn(String.valueOf(column)));
            }
            for (Object node : array(job, "tree")) {
                JSONObject n = (JSONObject) node;
                list.getTreeListView().getRoot().addChild(new TreeNode("0", n.getString("id"), n.getString("text")));
            }
            if (job.getString("listFields") != null) {
                list.setListFields(job.getString("listFields"));
            }
            if (job.getInteger("pageSize") != null) {
                list.setPageSize(job.getInteger("pageSize"));
            }
        }
        // The plug-in class needs a no-argument constructor reachable by reflection. A failure
        // here propagates out of run instead of being recorded as an action error.
        IFormPlugin plugin = (IFormPlugin) Class.forName(job.getString("plugin")).getDeclaredConstructor().newInstance();
        view.addPlugin(plugin);

        Map<String, Object> result = new LinkedHashMap<>();
        Map<String, List<Object>> offered = new LinkedHashMap<>();
        List<Map<String, Object>> dialogs = new ArrayList<>();
        List<String> errors = new ArrayList<>();
        // Open events run before any action, and their exceptions are not caught, so a failing
        // open aborts the whole job.
        openEvents(view, plugin, page, pk);
        int index = 0;
        // index counts every action, failed or not, so an error "2: ..." belongs to the third
        // action.
        for (Object a : array(job, "actions")) {
            // Only RuntimeException is caught. A checked exception, such as an IOException from
            // reading an upload file, ends the run.
            try {
                act(view, (JSONObject) a, offered, dialogs);
            } catch (RuntimeException e) {
                // the host shows a plug-in's failure to the user and the page stays open
                errors.add(index + ": " + e);
            }
            index++;
        }
        // The page snapshot is taken after all actions. Because the result is a LinkedHashMap, its
        // keys come first, followed by offered, dialogs, errors and store.
        shows(view, result);
        result.put("offered", offered);
        result.put("dialogs", dialogs);
        result.put("errors", errors);
        result.put("store", Host.store());
        return result;
    }

    private static void openEvents(FormView view, IFormPlugin plugin, String page, Object pk) {
        // A single EventObject with the view as its source serves every open event.
        EventObject e = new EventObject(view);
        plugin.registerListener(e);
        // Only a bill plug-in on a card page may swap the entity type. A replacement is installed
        // before the control metadata is loaded.
        if (plugin instanceof AbstractBillPlugIn && "card".equals(page)) {
            GetEntityTypeEventArgs type = new GetEntityTypeEventArgs(view, view.getModel().getDataEntityType());
            ((AbstractBillPlugIn) plugin).getEntityType(type);
            if (type.getNewEntityType() != null) {
                view.getModel().setDataEntityType(type.getNewEntityType());
            }
        }
        plugin.loadCustomControlMetas(new LoadCustomControlMetasArgs(view));
        // A list page creates and loads no record. After the bind events, the filter container is
        // initialised and refresh reads the first page. The early return also skips clearing the
        // changed flag.
        if ("list".equals(page)) {
            plugin.beforeBindData(e);
            plugin.afterBindData(e);
            ((ListView) view).fireFilterContainerInit();
            ((ListView) view).refresh();
            return;
        }
        if (pk != null && "card".equals(page)) {
            // A pk missing from the store throws IllegalArgumentException from the open events, so
            // the job fails before any action.
            if (!view.getModel().load(pk)) {
                throw new IllegalArgumentException("no " + view.getEntityId() + " " + pk + " in the store");
            }
            if (plugin instanceof AbstractBillPlugIn) {
                ((AbstractBillPlugIn) plugin).afterLoadData(e);
            }
        } else {
            if (plugin instanceof AbstractBillPlugIn && "card".equals(page)) {
                BizDataEventArgs data = new BizDataEventArgs(view);
                ((AbstractBillPlugIn) plugin).createNewData(data);
                // createNewData may supply its own DynamicObject, which replaces the model's
                // entity. Otherwise the model keeps the one it built. afterCreateNewData then
                // fires on every path without a stored record, form pages included.
                if (data.getDataEntity() instanceof DynamicObject) {
                    view.getModel().setDataEntity((DynamicObject) data.getDataEntity());
                }
            }
            plugin.afterCreateNewData(e);
        }
        // Values set during loading or creation must not count as user edits, so the changed flag
        // is cleared before the bind events run.
        view.getModel().setDataChanged(false);
        plugin.beforeBindData(e);
        plugin.afterBindData(e);
    }

    private static void addControls(FormView view, JSONObject job) {
        JSONObject controls = job.getJSONObject("controls");
        if (controls != null) {
            // Each entry maps a control key to a type string that control turns into a control.
            controls.forEach((key, type) -> view.addControl(control(key, String.valueOf(type))));
        }
    }

    /** One user action. */
    private static void act(FormView view, JSONObject a, Map<String, List<Object>> offered, List<Map<String, Object>> dialogs)
            throws Exception {
        // With ref, value is taken as the id of a stored ref record, widened to Long, and the
        // loaded object is set. Without ref, the raw JSON value is set.
        if (a.containsKey("set")) {
            Object value = a.containsKey("ref") ? BusinessDataServiceHelper.loadSingle(longs(a.get("value")), a.getString("ref"))
                    : a.get("value");
            view.getModel().setValue(a.getString("set"), value);
        } else if (a.containsKey("entryRow")) {
            // a new row of an entry (grid), with its values; {"ref": entity, "id": pk} is a stored row
            int row = view.getModel().createNewEntryRow(a.getString("entryRow"));
            JSONObject values = a.getJSONObject("values");
            for (String key : values.keySet()) {
                Object v = values.get(key);
                view.getModel().getEntryRowEntity(a.getString("entryRow"), row).set(key, v instanceof JSONObject
                        ? BusinessDataServiceHelper.loadSingle(longs(((JSONObject) v).get("id")), ((JSONObject) v).getString("ref")) : v);
            }
        } else if (a.containsKey("f7")) {
            BasedataEdit edit = view.getControl(a.getString("f7"));
            // With pick, the id is selected directly. Without it, the F7 opens and its row ids are
            // recorded under the control key, or null when no list was shown.
            if (a.containsKey("pick")) {
                edit.select(longs(a.get("pick")));
            } else {
                ListShowParameter list = edit.showF7();
                offered.put(a.getString("f7"), list == null ? null : ids(edit.getF7Rows(list)));
            }
        } else if (a.containsKey("quickAdd")) {
            ((BasedataEdit) view.getControl(a.getString("quickAdd"))).quickAddNew();
        } else if (a.containsKey("click")) {
            ((Button) view.getControl(a.getString("click"))).click();
        } else if (a.containsKey("item")) {
            ((Toolbar) view.getControl(a.getString("toolbar"))).itemClick(a.getString("item"), a.getString("operation"));
        } else if (a.containsKey("tab")) {
            ((Tab) view.getControl(a.getString("tab"))).activeTab(a.getString("page"));
        } else if (a.containsKey("operation")) {
            // Only an action with operation and none of the earlier keys reaches invokeOperation.
            view.invokeOperation(a.getString("operation"));
        } else if (a.containsKey("hyperlink")) {
            ((EntryGrid) view.getControl(a.getString("hyperlink"))).hyperLinkClick(a.getString("field"), a.getIntValue("row"));
        } else if (a.containsKey("search")) {
            // Each fast entry becomes a QFilter from property, cp and value. They are passed
            // together with the search JSON.
            List<QFilter> fast = new ArrayList<>();
            for (Object f : array(a, "fast")) {
                JSONObject q = (JSONObject) f;
                fast.add(new QFilter(q.getString("property"), q.getString("cp"), q.get("value")));
            }
            ((ListView) view).search(a.getJSONObject("search"), fast);
        } else if (a.containsKey("filterF7")) {
            offered.put(a.getString("filterF7"), ids(((ListView) view).showFilterF7(a.getString("filterF7"), a.getString("entity"))));
        } else if (a.containsKey("select")) {
            ((ListView) view).selectRows(array(a, "select").stream().map(Forms::longs).toArray());
        } else if (a.containsKey("refresh")) {
            ((ListView) view).refresh();
        } else if (a.containsKey("upload")) {
            // the user's file in an upload field: the host keeps it in its temp file cache, the field holds its url
            Path file = Paths.get(a.getString("path"));
            // The field holds the URL string the temp file cache returns for the file's bytes,
            // saved under its file name.
            view.getModel().setValue(a.getString("upload"), CacheFactory.getCommonCacheFactory().getTempFileCache()
                    .saveAsUrl(file.getFileName().toString(), Files.readAllBytes(file), 600));
        } else if (a.containsKey("closeForm")) {
            // the form opened last with this form id closes; an object returned is handed over as its JSON text
            FormShowParameter shown = shownForm(view, a.getString("closeForm"));
            Object data = a.get("returnData");
            // For example, returnData {"a":1} reaches the opener as the text {"a":1}. Strings and
            // numbers are passed as they are.
            view.closeForm(shown, data instanceof JSONObject || data instanceof JSONArray ? JSON.toJSONString(data) : data);
        } else if (a.containsKey("dialog")) {
            // the form opened last with this form id, played by its plug-in: its open events, the user's actions in it,
            // what it shows; once it closed, the opener's closedCallBack gets the data it returned last (or null)
            FormShowParameter shown = shownForm(view, a.getString("dialog"));
            // The dialog is built from the shown parameter, so it sees the custom parameters and
            // status the opener gave it.
            FormView dialog = new FormView(shown.getFormId(), shown);
            addControls(dialog, a);
            IFormPlugin plugin = (IFormPlugin) Class.forName(a.getString("plugin")).getDeclaredConstructor().newInstance();
            dialog.addPlugin(plugin);
            openEvents(dialog, plugin, "form", null);
            for (Object d : array(a, "actions")) {
                // The dialog's actions share offered and dialogs with the opener. Their failures
                // are not caught one by one: the first one ends the dialog action as a single
                // error, and no snapshot of that dialog is recorded.
                act(dialog, (JSONObject) d, offered, dialogs);
            }
            Map<String, Object> shows = new LinkedHashMap<>();
            shows(dialog, shows);
            // A nested dialog's snapshot is added during the actions, so it appears before the
            // snapshot of the dialog that opened it.
            dialogs.add(shows);
            List<Object> returned = dialog.getReturnedData();
            if (dialog.isClosed()) {
                // Only a closed dialog reports back, with the last returned value: for returned
                // [a, b] the opener gets b. An open dialog leaves the opener unchanged.
                view.closeForm(shown, returned.isEmpty() ? null : returned.get(returned.size() - 1));
            }
        } else {
            // run catches this as a RuntimeException, so an unknown action becomes an error entry
            // and the later actions still run.
            throw new IllegalArgumentException("unknown action " + a);
        }
    }

    private static FormShowParameter shownForm(FormView view, String formId) {
        // The loop keeps overwriting, so the last match wins. With shown forms A, B, A and id A,
        // the second A is taken.
        FormShowParameter shown = null;
        for (FormShowParameter p : view.getShownForms()) {
            if (formId.equals(p.getFormId())) {
                shown = p;
            }
        }
        if (shown == null) {
            throw new IllegalStateException("no open form " + formId);
        }
        return shown;
    }

    /** What the page shows after the actions. */
    private static void shows(FormView view, Map<String, Object> result) {
        FormShowParameter parameter = view.getFormShowParameter();
        // The status is reported by enum name, or null when none was set.
        result.put("status", parameter.getStatus() == null ? null : parameter.getStatus().name());
        if (parameter instanceof BaseShowParameter) {
            result.put("pk", ((BaseShowParameter) parameter).getPkId());
        }
        result.put("values", Host.plain(view.getModel().getDataEntity()));
        result.put("notifications", view.getNotifications());
        result.put("visibility", view.getVisibility());
        result.put("controls", new ArrayList<>(view.getControls().keySet()));
        Map<String, Object> labels = new LinkedHashMap<>();
        Map<String, Object> added = new LinkedHashMap<>();
        Map<String, Object> styles = new LinkedHashMap<>();
        // Each control is reported under at most one heading, the first branch it matches: label
        // text, tree focus id (also under labels), added controls of a container, or grid cell
        // styles.
        for (Control c : view.getControls().values()) {
            if (c instanceof Label) {
                labels.put(c.getKey(), ((Label) c).getText());
            } else if (c instanceof TreeView && ((TreeView) c).getFocusNode() != null) {
                labels.put(c.getKey(), ((TreeView) c).getFocusNode().getId());
            } else if (c instanceof Container && !((Container) c).getAddedControls().isEmpty()) {
                added.put(c.getKey(), ((Container) c).getAddedControls());
            } else if (c instanceof AbstractGrid) {
                List<String> list = new ArrayList<>();
                for (CellStyle s : ((AbstractGrid) c).getCellStyles()) {
                    // A cell style is written as row, field and colour, so row 1, field amount and
                    // colour X give "1.amount=X".
                    list.add(s.getRow() + "." + s.getFieldKey() + "=" + s.getForeColor());
                }
                styles.put(c.getKey(), list);
            }
        }
        result.put("labels", labels);
        result.put("addedControls", added);
        result.put("cellStyles", styles);
        List<Map<String, Object>> shown = new ArrayList<>();
        for (FormShowParameter p : view.getShownForms()) {
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("formId", p.getFormId());
            s.put("status", p.getStatus() == null ? null : p.getStatus().name());
            s.put("caption", p.getCaption());
            s.put("customParams", p.getCustomParams());
            if (p instanceof ListShowParameter) {
                ListShowParameter l = (ListShowParameter) p;
                s.put("billFormId", l.getBillFormId());
                List<String> filters = new ArrayList<>();
                // For list forms, the main filter is listed first, followed by each QFilter, all
                // as strings.
                if (l.getListFilterParameter().getFilter() != null) {
                    filters.add(l.getListFilterParameter().getFilter().toString());
                }
                l.getListFilterParameter().getQFilters().forEach(q -> filters.add(q.toString()));
                s.put("filters", filters);
            }
            shown.add(s);
        }
        result.put("shownForms", shown);
        result.put("operations", view.getOperations());
        result.put("returnedData", view.getReturnedData());
        result.put("downloads", view.getDownloads());
        result.put("openedUrls", view.getOpenedUrls());
        result.put("closed", view.isClosed());
        // Only a list page reports its current rows, real count and filter columns. Combo items
        // map each value to its localized caption, or to null.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            result.put("rows", Host.plain(list.getCurrentRows()));
            result.put("realCount", list.getRealCount());
            List<Map<String, Object>> columns = new ArrayList<>();
            for (FilterColumn column : list.getFilterColumns()) {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("fieldName", column.getFieldName());
                if (column instanceof CommonFilterColumn) {
                    Map<String, String> items = new LinkedHashMap<>();
                    for (ComboItem item : ((CommonFilterColumn) column).getComboItems()) {
                        items.put(item.getValue(), item.getCaption() == null ? null : item.getCaption().getLocaleValue());
                    }
                    c.put("items", items);
                    c.put("defaultValue", ((CommonFilterColumn) column).getDefaultValue());
                }
                columns.add(c);
            }
            result.put("filterColumns", columns);
        }
    }

    private static Control control(String key, String type) {
        // The type is split at the first colon only. "basedata:x" gives a BasedataEdit for entity
        // x, "button:save" gives a button with operation key save, and a bare type leaves that
        // part null.
        String[] t = type.split(":", 2);
        switch (t[0]) {
            case "basedata":
                return new BasedataEdit(key, t.length > 1 ? t[1] : null);
            case "button": {
                Button button = new Button(key);
                button.setOperationKey(t.length > 1 ? t[1] : null);
                return button;
            }
            case "toolbar":
                return new Toolbar(key);
            case "tab":
                return new Tab(key);
            case "container":
                return new Container(key);
            case "entrygrid":
                return new EntryGrid(key);
            case "label":
                return new Label(key);
            case "treeview":
                return new TreeView(key);
            case "text":
                return new TextEdit(key);
            case "date":
                return new DateEdit(key);
            case "combo":
                return new ComboEdit(key);
            case "mulcombo":
                return new MulComboEdit(key);
            case "field":
                return new FieldEdit(key);
            default:
                throw new IllegalArgumentException("unknown control type " + type + " of " + key);
        }
    }

    /**
     * Primary keys are collected in row order, and an empty row list gives an empty list.
     */
    private static List<Object> ids(List<DynamicObject> rows) {
        List<Object> ids = new ArrayList<>();
        rows.forEach(r -> ids.add(r.getPkValue()));
        return ids;
    }

    private static List<Object> array(JSONObject o, String key) {
        JSONArray array = o.getJSONArray(key);
        // A missing key yields a fresh empty list, so loops over optional arrays need no null
        // check.
        return array == null ? new ArrayList<>() : array;
    }

    /** JSON whole numbers are the host's long keys and values. */
    private static Object longs(Object v) {
        // Only Integer is widened, so 7 becomes 7L. Long, String and every other value pass
        // through unchanged.
        return v instanceof Integer ? Long.valueOf((Integer) v) : v;
    }
}
