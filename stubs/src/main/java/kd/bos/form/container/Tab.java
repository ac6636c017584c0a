// Stand-in for the host platform's tab control (kd.bos): activating a tab selects it and tells the tab listeners.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;

public class Tab extends Container {

    private String activeTab;
    private final List<TabSelectListener> tabSelectListeners = new ArrayList<>();

    public Tab() {
    }

    public Tab(String key) {
        super(key);
    }

    public void addTabSelectListener(TabSelectListener listener) {
        tabSelectListeners.add(listener);
    }

    /** Selects the tab page (as the user does by clicking it): tabSelected goes to every listener. */
    public void activeTab(String tabKey) {
        this.activeTab = tabKey;
        TabSelectEvent event = new TabSelectEvent(this, tabKey);
        for (TabSelectListener listener : new ArrayList<>(tabSelectListeners)) {
            listener.tabSelected(event);
        }
    }

    public String getActiveTab() {
        return activeTab;
    }
}
