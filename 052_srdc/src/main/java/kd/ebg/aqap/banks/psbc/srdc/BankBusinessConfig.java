/*
 * Declares this bank channel's business settings and offers static accessors that read their
 * currently chosen values. These settings are the payment mode, whether payments carry a KD flag,
 * a hidden detail-summary item and the rule for filling the postscript and purpose fields.
 * getAllPropertyConfigItems lists the four items declared here and appends the base class's
 * additional items. It then localizes the account-type labels and the account-type description on
 * that combined list. The static accessors read getCurrentValue from the same static item
 * instances that the list returns.
 */
package kd.ebg.aqap.banks.psbc.srdc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.business.util.BankBusinessConfigUtil;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.LinkPayConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {

    @Override
    public String getBankVersionID() {
        // Identifier string that ties this configuration to this bank channel.
        return "PSBC_SRDC";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // Sets the localized name on the shared static item on every call, so the item already
        // carries its label when it goes into the returned list.
        POSTSCRIPT_OR_PURPOSE.setMlName(new MultiLangEnumBridge("付款时附言/用途赋值规则选择", "BankBusinessConfig_29", "ebg-aqap-banks-psbc-srdc"));

        // The class's own four items come first, and the base class's additional items are
        // appended after them on the next line.
        List<PropertyConfigItem> propertyConfigItems = Lists.newArrayList(
                psbc_srdc_isAddKDFlagToPay, psbc_srdc_payment_model,
                psbc_srdc_detail_choose, POSTSCRIPT_OR_PURPOSE);
        propertyConfigItems.addAll(this.getBankAddtionalPropertyConfigItems());
        // Labels pair with values by position: "普通类" (ordinary) maps to "normal" and "定期户"
        // (fixed-term) maps to "fixed". Both lists must keep the same length and order.
        specialAccNoTypeMl(propertyConfigItems,
                Lists.newArrayList(
                        new MultiLangEnumBridge("普通类", "BankBusinessConfig_0", "ebg-aqap-banks-psbc-srdc"),
                        new MultiLangEnumBridge("定期户", "BankBusinessConfig_1", "ebg-aqap-banks-psbc-srdc")
                ),
                Lists.newArrayList("normal",
                        "fixed"));

        // These description lines explain the account types. Fixed-term accounts switch to
        // interface 1009 for same-day balance queries, and any account-type change must be synced
        // from account management.
        setAccTypeDesc(propertyConfigItems, Lists.newArrayList(
                new MultiLangEnumBridge("账户类别：账户切换后对业务的处理差异如下", "AccountTypeTips_0", "ebg-aqap-banks-psbc-srdc"),
                new MultiLangEnumBridge("1）普通类：普通账户类型，使用标准接口完成业务处理。", "AccountTypeTips_1", "ebg-aqap-banks-psbc-srdc"),
                new MultiLangEnumBridge("2）定期户：定期产品账户将切换使用1009完成账户的当日余额查询。", "AccountTypeTips_2", "ebg-aqap-banks-psbc-srdc"),
                new MultiLangEnumBridge("注：如需更改账户类型，账户类型同步需要从“账户管理”模块变更。", "AccountTypeTips_3", "ebg-aqap-banks-psbc-srdc"),
                new MultiLangEnumBridge("业务接口可以查看银行接口支持列表。", "AccountTypeTips_4", "ebg-aqap-banks-psbc-srdc")));

        return propertyConfigItems;
    }

    /**
     * Payment mode item. "payment_normal" (ordinary transfer) is the default. "payment_authorized"
     * means a second approval in online banking and is the value that isPaymetByAuthorized tests
     * for.
     */
    private static final PropertyConfigItem psbc_srdc_payment_model = PropertyConfigItem.builder()
            .key("psbc_srdc_payment_model")
            .mlName(new MultiLangEnumBridge("付款方式", "BankBusinessConfig_2", "ebg-aqap-banks-psbc-srdc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("付款方式分为两类：", "BankBusinessConfig_15", "ebg-aqap-banks-psbc-srdc"),
                    new MultiLangEnumBridge("1)普通转账：普通对公对私支付[转账支付C001]，默认方式；", "BankBusinessConfig_16", "ebg-aqap-banks-psbc-srdc"),
                    new MultiLangEnumBridge("2)网银授权：支付交易时，需要在网银端进行二次审核。", "BankBusinessConfig_17", "ebg-aqap-banks-psbc-srdc")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("普通转账", "BankBusinessConfig_6", "ebg-aqap-banks-psbc-srdc"),
                    new MultiLangEnumBridge("网银授权", "BankBusinessConfig_7", "ebg-aqap-banks-psbc-srdc")
            ))
            .sourceValues(Lists.newArrayList("payment_normal", "payment_authorized"))
            .defaultValues(Lists.newArrayList("payment_normal"))
            .mustInput(Boolean.TRUE)
            .build();
    /**
     * Names "是"/"否" (yes/no) pair by position with "addKDFlag"/"normal". The default "normal"
     * means no flag is added, and isAddKDFlagToPay returns true only for "addKDFlag".
     */
    private static final PropertyConfigItem psbc_srdc_isAddKDFlagToPay = PropertyConfigItem.builder()
            .key("psbc_srdc_isAddKDFlagToPay")
            .mlName(new MultiLangEnumBridge("支付是否需要KD标记", "BankBusinessConfig_8", "ebg-aqap-banks-psbc-srdc"))
            .mlDesc(BankBusinessConfigUtil.getKdFlagDesc(
                    new MultiLangEnumBridge("此配置使用接口：C001 、C002。", "BankBusinessConfig_20", "ebg-aqap-banks-psbc-srdc")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("是", "BankBusinessConfig_12", "ebg-aqap-banks-psbc-srdc"),
                    new MultiLangEnumBridge("否", "BankBusinessConfig_13", "ebg-aqap-banks-psbc-srdc")
            ))
            .sourceValues(Lists.newArrayList("addKDFlag", "normal"))
            .defaultValues(Lists.newArrayList("normal"))
            .mustInput(Boolean.TRUE)
            .build();
    /**
     * Its key "detail_note_select" differs from the field name, so lookups by key must use
     * "detail_note_select". It is a hidden click-text item and declares no source values.
     */
    private static final PropertyConfigItem psbc_srdc_detail_choose = //通用视图隐藏
            PropertyConfigItem.builder()
                    .key("detail_note_select")
                    .mlName(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_14", "ebg-aqap-banks-psbc-srdc"))
                    .mlDesc(
                            Lists.newArrayList(
                                    new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_14", "ebg-aqap-banks-psbc-srdc")
                            ))
                    .inputType(ConfigInputType.CLICK_TEXT.getInputType())
                    .isHide(true)
                    .build();

    //附言或用途
    private static final PropertyConfigItem POSTSCRIPT_OR_PURPOSE = buildPOP(
            Lists.newArrayList(
                    new MultiLangEnumBridge("付款时附言/用途赋值规则：", "BankBusinessConfig_21", "ebg-aqap-banks-psbc-srdc"),
                    new MultiLangEnumBridge("1.赋值给附言及用途；", "BankBusinessConfig_22", "ebg-aqap-banks-psbc-srdc"),
                    new MultiLangEnumBridge("2.只赋值给附言（Remark），默认选项；", "BankBusinessConfig_23", "ebg-aqap-banks-psbc-srdc"),
                    new MultiLangEnumBridge("3.只赋值给用途（Usage）；", "BankBusinessConfig_24", "ebg-aqap-banks-psbc-srdc"),
                    new MultiLangEnumBridge("付款请求银行时，单据上的转账附言字段值，赋值给银行付款单据报文内的附言/用途字段的赋值规则；此配置影响付款接口有：付款指令接口C001。", "BankBusinessConfig_25", "ebg-aqap-banks-psbc-srdc")

            ),
            Lists.newArrayList(
                    new MultiLangEnumBridge("赋值给附言及用途", "BankBusinessConfig_26", "ebg-aqap-banks-psbc-srdc"),
                    new MultiLangEnumBridge("只赋值给附言（Remark）", "BankBusinessConfig_27", "ebg-aqap-banks-psbc-srdc"),
                    new MultiLangEnumBridge("只赋值给用途（Usage）", "BankBusinessConfig_28", "ebg-aqap-banks-psbc-srdc")
            ),
            Lists.newArrayList("1", "2", "3"),
            Lists.newArrayList("2"));

    /**
     * Returns "1" to fill both postscript and purpose, "2" for postscript (Remark) only, which is
     * the default, or "3" for purpose (Usage) only.
     */
    public static String popResult() {
        return POSTSCRIPT_OR_PURPOSE.getCurrentValue();
    }

    public static boolean isAddKDFlagToPay() {
        // Calling equalsIgnoreCase on the literal means a null current value gives false rather
        // than throwing, and letter case in the stored value does not matter.
        return "addKDFlag".equalsIgnoreCase(psbc_srdc_isAddKDFlagToPay.getCurrentValue());
    }

    public static boolean isPaymetByAuthorized() {
        // True only when the current value matches "payment_authorized" ignoring case. A null
        // value or "payment_normal" gives false.
        return "payment_authorized".equalsIgnoreCase(psbc_srdc_payment_model.getCurrentValue());
    }

    @Override
    public List<LinkPayConfig> getLinkPayConfigs() {
        // Returns allocation-and-pay as the only linked-payment configuration this channel
        // reports.
        return Lists.newArrayList(LinkPayConfig.ALLOCATION_AND_PAY);
    }
}
