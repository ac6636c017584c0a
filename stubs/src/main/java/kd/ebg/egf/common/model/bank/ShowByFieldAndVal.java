// Replacement for the plug-in framework's (kd.ebg.egf) show condition of a configuration item.
package kd.ebg.egf.common.model.bank;

import java.io.Serializable;

/**
 * Shows a configuration item only while another item (fieldName) holds the value fieldVal. The
 * value may list alternatives as {@code a'||'b}.
 */
public class ShowByFieldAndVal implements Serializable {
    private static final long serialVersionUID = 1L;

    private String fieldName;
    private String fieldVal;

    public ShowByFieldAndVal() {
    }

    public ShowByFieldAndVal(String fieldName, String fieldVal) {
        this.fieldName = fieldName;
        this.fieldVal = fieldVal;
    }

    public String getFieldName() { return fieldName; }
    public void setFieldName(String fieldName) { this.fieldName = fieldName; }
    public String getFieldVal() { return fieldVal; }
    public void setFieldVal(String fieldVal) { this.fieldVal = fieldVal; }

    @Override
    public String toString() {
        return fieldName + "=" + fieldVal;
    }
}
