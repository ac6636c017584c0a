// Stand-in for the host platform's drop-down field control (kd.bos).
package kd.bos.form.field;

public class ComboEdit extends FieldEdit {

    public ComboEdit() {
    }

    public ComboEdit(String key) {
        super(key);
    }
}
