// Stand-in for the host platform's model change listener (kd.bos): told when a field value changes.
package kd.bos.entity.datamodel;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;

public interface IDataModelChangeListener {

    void propertyChanged(PropertyChangedArgs e);
}
