// Stand-in for the host platform's form view (kd.bos): what a plug-in can tell the page and ask of it.
package kd.bos.form;

import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

public interface IFormView {

    /** The control with this key (keys are matched in lower case), or null when the form has none. */
    <T extends Control> T getControl(String key);

    IDataModel getModel();

    FormShowParameter getFormShowParameter();

    IPageCache getPageCache();

    String getEntityId();

    void setVisible(Boolean visible, String... keys);

    void showTipNotification(String message);

    void showSuccessNotification(String message);

    void showErrorNotification(String message);

    void showForm(FormShowParameter parameter);

    void updateView(String key);

    /** Runs an operation the way a button would: beforeDoOperation, the operation, afterDoOperation. */
    OperationResult invokeOperation(String operateKey);

    void returnDataToParent(Object data);

    void download(String url);

    void openUrl(String url);

    /** Makes runtime controls (e.g. those of a dynamic panel) reachable through getControl. */
    void createControlIndex(List<Control> controls);
}
