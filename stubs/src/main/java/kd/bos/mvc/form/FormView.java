// Stand-in for the host platform's form view (kd.bos): one open page; it records what its plug-ins tell it, so a run can print what the user sees.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModelChangeListener;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * The page of one form: its entity id, show parameter, model, page cache, controls (by key, in lower case) and
 * plug-ins. Everything the plug-ins ask of the page is recorded: notifications ("tip: ...", "success: ...",
 * "error: ..."), visibility per control key, refreshed keys, forms shown, operations run, data returned to the
 * parent, downloads and opened URLs, and whether the page closed.
 *
 * <p>Operations: {@link #invokeOperation} fires beforeDoOperation; unless a plug-in cancels, it runs the operation
 * and fires afterDoOperation with the result. The host's own part of an operation: "save"/"submit" on a card
 * (opened with a {@link BaseShowParameter}) stores the data entity (without the dbIgnore properties) and turns the
 * card to EDIT; "close" fires beforeClosed and closes the page, unless a card holds unsaved changes and the
 * plug-ins left the check on (then the page asks, and stays open). Other keys have no host part.
 */
public class FormView implements IFormView {

    private final String entityId;
    private final FormShowParameter formShowParameter;
    private final FormDataModel model;
    private final PageCache pageCache = new PageCache();
    private final Map<String, Control> controls = new LinkedHashMap<>();
    private final List<IFormPlugin> plugins = new ArrayList<>();

    private final List<String> notifications = new ArrayList<>();
    private final Map<String, Boolean> visibility = new LinkedHashMap<>();
    private final List<String> updatedKeys = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<String> operations = new ArrayList<>();
    private final List<Object> returnedData = new ArrayList<>();
    private final List<String> downloads = new ArrayList<>();
    private final List<String> openedUrls = new ArrayList<>();
    private boolean closed;

    public FormView(String entityId, FormShowParameter formShowParameter) {
        this.entityId = entityId;
        this.formShowParameter = formShowParameter;
        this.model = new FormDataModel(entityId);
    }

    // ---- host side -------------------------------------------------------------------------------------------

    /** Attaches a plug-in: it gets this view, and hears the model's changes. */
    public void addPlugin(IFormPlugin plugin) {
        plugin.setView(this);
        plugins.add(plugin);
        if (plugin instanceof IDataModelChangeListener) {
            model.addDataModelChangeListener((IDataModelChangeListener) plugin);
        }
    }

    public List<IFormPlugin> getPlugins() {
        return Collections.unmodifiableList(plugins);
    }

    /** Places a control of the form's layout on the page (under its key in lower case). */
    public <T extends Control> T addControl(T control) {
        control.setView(this);
        controls.put(lower(control.getKey()), control);
        return control;
    }

    public Map<String, Control> getControls() {
        return Collections.unmodifiableMap(controls);
    }

    /**
     * A form this page opened was closed by the user with this return data: the plug-in named in its CloseCallBack
     * gets closedCallBack with the callback's action id.
     */
    public void closeForm(FormShowParameter shownForm, Object returnData) {
        CloseCallBack callBack = shownForm.getCloseCallBack();
        if (callBack != null && callBack.getPlugin() != null) {
            callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(this, callBack.getActionId(), returnData));
        }
    }

    public List<String> getNotifications() {
        return notifications;
    }

    /** The last visibility set per control key (lower case). */
    public Map<String, Boolean> getVisibility() {
        return visibility;
    }

    public List<String> getUpdatedKeys() {
        return updatedKeys;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    /** Each operation run, as "key: cancelled", "key: done" or "key: failed". */
    public List<String> getOperations() {
        return operations;
    }

    public List<Object> getReturnedData() {
        return returnedData;
    }

    public List<String> getDownloads() {
        return downloads;
    }

    public List<String> getOpenedUrls() {
        return openedUrls;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public FormDataModel getModel() {
        return model;
    }

    @Override
    public PageCache getPageCache() {
        return pageCache;
    }

    // ---- IFormView -------------------------------------------------------------------------------------------

    /**
     * A key the layout does not hold is offered to the plug-ins (onGetControl); a control one of them supplies is
     * kept on the page under that key.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        if (key == null) {
            return null;
        }
        String lowerKey = lower(key);
        Control control = controls.get(lowerKey);
        if (control == null) {
            OnGetControlArgs args = new OnGetControlArgs(this, lowerKey);
            for (IFormPlugin plugin : new ArrayList<>(plugins)) {
                plugin.onGetControl(args);
            }
            control = args.getControl();
            if (control != null) {
                if (control.getView() == null) {
                    control.setView(this);
                }
                controls.put(lowerKey, control);
            }
        }
        return (T) control;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public String getEntityId() {
        return entityId;
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            visibility.put(lower(key), visible);
        }
    }

    @Override
    public void showTipNotification(String message) {
        notifications.add("tip: " + message);
    }

    @Override
    public void showSuccessNotification(String message) {
        notifications.add("success: " + message);
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add("error: " + message);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    @Override
    public void updateView(String key) {
        updatedKeys.add(key);
    }

    @Override
    public OperationResult invokeOperation(String operateKey) {
        FormOperate operate = new FormOperate(operateKey, this);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate, getSelectedRowsForOperation());
        for (IFormPlugin plugin : new ArrayList<>(plugins)) {
            plugin.beforeDoOperation(before);
        }
        if (before.isCancel()) {
            operations.add(operateKey + ": cancelled");
            OperationResult cancelled = new OperationResult();
            cancelled.setSuccess(false);
            return cancelled;
        }
        OperationResult result = executeOperation(operateKey);
        operations.add(operateKey + (result.isSuccess() ? ": done" : ": failed"));
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, result);
        for (IFormPlugin plugin : new ArrayList<>(plugins)) {
            plugin.afterDoOperation(after);
        }
        return result;
    }

    @Override
    public void returnDataToParent(Object data) {
        returnedData.add(data);
    }

    @Override
    public void download(String url) {
        downloads.add(url);
    }

    @Override
    public void openUrl(String url) {
        openedUrls.add(url);
    }

    /** Keys already on the page keep their control (and the listeners registered on it). */
    @Override
    public void createControlIndex(List<Control> items) {
        for (Control control : items) {
            String key = lower(control.getKey());
            if (key != null && !controls.containsKey(key)) {
                control.setView(this);
                controls.put(key, control);
            }
        }
    }

    // ---- operations ------------------------------------------------------------------------------------------

    /** The rows an operation works on (a list's selection); a form has none. */
    protected ListSelectedRowCollection getSelectedRowsForOperation() {
        return null;
    }

    /** The host's own part of an operation, after beforeDoOperation let it through. */
    protected OperationResult executeOperation(String operateKey) {
        if ("close".equalsIgnoreCase(operateKey)) {
            return close();
        }
        if (("save".equalsIgnoreCase(operateKey) || "submit".equalsIgnoreCase(operateKey))
                && formShowParameter instanceof BaseShowParameter) {
            return save();
        }
        return success();
    }

    protected static OperationResult success() {
        OperationResult result = new OperationResult();
        result.setSuccess(true);
        return result;
    }

    private OperationResult close() {
        BeforeClosedEvent event = new BeforeClosedEvent(this);
        for (IFormPlugin plugin : new ArrayList<>(plugins)) {
            plugin.beforeClosed(event);
        }
        if (event.isCheckDataChange() && model.isDataChanged() && formShowParameter instanceof BaseShowParameter) {
            notifications.add("confirm: the data has changed; save it before closing?");
            OperationResult open = new OperationResult();
            open.setSuccess(false);
            return open;
        }
        closed = true;
        return success();
    }

    /** Stores the card's data entity (leaving out properties marked dbIgnore) and turns the card to EDIT. */
    private OperationResult save() {
        DynamicObject dataEntity = model.getDataEntity();
        MainEntityType type = model.getDataEntityType();
        DynamicObject row = new DynamicObject(dataEntity.getDataEntityType());
        for (String name : dataEntity.propertyNames()) {
            FieldProp property = type.findProperty(name);
            if (property == null || !property.isDbIgnore()) {
                row.set(name, dataEntity.get(name));
            }
        }
        OperationResult result = SaveServiceHelper.saveOperate(entityId, new DynamicObject[]{row}, OperateOption.create());
        if (result != null && result.isSuccess()) {
            dataEntity.set("id", row.get("id"));
            BaseShowParameter parameter = (BaseShowParameter) formShowParameter;
            parameter.setPkId(row.get("id"));
            parameter.setBillStatus(OperationStatus.EDIT);
            model.setDataChanged(false);
        }
        return result;
    }

    protected static String lower(String key) {
        return key == null ? null : key.toLowerCase(Locale.ENGLISH);
    }
}
