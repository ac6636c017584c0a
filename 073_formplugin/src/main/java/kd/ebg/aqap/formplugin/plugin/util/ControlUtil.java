/*
 * Builds form metadata at runtime for bank parameter pages: a collapsible flex panel for each
 * parameter group, filled with one field control per configured item, chosen by the item's input
 * type, plus an upload button for upload-type items. addFieldsetPanelApItems appends to the items
 * of a panel such as one made by createFlexPanelAp, keeping the list's order. The class also opens
 * a modal certificate-parse form whose close callback goes back to the calling plugin under the
 * field key. It also pulls an original file name out of a comma-separated upload list.
 */
package kd.ebg.aqap.formplugin.plugin.util;

import java.util.List;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.property.TextProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.ButtonAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigItemInfo;
import kd.ebg.aqap.formplugin.util.FieldType;
import kd.ebg.aqap.formplugin.util.FieldUtil;
import kd.ebg.aqap.formplugin.util.StringUtil;
import kd.ebg.egf.common.constant.CertType;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

public class ControlUtil {

    /**
     * The type string is both the panel key and, through getFlexPanelApName, the source of its
     * caption; the panel can collapse, grows to fill space, and has a 10px top border.
     */
    public static FlexPanelAp createFlexPanelAp(String type) {
        FlexPanelAp flex = new FlexPanelAp();
        flex.setKey(type);
        flex.setCollapsible(true);
        flex.setName(new LocaleString(getFlexPanelApName(type)));
        flex.setGrow(1);
        flex.setShrink(0);
        Style style = new Style();
        Border border = new Border();
        border.setTop("10px #E2E7EF solid");
        style.setBorder(border);
        flex.setStyle(style);
        return flex;
    }

    /**
     * "default" and "container_fjsx" map to fixed localized captions, and any other type is looked
     * up as a BankPropertyConfigType name. A null type makes the string switch throw
     * NullPointerException.
     */
    static String getFlexPanelApName(String type) {
        switch (type) {
            case "default":
                return ResManager.loadKDString("基础参数", "BankBusinessConfigFormPlugin_1", "ebg-aqap-formplugin");
            case "container_fjsx":
                return ResManager.loadKDString("附加属性", "BankAcntFormPlugin_0", "ebg-aqap-formplugin");
            default:
                return BankPropertyConfigType.getDescByName(type);
        }
    }

    /**
     * Builds a text property that is not stored in the database (dbIgnore), named by key,
     * captioned by name and given an empty alias.
     */
    public static TextProp buildTextPorp(String key, String name) {
        TextProp textProp = new TextProp();
        textProp.setName(key);
        textProp.setDisplayName(new LocaleString(name));
        textProp.setDbIgnore(true);
        textProp.setAlias("");
        return textProp;
    }

