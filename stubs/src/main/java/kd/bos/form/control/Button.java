// Stand-in for the host platform's button (kd.bos): tells its click listeners, then runs its operation.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ClickListener;

public class Button extends Control {

    private String operationKey;
    private final List<ClickListener> clickListeners = new ArrayList<>();

    public Button() {
    }

    public Button(String key) {
        super(key);
    }

    public String getOperationKey() {
        return operationKey;
    }

    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }

    public void addClickListener(ClickListener listener) {
        clickListeners.add(listener);
    }

    /**
     * Host side: the user clicks. beforeClick goes to every listener; unless one cancels, click follows and then
     * the button's operation, if it has one.
     */
    public void click() {
        BeforeClickEvent before = new BeforeClickEvent(this);
        for (ClickListener listener : new ArrayList<>(clickListeners)) {
            listener.beforeClick(before);
        }
        if (before.isCancel()) {
            return;
        }
        EventObject event = new EventObject(this);
        for (ClickListener listener : new ArrayList<>(clickListeners)) {
            listener.click(event);
        }
        if (operationKey != null && !operationKey.isEmpty() && getView() != null) {
            getView().invokeOperation(operationKey);
        }
    }
}
