package kd.ebg.aqap.formplugin.plugin.util;

import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;

/**
 * Opens other pages from a form: a form as a modal dialog, or the list of an entity.
 */
public class ShowPageUtil {

    private static final String DEFAULT_LIST_FORM = "bos_list";

    /**
     * Opens the form as a modal dialog in edit status, with these custom parameters.
     */
    public static void showFormPage(String formId, Map<String, Object> customParams, IFormView view) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(formId);
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setStatus(OperationStatus.EDIT);
        putCustomParams(showParameter, customParams);
        view.showForm(showParameter);
    }

    /**
     * Opens the list of the entity.
     */
    public static void showListPage(String billFormId, IFormView view) {
        showListPage(billFormId, DEFAULT_LIST_FORM, null, view);
    }

    /**
     * Opens the list of the entity with these custom parameters.
     */
    public static void showListPage(String billFormId, Map<String, Object> customParams, IFormView view) {
        showListPage(billFormId, DEFAULT_LIST_FORM, customParams, view);
    }

    /**
     * Opens the list of the entity in this list layout (e.g. a list with a left tree), with these custom
     * parameters.
     */
    public static void showListPage(String billFormId, String listFormId, Map<String, Object> customParams, IFormView view) {
        ListShowParameter showParameter = new ListShowParameter();
        showParameter.setBillFormId(billFormId);
        showParameter.setFormId(listFormId);
        putCustomParams(showParameter, customParams);
        view.showForm(showParameter);
    }

    private static void putCustomParams(FormShowParameter showParameter, Map<String, Object> customParams) {
        if (customParams != null) {
            for (Map.Entry<String, Object> entry : customParams.entrySet()) {
                showParameter.setCustomParam(entry.getKey(), entry.getValue());
            }
        }
    }
}
