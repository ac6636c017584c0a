// Stand-in for the host platform's field layout metadata (kd.bos metadata): a field placed at run time, with its kind and settings.
package kd.bos.metadata.form.control;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.Control;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.MulComboEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.metadata.form.ControlAp;

/**
 * The field kind is one of {@link #TEXT}, {@link #TEXTAREA}, {@link #CLICK_TEXT}, {@link #COMBO}, {@link #MUL_COMBO},
 * {@link #INTEGER}, {@link #DATE}. Lock lists the statuses in which the field is read-only, e.g. "edit,view".
 */
public class FieldAp extends ControlAp {

    public static final String TEXT = "text";
    public static final String TEXTAREA = "textarea";
    public static final String CLICK_TEXT = "clicktext";
    public static final String COMBO = "combo";
    public static final String MUL_COMBO = "mulcombo";
    public static final String INTEGER = "integer";
    public static final String DATE = "date";

    private String fieldType = TEXT;
    private boolean mustInput;
    private boolean readOnly;
    private boolean hidden;
    private String tips;
    private String lock;
    private List<ComboItem> comboItems = new ArrayList<>();
    private Integer minValue;
    private Integer maxValue;
    private Integer maxLength;
    private String dateFormat;
    private String minDate;

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getLock() {
        return lock;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public List<ComboItem> getComboItems() {
        return comboItems;
    }

    public void setComboItems(List<ComboItem> comboItems) {
        this.comboItems = comboItems == null ? new ArrayList<>() : comboItems;
    }

    public Integer getMinValue() {
        return minValue;
    }

    public void setMinValue(Integer minValue) {
        this.minValue = minValue;
    }

    public Integer getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Integer maxValue) {
        this.maxValue = maxValue;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getMinDate() {
        return minDate;
    }

    public void setMinDate(String minDate) {
        this.minDate = minDate;
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> control = super.createControl();
        control.put("fieldType", fieldType);
        control.put("mustInput", mustInput);
        control.put("readOnly", readOnly);
        if (hidden) {
            control.put("hidden", true);
        }
        putIfSet(control, "tips", tips == null || tips.isEmpty() ? null : tips);
        putIfSet(control, "lock", lock);
        putIfSet(control, "minValue", minValue);
        putIfSet(control, "maxValue", maxValue);
        putIfSet(control, "maxLength", maxLength);
        putIfSet(control, "dateFormat", dateFormat);
        putIfSet(control, "minDate", minDate);
        if (!comboItems.isEmpty()) {
            Map<String, String> items = new LinkedHashMap<>();
            for (ComboItem item : comboItems) {
                items.put(item.getValue(), item.getCaption() == null ? "" : item.getCaption().getLocaleValue());
            }
            control.put("items", items);
        }
        return control;
    }

    private static void putIfSet(Map<String, Object> control, String name, Object value) {
        if (value != null) {
            control.put(name, value);
        }
    }

    @Override
    public Control buildRuntimeControl() {
        Control control;
        if (MUL_COMBO.equals(fieldType)) {
            control = new MulComboEdit();
        } else if (COMBO.equals(fieldType)) {
            control = new ComboEdit();
        } else if (DATE.equals(fieldType)) {
            control = new DateEdit();
        } else {
            control = new TextEdit();
        }
        control.setKey(getKey());
        return control;
    }
}
