/*
 * Defines this bank channel's configurable settings and exposes their current values at runtime.
 * Six PropertyConfigItem constants are built once, statically, each with a key, multilingual name
 * and description, and where given, allowed values, defaults and a category.
 * getAllPropertyConfigItems adds them to the list inherited from the base class, and the static
 * accessors read back the stored values of two of them. One pay-business item decides whether a KD
 * mark is added to the payment summary, and the hidden detail-summary item uses a click-text
 * input. The four salary-batch items describe the linked interface, same-bank and cross-bank
 * support, and a batch size of 1000; three of those four are hidden and read-only.
 */
package kd.ebg.aqap.banks.dlb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * Every item is a static constant, so all instances share them. Only the KD-flag item and the
 * detail-summary item have accessors here; the salary items are reachable only through the list
 * built below.
 */
public class BankBusinessConfig extends BankPropertyConfig {

    public final static String KD_SPLIT = "@KD";

    //支付时摘要是否加入KD标记，用于付款单与交易明细匹配。
    private static final PropertyConfigItem dlb_dc_isAddKDFlagToPay = PropertyConfigItem.builder()
            .key("dlb_dc_isAddKDFlagToPay")
            .mlName(new MultiLangEnumBridge("支付是否需要KD标记", "BankBusinessConfig_0", "ebg-aqap-banks-dlb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("支付是否需要KD标记，用于付款单与交易明细进行匹配。", "BankBusinessConfig_5", "ebg-aqap-banks-dlb-dc"),
                    new MultiLangEnumBridge("1)是 ：摘要加入KD标记；", "BankBusinessConfig_41", "ebg-aqap-banks-dlb-dc"),
                    new MultiLangEnumBridge("2)否 ：摘要不加入KD标记，默认方式。", "BankBusinessConfig_42", "ebg-aqap-banks-dlb-dc"),
                    new MultiLangEnumBridge("此配置使用接口有：416B300001、416B301001、416B300002。", "BankBusinessConfig_6", "ebg-aqap-banks-dlb-dc")))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(BankBusinessConfig.defaultFalse)
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .mustInput(true).build();

//交易明细摘要，自定义
    public static final PropertyConfigItem dlb_dc_detailExpChoose = PropertyConfigItem.builder()
            .key("detail_note_select")
            .mlName(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_4", "ebg-aqap-banks-dlb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_4", "ebg-aqap-banks-dlb-dc")))
            .inputType(ConfigInputType.CLICK_TEXT.getInputType())
            .isHide(true)
            .build();

    /**
     * 工资代发关联接口
     */
    private static final PropertyConfigItem DLB_SALARY_SELECT = PropertyConfigItem.builder()
            .key("SALARY_SELECT")
            .mlName(new MultiLangEnumBridge("关联接口", "BankBusinessConfig_48", "ebg-aqap-banks-dlb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("已对接的代发业务接口:", "BankBusinessConfig_49", "ebg-aqap-banks-dlb-dc"),
                    new MultiLangEnumBridge("1)416B300002;", "BankBusinessConfig_66", "ebg-aqap-banks-dlb-dc")))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("416B300002", "BankBusinessConfig_51", "ebg-aqap-banks-dlb-dc")))
            .sourceValues(Lists.newArrayList(
                    "416B300002"))
            .defaultValues(Lists.newArrayList(
                    "416B300002"))

            .mustInput(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName()).build();


    /**
     * 是否支持同行代发工资
     */
    private static final PropertyConfigItem DLB_SALARY_SAME_BANK = PropertyConfigItem.builder()
            .key("SALARY_SAME_BANK")
            .mlName(new MultiLangEnumBridge("是否支持同行代发工资", "BankBusinessConfig_52", "ebg-aqap-banks-dlb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否支持同行代发工资:", "BankBusinessConfig_53", "ebg-aqap-banks-dlb-dc"),
                    new MultiLangEnumBridge("1)是;", "BankBusinessConfig_67", "ebg-aqap-banks-dlb-dc"),
                    new MultiLangEnumBridge("2)否;", "BankBusinessConfig_68", "ebg-aqap-banks-dlb-dc")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(BankBusinessConfig.defaultTrue)
            .readonly(true)
            .isHide(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName()).build();


    /**
     * 是否支持跨行代发工资
     */
    private static final PropertyConfigItem DLB_SALARY_OTHER_BANK = PropertyConfigItem.builder()
            .key("SALARY_OTHER_BANK")
            .mlName(new MultiLangEnumBridge("是否支持跨行代发工资", "BankBusinessConfig_56", "ebg-aqap-banks-dlb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否支持跨行代发工资:", "BankBusinessConfig_57", "ebg-aqap-banks-dlb-dc"),
                    new MultiLangEnumBridge("1)是;", "BankBusinessConfig_67", "ebg-aqap-banks-dlb-dc"),
                    new MultiLangEnumBridge("2)否;", "BankBusinessConfig_68", "ebg-aqap-banks-dlb-dc")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(BankBusinessConfig.defaultTrue)
            .readonly(true)
            .isHide(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName()).build();


    /**
     * 每批次的笔数
     */
    private static final PropertyConfigItem DLB_SALARY_BATCH_SIZE = PropertyConfigItem.builder()
            .key("SALARY_BATCH_SIZE")
            .mlName(new MultiLangEnumBridge("每批笔数", "BankBusinessConfig_58", "ebg-aqap-banks-dlb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发接口每个批次支持的笔数。", "BankBusinessConfig_59", "ebg-aqap-banks-dlb-dc")))
            .sourceNames(Lists.newArrayList("1000"))
            .sourceValues(Lists.newArrayList("1000"))
            .defaultValues(Lists.newArrayList("1000"))
            .readonly(true)
            .isHide(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName()).build();


    /**
     * 获取配置列表
     */
    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The inherited additional items come first and this same list is extended in place, so
        // addAll below would fail if the base class returned an unmodifiable list.
        List<PropertyConfigItem> list = getBankAddtionalPropertyConfigItems();
        // 在这里添加你Bank config，可以使用数组方式将全部配置项添加
        list.addAll(Lists.newArrayList(dlb_dc_isAddKDFlagToPay, dlb_dc_detailExpChoose));
        // Salary items are appended after the pay and detail items, so the final order is base
        // items, then pay and detail items, then the four salary items.
        list.addAll(Lists.newArrayList(DLB_SALARY_SELECT, DLB_SALARY_SAME_BANK, DLB_SALARY_OTHER_BANK,
                DLB_SALARY_BATCH_SIZE));

        // Each call returns the base list plus these same six shared item objects; no copies of
        // the items are made.
        return list;
    }

    /**
     * The boolean is read from the item's current value, which is limited to the falseTrueEN
     * source values and declared with defaultFalse.
     */
    public static boolean isAddKDFlagToPay() {
        return dlb_dc_isAddKDFlagToPay.getCurrentValueAsBoolean();
    }

    /**
     * Returns the raw current string of the hidden detail_note_select item. This item declares no
     * source or default values, so no fallback is set here.
     */
    public static String detailExpChoose() {
        return dlb_dc_detailExpChoose.getCurrentValue();
    }
}
