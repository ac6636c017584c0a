// Stand-in for the host platform's property-changed event (kd.bos): which field changed.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

import kd.bos.entity.property.FieldProp;

public class PropertyChangedArgs extends EventObject {

    private final FieldProp property;

    public PropertyChangedArgs(Object source, FieldProp property) {
        super(source);
        this.property = property;
    }

    public FieldProp getProperty() {
        return property;
    }
}