    /**
     * For each item the input type is tested in a fixed order and the first match picks the
     * control. Matching ignores case except for INTEGER, which uses equals. Any non-empty source
     * names force a combo unless the type is MUL_SELECT: an item typed "date" with two source
     * names becomes a single-select combo, not a date field.
     */
    public static void addFieldsetPanelApItems(FlexPanelAp flex, List<PropertyConfigItemInfo> propertyConfigItemInfos, boolean isLimitDate) {
        propertyConfigItemInfos.stream().forEach(p -> {
            FieldAp fieldAp;
            //标签，支持多语
            String name = FieldUtil.getName(p.getMlName(), p.getName());
            //提示，支持多语
            String desc = FieldUtil.getDesc(p.getMlDesc(), p.getDesc());
            // 源名称，支持多语
            List<String> sourceNames = FieldUtil.getSourceNames(p.getMlSourceNames(), p.getSourceNames());
            if (ConfigInputType.MUL_SELECT.getInputType().equalsIgnoreCase(p.getInputType())) {
                List<String> sourceVlues = p.getSourceValues();
                fieldAp = FieldUtil.createMulComboField(name, p.getKey(), p.isReadonly(), p.isMustInput(), desc, sourceVlues, sourceNames);
            } else if (CollectionUtil.isNotEmpty(sourceNames)
                    || ConfigInputType.SELECT.getInputType().equalsIgnoreCase(p.getInputType())) {
                fieldAp = FieldUtil.createComboField(name, p.getKey(), p.isReadonly(), p.isHide(), p.isMustInput(), desc, p.getSourceValues(), sourceNames);
            } else if (ConfigInputType.INTEGER.getInputType().equals(p.getInputType())) {
                fieldAp = FieldUtil.createDynamicFieldBase(name, p.getKey(), p.isMustInput(), p.isReadonly(), FieldType.INTEGER, desc);
                FieldUtil.setIntegerFieldApDataScope(fieldAp, p.getMinValueNum(), p.getMaxValueNum());
            } else if (ConfigInputType.DATE.getInputType().equalsIgnoreCase(p.getInputType())) {
                fieldAp = FieldUtil.createDynamicFieldBase(name, p.getKey(), p.isMustInput(), p.isReadonly(), FieldType.DATE, desc);
            }else if (ConfigInputType.DATE8.getInputType().equalsIgnoreCase(p.getInputType())) {
                // isLimitDate matters only for DATE8 items, where it selects the date-specific
                // builder that receives the flag.
                if(isLimitDate) {
                    fieldAp = FieldUtil.createDateDynamicFieldBase(name, p.getKey(), p.isMustInput(), p.isReadonly(), FieldType.DATE8, desc, isLimitDate);
                }else {
                    fieldAp = FieldUtil.createDynamicFieldBase(name, p.getKey(), p.isMustInput(), p.isReadonly(), FieldType.DATE8, desc);
                }
            } else if (ConfigInputType.TEXTAREA.getInputType().equalsIgnoreCase(p.getInputType())) {
                // Text areas get no mandatory flag here; only read-only and the tip are applied
                // after creation.
                fieldAp = FieldUtil.createMultiTextField(name, p.getKey(), p.getMaxValueNum());
                FieldUtil.setFieldApReadOnly(fieldAp, p.isReadonly());
                FieldUtil.setFieldApTips(fieldAp, desc);
            }else if (ConfigInputType.CLICK_TEXT.getInputType().equalsIgnoreCase(p.getInputType())) {
                fieldAp = FieldUtil.createClickTextField(name,  p.getKey());
                FieldUtil.setFieldApReadOnly(fieldAp, p.isReadonly());
                FieldUtil.setFieldApMustInput(fieldAp, p.isMustInput());
                FieldUtil.setFieldApTips(fieldAp, desc);
            }else {
                // Fallback for every other input type, including null, since equals and
                // equalsIgnoreCase return false for null; read-only is passed to the builder and
                // set again afterwards.
                fieldAp = FieldUtil.createTextField(name, p.getKey(), p.isMustInput(), p.isReadonly(), "", false);
                FieldUtil.setFieldApReadOnly(fieldAp, p.isReadonly());
                FieldUtil.setFieldApTips(fieldAp, desc);
            }

            // Checked after the control is built, so keys flagged by BankPropertyConfig are locked
            // in the edit, view, submit and audit states whatever their input type.
            if (BankPropertyConfig.isReadOnlyWhenBillEdit(fieldAp.getKey())) {
                fieldAp.setLock("edit,view,submit,audit");
            }
            flex.getItems().add(fieldAp);

            // The upload button is added right after its field, so the panel holds field then
            // button for upload-type items.
            if (BankPropertyConfigType.UPLOAD_PARAM.getName().equals(p.getType())) {
                ButtonAp buttonAp = FieldUtil.createButtonAp(p.getKey());
                flex.getItems().add(buttonAp);
            }

        });
    }

    /**
     * Opens aqap_cert_parse as a modal. When isUpload is false the form opens in view status with
     * type set to the bank-login certificate type. fieldKey is sent both as a custom parameter and
     * to the CloseCallBack with the plugin, so the returned result can be tied to that field.
     */
    public static void showUploadPage(String pageCaption, String fieldKey, boolean isUpload, IFormPlugin plugin, IFormView view, String bankVersion) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("aqap_cert_parse");
        StyleCss style = new StyleCss();
        showParameter.getOpenStyle().setShowType(ShowType.Modal);

        if (!isUpload) {
            showParameter.setStatus(OperationStatus.VIEW);
            showParameter.setCustomParam("type", CertType.BANKLOGIN_CER.getType());
        }
        showParameter.setCustomParam("bankVersionID", bankVersion);
        showParameter.getOpenStyle().setInlineStyleCss(style);
        showParameter.setCaption(pageCaption);
        showParameter.setCustomParam("fieldKey", fieldKey);
        /**
         * 设置返回结果监听器
         */
        showParameter.setCloseCallBack(new CloseCallBack(plugin, fieldKey));
        view.showForm(showParameter);

    }


    /**
     * 获取文件上传的原始文件名
     */
    public static String getUploadName(String uploadNames, String key) {
        // When isNil reports the list as empty, an empty string is returned without splitting.
        if (StringUtil.isNil(uploadNames)) {
            return "";
        }
        // Entries are comma-separated "key-name" pairs split at the first hyphen only, so names
        // may contain hyphens. The key matches ignoring case and the first match wins. Example:
        // "cert-a-b.cer,k2-x.pfx" with key "CERT" returns "a-b.cer". Entries without a hyphen are
        // skipped.
        String[] arr = uploadNames.split(",");
        for (String s : arr) {
            String[] k = s.split("-", 2);
            if (k.length > 1 && k[0].equalsIgnoreCase(key)) {
                return k[1];
            }
        }
        return "";
    }

}
