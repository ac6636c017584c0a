// Stand-in for the host platform's form operation (kd.bos): the operation key a button or a call invoked.
package kd.bos.form.operate;

import kd.bos.form.IFormView;

public class FormOperate {

    private final String operateKey;
    private final IFormView view;

    public FormOperate(String operateKey, IFormView view) {
        this.operateKey = operateKey;
        this.view = view;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public IFormView getView() {
        return view;
    }
}
