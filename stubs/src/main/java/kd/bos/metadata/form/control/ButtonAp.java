// Stand-in for the host platform's button layout metadata (kd.bos metadata).
package kd.bos.metadata.form.control;

import java.util.Map;

import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.metadata.form.ControlAp;

public class ButtonAp extends ControlAp {

    private String operationKey;

    public String getOperationKey() {
        return operationKey;
    }

    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> control = super.createControl();
        if (operationKey != null) {
            control.put("operationKey", operationKey);
        }
        return control;
    }

    @Override
    public Control buildRuntimeControl() {
        Button button = new Button(getKey());
        button.setOperationKey(operationKey);
        return button;
    }
}
