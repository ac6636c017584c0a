// Stand-in for the host platform's bill/base-data show parameter (kd.bos): adds the bill status and the primary key of the record shown.
package kd.bos.base;

import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;

/**
 * A card opened on one record of an entity. The bill status is the form status; the host switches it from ADDNEW
 * to EDIT, with the new primary key, after a successful save.
 */
public class BaseShowParameter extends FormShowParameter {

    private Object pkId;

    public OperationStatus getBillStatus() {
        return getStatus();
    }

    public void setBillStatus(OperationStatus status) {
        setStatus(status);
    }

    public Object getPkId() {
        return pkId;
    }

    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }
}
