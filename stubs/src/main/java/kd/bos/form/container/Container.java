// Stand-in for the host platform's container (kd.bos): holds runtime controls and the control descriptions added at run time.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.Control;

public class Container extends Control {

    private final List<Control> items = new ArrayList<>();
    private final List<Map<String, Object>> addedControls = new ArrayList<>();

    public Container() {
    }

    public Container(String key) {
        super(key);
    }

    public List<Control> getItems() {
        return items;
    }

    /** Adds controls (as built by a panel's createControl) to what the page shows in this container. */
    public void addControls(List<Map<String, Object>> controls) {
        addedControls.addAll(controls);
    }

    /** Every control description added so far. */
    public List<Map<String, Object>> getAddedControls() {
        return addedControls;
    }
}
