// Stand-in for the host platform's form data model (kd.bos): the values a form shows, kept on one data entity.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;

public interface IDataModel {

    Object getValue(String key);

    /** Sets a field; a changed value fires propertyChanged on the form's plug-ins. */
    void setValue(String key, Object value);

    DynamicObject getDataEntity();

    MainEntityType getDataEntityType();

    DynamicObjectCollection getEntryEntity(String entryKey);

    /** Appends an empty row to the entry and returns its index. */
    int createNewEntryRow(String entryKey);

    DynamicObject getEntryRowEntity(String entryKey, int row);

    void setDataChanged(boolean dataChanged);

    void putContextVariable(String key, Object value);

    Object getContextVariable(String key);
}
