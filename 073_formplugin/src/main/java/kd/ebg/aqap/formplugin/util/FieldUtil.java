package kd.ebg.aqap.formplugin.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.field.ComboItem;
import kd.bos.metadata.form.control.ButtonAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * Builds the field layouts of the bank property panels: labels, tips and drop-down captions (multi-language when
 * the item has them), and one field kind per input type.
 */
public class FieldUtil {

    private static final String BTN_PREFIX = "btn_";
    private static final String UPLOAD_OPERATION = "upload";

    /**
     * The multi-language name when there is one, else the plain name.
     */
    public static String getName(MultiLangEnumBridge mlName, String name) {
        return mlName != null ? mlName.loadKDString() : name;
    }

    /**
     * The multi-language description (its parts joined) when there is one, else the plain description.
     */
    public static String getDesc(List<MultiLangEnumBridge> mlDesc, String desc) {
        if (mlDesc == null || mlDesc.isEmpty()) {
            return desc;
        }
        StringBuilder text = new StringBuilder();
        for (MultiLangEnumBridge part : mlDesc) {
            if (part != null) {
                text.append(part.loadKDString());
            }
        }
        return text.toString();
    }

    /**
     * The multi-language source names when there are any, else the plain ones.
     */
    public static List<String> getSourceNames(List<MultiLangEnumBridge> mlSourceNames, List<String> sourceNames) {
        if (mlSourceNames == null || mlSourceNames.isEmpty()) {
            return sourceNames;
        }
        List<String> names = new ArrayList<>(mlSourceNames.size());
        for (MultiLangEnumBridge name : mlSourceNames) {
            names.add(name == null ? "" : name.loadKDString());
        }
        return names;
    }

    public static FieldAp createMulComboField(String name, String key, boolean readOnly, boolean mustInput, String desc,
                                              List<String> sourceValues, List<String> sourceNames) {
        FieldAp fieldAp = createField(name, key, FieldAp.MUL_COMBO);
        fieldAp.setReadOnly(readOnly);
        fieldAp.setMustInput(mustInput);
        fieldAp.setTips(desc);
        fieldAp.setComboItems(createComboItems(sourceValues, sourceNames));
        return fieldAp;
    }

    public static FieldAp createComboField(String name, String key, boolean readOnly, boolean hide, boolean mustInput,
                                           String desc, List<String> sourceValues, List<String> sourceNames) {
        FieldAp fieldAp = createField(name, key, FieldAp.COMBO);
        fieldAp.setReadOnly(readOnly);
        fieldAp.setHidden(hide);
        fieldAp.setMustInput(mustInput);
        fieldAp.setTips(desc);
        fieldAp.setComboItems(createComboItems(sourceValues, sourceNames));
        return fieldAp;
    }

    /**
     * A whole-number field (INTEGER) or a date field shown as yyyy-MM-dd (DATE) or yyyyMMdd (DATE8).
     */
    public static FieldAp createDynamicFieldBase(String name, String key, boolean mustInput, boolean readOnly,
                                                 FieldType fieldType, String desc) {
        FieldAp fieldAp = createField(name, key, fieldType == FieldType.INTEGER ? FieldAp.INTEGER : FieldAp.DATE);
        fieldAp.setDateFormat(fieldType.getDateFormat());
        fieldAp.setMustInput(mustInput);
        fieldAp.setReadOnly(readOnly);
        fieldAp.setTips(desc);
        return fieldAp;
    }

    /**
     * A date field as {@link #createDynamicFieldBase}; with isLimitDate no day before today can be picked.
     */
    public static FieldAp createDateDynamicFieldBase(String name, String key, boolean mustInput, boolean readOnly,
                                                     FieldType fieldType, String desc, boolean isLimitDate) {
        FieldAp fieldAp = createDynamicFieldBase(name, key, mustInput, readOnly, fieldType, desc);
        if (isLimitDate) {
            fieldAp.setMinDate("today");
        }
        return fieldAp;
    }

    /**
     * The range a whole-number field accepts.
     */
    public static void setIntegerFieldApDataScope(FieldAp fieldAp, int minValue, int maxValue) {
        fieldAp.setMinValue(minValue);
        fieldAp.setMaxValue(maxValue);
    }

    /**
     * A multi-line text field of at most maxLength characters (no limit when maxLength is not positive).
     */
    public static FieldAp createMultiTextField(String name, String key, int maxLength) {
        FieldAp fieldAp = createField(name, key, FieldAp.TEXTAREA);
        if (maxLength > 0) {
            fieldAp.setMaxLength(maxLength);
        }
        return fieldAp;
    }

    /**
     * A text field whose value is picked by clicking it (e.g. an uploaded file's name).
     */
    public static FieldAp createClickTextField(String name, String key) {
        return createField(name, key, FieldAp.CLICK_TEXT);
    }

    public static FieldAp createTextField(String name, String key, boolean mustInput, boolean readOnly, String tips,
                                          boolean hide) {
        FieldAp fieldAp = createField(name, key, FieldAp.TEXT);
        fieldAp.setMustInput(mustInput);
        fieldAp.setReadOnly(readOnly);
        fieldAp.setTips(tips);
        fieldAp.setHidden(hide);
        return fieldAp;
    }

    public static void setFieldApReadOnly(FieldAp fieldAp, boolean readOnly) {
        fieldAp.setReadOnly(readOnly);
    }

    public static void setFieldApTips(FieldAp fieldAp, String tips) {
        fieldAp.setTips(tips);
    }

    public static void setFieldApMustInput(FieldAp fieldAp, boolean mustInput) {
        fieldAp.setMustInput(mustInput);
    }

    /**
     * The upload button of an upload item: key "btn_" + the item's key, running the "upload" operation.
     */
    public static ButtonAp createButtonAp(String key) {
        ButtonAp buttonAp = new ButtonAp();
        buttonAp.setKey(BTN_PREFIX + key);
        buttonAp.setName(new LocaleString(ResManager.loadKDString("上传", "FieldUtil_0", "ebg-aqap-formplugin")));
        buttonAp.setOperationKey(UPLOAD_OPERATION);
        return buttonAp;
    }

    private static FieldAp createField(String name, String key, String fieldType) {
        FieldAp fieldAp = new FieldAp();
        fieldAp.setKey(key);
        fieldAp.setName(new LocaleString(name));
        fieldAp.setFieldType(fieldType);
        return fieldAp;
    }

    /**
     * One item per source value, captioned by the source name at the same position (the value itself when there
     * is no name for it).
     */
    private static List<ComboItem> createComboItems(List<String> sourceValues, List<String> sourceNames) {
        List<ComboItem> items = new ArrayList<>();
        if (sourceValues == null) {
            return items;
        }
        for (int i = 0; i < sourceValues.size(); i++) {
            ComboItem item = new ComboItem();
            item.setValue(sourceValues.get(i));
            String caption = sourceNames != null && i < sourceNames.size() ? sourceNames.get(i) : sourceValues.get(i);
            item.setCaption(new LocaleString(caption));
            items.add(item);
        }
        return items;
    }
}
