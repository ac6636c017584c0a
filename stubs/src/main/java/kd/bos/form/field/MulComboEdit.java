// Stand-in for the host platform's multi-select field control (kd.bos).
package kd.bos.form.field;

public class MulComboEdit extends FieldEdit {

    public MulComboEdit() {
    }

    public MulComboEdit(String key) {
        super(key);
    }
}
