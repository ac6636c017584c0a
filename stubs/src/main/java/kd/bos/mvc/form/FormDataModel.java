// Stand-in for the host platform's form data model (kd.bos): keeps a form's values on one data entity and tells the plug-ins of changes.
package kd.bos.mvc.form;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.IDataModelChangeListener;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.TextProp;
import kd.bos.orm.Values;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * The data entity is a new row of the form's entity ({@link BusinessDataServiceHelper#newDynamicObject}) until the
 * host loads a stored one ({@link #load}) or a plug-in hands one over. A value set through {@link #setValue} that
 * differs from the current one marks the data changed and fires propertyChanged on the listeners (the plug-ins).
 * Reading a field the entity does not hold gives null. A field with a known type (declared by the host with
 * {@link #setFieldType}, or a TextProp / DateProp registered on the entity type) gets its values converted to that
 * type, as the host's typed fields do (e.g. a Long set on an Integer field is kept as an Integer).
 */
public class FormDataModel implements IDataModel {

    private MainEntityType dataEntityType;
    private DynamicObject dataEntity;
    private final List<IDataModelChangeListener> changeListeners = new ArrayList<>();
    private final Map<String, Object> contextVariables = new HashMap<>();
    private final Map<String, Class<?>> fieldTypes = new HashMap<>();
    private boolean dataChanged;

    public FormDataModel(String entityName) {
        this.dataEntityType = new MainEntityType(entityName);
        this.dataEntity = BusinessDataServiceHelper.newDynamicObject(entityName);
    }

    public void addDataModelChangeListener(IDataModelChangeListener listener) {
        changeListeners.add(listener);
    }

    /** Host side: the entity type a plug-in returned from getEntityType. */
    public void setDataEntityType(MainEntityType dataEntityType) {
        this.dataEntityType = dataEntityType;
    }

    /** Host side: the data entity to show (a stored row, or one a plug-in created). */
    public void setDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
        this.dataChanged = false;
    }

    /** Host side: shows the stored row with this primary key; false when the store has none. */
    public boolean load(Object pk) {
        DynamicObject row = BusinessDataServiceHelper.loadSingle(pk, dataEntityType.getName());
        if (row == null) {
            return false;
        }
        setDataEntity(row);
        return true;
    }

    /**
     * Host side: the value type of a field of the form: Integer, Long, BigDecimal, Boolean, String or Date.
     */
    public void setFieldType(String key, Class<?> type) {
        fieldTypes.put(key.toLowerCase(), type);
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    @Override
    public Object getValue(String key) {
        return dataEntity.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        value = convert(key, value);
        Object old = dataEntity.get(key);
        dataEntity.set(key, value);
        if (!Objects.equals(old, value)) {
            dataChanged = true;
            FieldProp property = dataEntityType.findProperty(key);
            PropertyChangedArgs args = new PropertyChangedArgs(this, property != null ? property : new FieldProp(key));
            for (IDataModelChangeListener listener : new ArrayList<>(changeListeners)) {
                listener.propertyChanged(args);
            }
        }
    }

    private Object convert(String key, Object value) {
        Class<?> type = fieldTypes.get(key.toLowerCase());
        if (type == null) {
            FieldProp property = dataEntityType.findProperty(key);
            type = property instanceof DateProp ? Date.class : property instanceof TextProp ? String.class : null;
        }
        if (value == null || type == null || type.isInstance(value) || value instanceof DynamicObject) {
            return value;
        }
        if (type == Integer.class) {
            return Values.toInt(value);
        } else if (type == Long.class) {
            return Values.toLong(value);
        } else if (type == BigDecimal.class) {
            return Values.toBigDecimal(value);
        } else if (type == Boolean.class) {
            return Values.toBool(value);
        } else if (type == String.class) {
            return Values.toStr(value);
        } else if (type == Date.class) {
            return Values.toDate(value);
        }
        return value;
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public MainEntityType getDataEntityType() {
        return dataEntityType;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return dataEntity.getDynamicObjectCollection(entryKey);
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        rows.addNew();
        dataChanged = true;
        return rows.size() - 1;
    }

    @Override
    public DynamicObject getEntryRowEntity(String entryKey, int row) {
        return getEntryEntity(entryKey).get(row);
    }

    @Override
    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    @Override
    public void putContextVariable(String key, Object value) {
        contextVariables.put(key, value);
    }

    @Override
    public Object getContextVariable(String key) {
        return contextVariables.get(key);
    }
}
