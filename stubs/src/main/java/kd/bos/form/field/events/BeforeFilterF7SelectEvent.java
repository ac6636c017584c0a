// Stand-in for the host platform's list-filter F7 event (kd.bos): the filter field and the QFilters of its pick list.
package kd.bos.form.field.events;

import java.util.EventObject;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class BeforeFilterF7SelectEvent extends EventObject {

    private final String fieldName;
    private final List<QFilter> qfilters;

    public BeforeFilterF7SelectEvent(Object source, String fieldName, List<QFilter> qfilters) {
        super(source);
        this.fieldName = fieldName;
        this.qfilters = qfilters;
    }

    public String getFieldName() {
        return fieldName;
    }

    public List<QFilter> getQfilters() {
        return qfilters;
    }
}
