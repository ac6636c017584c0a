// Stand-in for the host platform's base-data field control (kd.bos): an F7 picker over the rows of one entity.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.bill.OperationStatus;
import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.ShowType;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.field.events.BeforeQuickAddNewEvent;
import kd.bos.form.field.events.BeforeQuickAddNewListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * The field's value is a row of the base entity (a DynamicObject). Host side: {@link #showF7()} opens the pick
 * list after beforeF7Select let listeners filter it, {@link #getF7Rows} reads the rows that list offers from the
 * store, {@link #select} picks one of them (sets the field, then afterF7Select), {@link #quickAddNew()} is the
 * "+" next to the field.
 */
public class BasedataEdit extends FieldEdit {

    private String baseEntityId;
    private final List<BeforeF7SelectListener> beforeF7SelectListeners = new ArrayList<>();
    private final List<AfterF7SelectListener> afterF7SelectListeners = new ArrayList<>();
    private final List<BeforeQuickAddNewListener> beforeQuickAddNewListeners = new ArrayList<>();
    private ListShowParameter lastF7;

    public BasedataEdit() {
    }

    public BasedataEdit(String key, String baseEntityId) {
        super(key);
        this.baseEntityId = baseEntityId;
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        beforeF7SelectListeners.add(listener);
    }

    public void addAfterF7SelectListener(AfterF7SelectListener listener) {
        afterF7SelectListeners.add(listener);
    }

    public void addBeforeQuickAddNewListener(BeforeQuickAddNewListener listener) {
        beforeQuickAddNewListeners.add(listener);
    }

    /** Host side: the user opens the F7 list. Returns its show parameter, or null when a listener cancelled. */
    public ListShowParameter showF7() {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("bos_listf7");
        parameter.setBillFormId(baseEntityId);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(this, new FieldProp(getKey()), parameter);
        for (BeforeF7SelectListener listener : new ArrayList<>(beforeF7SelectListeners)) {
            listener.beforeF7Select(event);
        }
        if (event.isCancel()) {
            lastF7 = null;
            return null;
        }
        lastF7 = parameter;
        if (getView() != null) {
            getView().showForm(parameter);
        }
        return parameter;
    }

    /** Host side: the rows the F7 list offers, read from the store with the list's filters. */
    public List<DynamicObject> getF7Rows(ListShowParameter parameter) {
        List<QFilter> filters = new ArrayList<>();
        if (parameter.getListFilterParameter().getFilter() != null) {
            filters.add(parameter.getListFilterParameter().getFilter());
        }
        filters.addAll(parameter.getListFilterParameter().getQFilters());
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject row : BusinessDataServiceHelper.load(baseEntityId, "id", filters.toArray(new QFilter[0]))) {
            rows.add(row);
        }
        return rows;
    }

    /**
     * Host side: the user picks the row with this primary key from the F7 list (opened first when it is not open).
     * The row must be one the list offers. The field gets the row, then afterF7Select goes to the listeners.
     */
    public DynamicObject select(Object pk) {
        ListShowParameter parameter = lastF7 != null ? lastF7 : showF7();
        if (parameter == null) {
            throw new IllegalStateException("The F7 list of " + getKey() + " was cancelled.");
        }
        DynamicObject picked = null;
        for (DynamicObject row : getF7Rows(parameter)) {
            if (Objects.equals(String.valueOf(row.getPkValue()), String.valueOf(pk))) {
                picked = row;
                break;
            }
        }
        if (picked == null) {
            throw new IllegalArgumentException("The F7 list of " + getKey() + " does not offer " + baseEntityId + " " + pk + ".");
        }
        lastF7 = null;
        getModel().setValue(getKey(), picked);
        AfterF7SelectEvent event = new AfterF7SelectEvent(this);
        for (AfterF7SelectListener listener : new ArrayList<>(afterF7SelectListeners)) {
            listener.afterF7Select(event);
        }
        return picked;
    }

    /** Host side: the user clicks "+" next to the field; without a cancel the entity's own card opens. */
    public void quickAddNew() {
        BeforeQuickAddNewEvent event = new BeforeQuickAddNewEvent(this);
        for (BeforeQuickAddNewListener listener : new ArrayList<>(beforeQuickAddNewListeners)) {
            listener.beforeQuickAddNew(event);
        }
        if (!event.isCancel() && getView() != null) {
            BaseShowParameter parameter = new BaseShowParameter();
            parameter.setFormId(baseEntityId);
            parameter.setStatus(OperationStatus.ADDNEW);
            parameter.getOpenStyle().setShowType(ShowType.Modal);
            getView().showForm(parameter);
        }
    }
}
