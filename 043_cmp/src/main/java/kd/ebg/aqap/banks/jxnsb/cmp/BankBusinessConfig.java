/*
 * Declares the bank-specific settings for salary payouts through this bank's cash management
 * channel. The settings are a salary interface selector, same-bank and cross-bank switches, a
 * batch size and a TextNoEncode flag. getAllPropertyConfigItems appends them after the base items,
 * and getTextNoEncode reads the current value of that flag at run time. Every item is a static
 * constant built once when the class loads, so each instance shares the same item objects.
 */
package kd.ebg.aqap.banks.jxnsb.cmp;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The flags passed to the base class decide which of its standard items come first. The
        // list it returns must be mutable, because addAll appends to it in place.
        List<PropertyConfigItem> bankProps = super.getBankAddtionalPropertyConfigItems(true, false);
        // The order here is the order in which the five items follow the base items. TextNoEncode
        // is included so that its current value can be configured and then read by
        // getTextNoEncode.
        bankProps.addAll(Lists.newArrayList(JXNSB_DC_SALARY_SELECT,
                JXNSB_DC_SALARY_SAME_BANK,
                JXNSB_DC_SALARY_OTHER_BANK,
                JXNSB_DC_SALARY_BATCH_SIZE,
                TextNoEncode));
        return bankProps;
    }

    /**
     * This item is required, and its only choice and default are the same localized string. With
     * one option, the payroll interface can only resolve to that one value.
     */
    private static final PropertyConfigItem JXNSB_DC_SALARY_SELECT =
            PropertyConfigItem.builder().key("SALARY_SELECT")
                    .mlName(new MultiLangEnumBridge("关联接口", "BankBusinessConfig_0", "ebg-aqap-banks-jxnsb-cmp"))
                    .mlDesc(new MultiLangEnumBridge("已对接的代发业务接口:1)代发工资 (300002交易);", "BankBusinessConfig_12", "ebg-aqap-banks-jxnsb-cmp"))
                    .mlSourceNames(new MultiLangEnumBridge("代发工资 (300002交易)", "BankBusinessConfig_3", "ebg-aqap-banks-jxnsb-cmp"))
                    .sourceValues(Lists.newArrayList(ResManager.loadKDString("代发工资 (300002交易)", "BankBusinessConfig_3", "ebg-aqap-banks-jxnsb-cmp")))
                    .defaultValues(Lists.newArrayList(ResManager.loadKDString("代发工资 (300002交易)", "BankBusinessConfig_3", "ebg-aqap-banks-jxnsb-cmp")))
                    .mustInput(true)
                    .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
                    .build();

    /**
     * This item is hidden and read-only, so the default from defaultTrue always applies and cannot
     * be changed. The shared true/false lists give the localized names, the stored values and the
     * default.
     */
    private static final PropertyConfigItem JXNSB_DC_SALARY_SAME_BANK =
            PropertyConfigItem.builder().key("SALARY_SAME_BANK")
                    .mlName(new MultiLangEnumBridge("是否支持同行代发工资", "BankBusinessConfig_4", "ebg-aqap-banks-jxnsb-cmp"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否支持同行代发工资:1)是;", "BankBusinessConfig_13", "ebg-aqap-banks-jxnsb-cmp"),
                            new MultiLangEnumBridge("2)否;", "BankBusinessConfig_14", "ebg-aqap-banks-jxnsb-cmp")))
                    .mlSourceNames(BankBusinessConfig.mlTrueFalseCN)
                    .sourceValues(BankBusinessConfig.trueFalseEN)
                    .defaultValues(BankBusinessConfig.defaultTrue)
                    .isHide(true)
                    .readonly(true)
                    .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
                    .build();
    /**
     * This item has the same hidden, read-only and default-true setup as SALARY_SAME_BANK. It
     * differs only in its key and text, and the second description line is reused under the same
     * resource key.
     */
    private static final PropertyConfigItem JXNSB_DC_SALARY_OTHER_BANK =
            PropertyConfigItem.builder().key("SALARY_OTHER_BANK")
                    .mlName(new MultiLangEnumBridge("是否支持跨行代发工资", "BankBusinessConfig_8", "ebg-aqap-banks-jxnsb-cmp"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否支持跨行代发工资:1)是;", "BankBusinessConfig_15", "ebg-aqap-banks-jxnsb-cmp"),
                            new MultiLangEnumBridge("2)否;", "BankBusinessConfig_14", "ebg-aqap-banks-jxnsb-cmp")))
                    .mlSourceNames(BankBusinessConfig.mlTrueFalseCN)
                    .sourceValues(BankBusinessConfig.trueFalseEN)
                    .defaultValues(BankBusinessConfig.defaultTrue)
                    .isHide(true)
                    .readonly(true)
                    .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
                    .build();
    /**
     * Name, value and default are all the literal "1000", and the item is hidden and read-only, so
     * the batch size stays fixed at 1000. Plain sourceNames is used instead of mlSourceNames
     * because a number needs no translation.
     */
    private static final PropertyConfigItem JXNSB_DC_SALARY_BATCH_SIZE =
            PropertyConfigItem.builder().key("SALARY_BATCH_SIZE")
                    .mlName(new MultiLangEnumBridge("每批笔数", "BankBusinessConfig_10", "ebg-aqap-banks-jxnsb-cmp"))
                    .mlDesc(new MultiLangEnumBridge("代发接口每个批次支持的笔数。", "BankBusinessConfig_11", "ebg-aqap-banks-jxnsb-cmp"))
                    .sourceNames(Lists.newArrayList("1000"))
                    .sourceValues(Lists.newArrayList("1000"))
                    .defaultValues(Lists.newArrayList("1000"))
                    .isHide(true)
                    .readonly(true)
                    .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
                    .build();
    /*
    银行额外的配置项
     */
    public static final PropertyConfigItem TextNoEncode = PropertyConfigItem.builder()
            .key("TextNoEncode")
            .mlName(new MultiLangEnumBridge("TextNoEncode", "", "ebg-aqap-banks-gsnx-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("sit_test", "", "ebg-aqap-banks-gsnx-dc")))
            .mlSourceNames(BankBusinessConfig.mlTrueFalseCN)
            .sourceValues(BankBusinessConfig.trueFalseEN)
            .defaultValues(BankBusinessConfig.defaultTrue)
            .isHide(true)
            .mustInput(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * The result comes from whatever value is currently stored for the TextNoEncode item. That
     * value falls back to defaultTrue unless it has been configured.
     */
    public static boolean getTextNoEncode(){
        return TextNoEncode.getCurrentValueAsBoolean();
    }
}
