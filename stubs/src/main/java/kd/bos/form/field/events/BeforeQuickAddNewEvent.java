// Stand-in for the host platform's before-quick-add event (kd.bos): a listener may cancel the built-in quick add.
package kd.bos.form.field.events;

import java.util.EventObject;

public class BeforeQuickAddNewEvent extends EventObject {

    private boolean cancel;

    public BeforeQuickAddNewEvent(Object source) {
        super(source);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
