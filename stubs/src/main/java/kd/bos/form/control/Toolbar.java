// Stand-in for the host platform's toolbar (kd.bos): runs an item's operation, then tells the item-click listeners.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;

public class Toolbar extends Control {

    private final List<ItemClickListener> itemClickListeners = new ArrayList<>();

    public Toolbar() {
    }

    public Toolbar(String key) {
        super(key);
    }

    public void addItemClickListener(ItemClickListener listener) {
        itemClickListeners.add(listener);
    }

    /**
     * Host side: the user clicks a toolbar item. An item bound to an operation runs it first (beforeDoOperation,
     * the operation, afterDoOperation); itemClick then goes to every listener.
     */
    public void itemClick(String itemKey, String operationKey) {
        if (operationKey != null && !operationKey.isEmpty() && getView() != null) {
            getView().invokeOperation(operationKey);
        }
        ItemClickEvent event = new ItemClickEvent(this, itemKey, operationKey);
        for (ItemClickListener listener : new ArrayList<>(itemClickListeners)) {
            listener.itemClick(event);
        }
    }
}
