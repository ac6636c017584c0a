// Stand-in for the host platform's before-quick-add listener (kd.bos).
package kd.bos.form.field.events;

public interface BeforeQuickAddNewListener {

    void beforeQuickAddNew(BeforeQuickAddNewEvent e);
}
