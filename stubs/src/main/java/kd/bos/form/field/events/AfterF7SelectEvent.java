// Stand-in for the host platform's after-F7 event (kd.bos): a row was picked in the field's F7 list.
package kd.bos.form.field.events;

import java.util.EventObject;

public class AfterF7SelectEvent extends EventObject {

    public AfterF7SelectEvent(Object source) {
        super(source);
    }
}
