// Stand-in for the host platform's control layout metadata (kd.bos metadata): key and caption of a control placed at run time.
package kd.bos.metadata.form;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.control.Control;

/**
 * A control description. {@link #createControl()} gives the description the page gets (a map of its settings),
 * {@link #buildRuntimeControl()} the control the view works with.
 */
public abstract class ControlAp {

    private String key;
    private LocaleString name;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public Map<String, Object> createControl() {
        Map<String, Object> control = new LinkedHashMap<>();
        control.put("type", getClass().getSimpleName());
        control.put("key", key);
        if (name != null) {
            control.put("name", name.getLocaleValue());
        }
        return control;
    }

    public abstract Control buildRuntimeControl();
}
