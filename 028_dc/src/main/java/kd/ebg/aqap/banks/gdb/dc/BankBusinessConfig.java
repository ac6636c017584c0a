/*
 * Defines the configuration options for the GDB_DC bank version and provides static readers that
 * return their current values. Five option items are built once as static constants.
 * getAllPropertyConfigItems appends them to the framework's standard bank items, then replaces the
 * account-type choices with normal and fixed and sets the text that explains them. The static
 * accessors read the same item instances, so each accessor reflects whatever value was saved for
 * the matching key.
 */
package kd.ebg.aqap.banks.gdb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.LinkPayConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * Each accessor below compares against literal source values, so renaming a value in an item's
 * sourceValues list without changing its accessor makes the accessor silently return false.
 */
public class BankBusinessConfig extends BankPropertyConfig {
    @Override
    public String getBankVersionID() {
        // Identifier that ties these options to the GDB_DC bank version.
        return "GDB_DC";
    }

    /**
     * Yes/no option that reuses the parent's shared false/true name and value lists and defaults
     * to false. isAddKDFlagToPay reads it as a boolean.
     */
    private static final PropertyConfigItem gdb_dc_isAddKDFlagToPay = PropertyConfigItem.builder()
            .key("gdb_dc_isAddKDFlagToPay")
            .mlName(new MultiLangEnumBridge("支付是否需要KD标记", "BankBusinessConfig_0", "ebg-aqap-banks-gdb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("支付是否需要KD标记。用于付款单与交易明细进行匹配。", "BankBusinessConfig_40", "ebg-aqap-banks-gdb-dc"),
                    new MultiLangEnumBridge("1)否 ：摘要不加入KD标记.默认方式;", "BankBusinessConfig_41", "ebg-aqap-banks-gdb-dc"),
                    new MultiLangEnumBridge("2)是 ：摘要加入KD标记.", "BankBusinessConfig_42", "ebg-aqap-banks-gdb-dc"),
                    new MultiLangEnumBridge("此配置使用接口有：0012、0021、0011、0019。", "BankBusinessConfig_60", "ebg-aqap-banks-gdb-dc")
            ))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * Per-account option, because isAccNo is true, so getIndividualType must pass an account
     * number. Values "0" to "3" pair by position with the four names: payroll, expense
     * reimbursement, other payments, and choice by keyword in the purpose field. The default "2"
     * therefore selects other payments. These are option codes, not the 0 to 5 transType values
     * listed in the description.
     */
    private static final PropertyConfigItem GDB_DC_INDIVIDUAL_TYPE = PropertyConfigItem.builder()
            .key("GDB_DC_INDIVIDUAL_TYPE")
            .mlName(new MultiLangEnumBridge("代发交易类型","BankBusinessConfig_4","ebg-aqap-banks-gdb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发交易类型，代发交易时使用。","BankBusinessConfig_5","ebg-aqap-banks-gdb-dc"),
                    new MultiLangEnumBridge("此配置使用的接口及字段有：0019 代发 （transType 交易类型 ）。","BankBusinessConfig_11","ebg-aqap-banks-gdb-dc"),
                    new MultiLangEnumBridge("备注：代发工资接口0019的交易类型transType，代发工资（同行0.跨行1），费用报销（同行2，跨行3），代发其他（同行4，跨行5）" ,"BankBusinessConfig_12","ebg-aqap-banks-gdb-dc")))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("代发工资","BankBusinessConfig_6","ebg-aqap-banks-gdb-dc"),
                    new MultiLangEnumBridge("费用报销","BankBusinessConfig_7","ebg-aqap-banks-gdb-dc"),
                    new MultiLangEnumBridge("代发其他","BankBusinessConfig_8","ebg-aqap-banks-gdb-dc"),
                    new MultiLangEnumBridge("使用用途字段中的关键字选择。" ,"BankBusinessConfig_9","ebg-aqap-banks-gdb-dc")))
            .sourceValues(Lists.newArrayList("0","1","2","3"))
            .defaultValues(Lists.newArrayList("2"))
            .isAccNo(true)
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * Two-value choice with no per-account variation. Only "payment_authorized" switches to
     * authorised payment; the default "payment_normal" keeps ordinary payment.
     */
    private static final PropertyConfigItem gdb_dc_payment_model = PropertyConfigItem.builder()
            .key("gdb_dc_payment_model")
            .mlName(new MultiLangEnumBridge("付款是否需要网银授权付款", "BankBusinessConfig_10", "ebg-aqap-banks-gdb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("付款方式分为两类:", "BankBusinessConfig_43", "ebg-aqap-banks-gdb-dc"),
                    new MultiLangEnumBridge("1)对公对私支付：普通的对公对私支付(同行0011，跨行落地0012，跨行不落地0021)，不需要进行网银授权，默认方式", "BankBusinessConfig_44","ebg-aqap-banks-gdb-dc"),
                    new MultiLangEnumBridge("2)网银授权付款：支付后，需要在网银端进行授权支付.[只针对对公,对私业务]", "BankBusinessConfig_45", "ebg-aqap-banks-gdb-dc")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("对公对私支付", "BankBusinessConfig_14", "ebg-aqap-banks-gdb-dc"),
                    new MultiLangEnumBridge("网银授权付款", "BankBusinessConfig_15", "ebg-aqap-banks-gdb-dc")
            ))
            .sourceValues(Lists.newArrayList("payment_normal", "payment_authorized"))
            .defaultValues(Lists.newArrayList("payment_normal"))
            .mustInput(Boolean.TRUE)
            .build();


    /**
     * Optional item, since mustInput is not set. Plain sourceNames are used because the names are
     * just the interface codes. The default "0024" makes isDetailWithPage return false.
     */
    private static final PropertyConfigItem gdb_dc_detail_with_page = PropertyConfigItem.builder()
            .key("gdb_dc_detail_with_page")
            .mlName(new MultiLangEnumBridge("交易明细查询接口选择", "BankBusinessConfig_33", "ebg-aqap-banks-gdb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("交易明细查询接口选择:", "BankBusinessConfig_49", "ebg-aqap-banks-gdb-dc")
                            , new MultiLangEnumBridge("1)0024：未返回对方行名，默认方式", "BankBusinessConfig_50", "ebg-aqap-banks-gdb-dc")
                            , new MultiLangEnumBridge("2)0132：返回对方行名", "BankBusinessConfig_51", "ebg-aqap-banks-gdb-dc")
            ))
            .sourceNames(Lists.newArrayList("0024",
                    "0132"
            ))
            .sourceValues(Lists.newArrayList("0024",
                    "0132"
            ))
            .defaultValues(Lists.newArrayList("0024"))
            .build();

    /**
     * The stored key is "detail_note_select", not the field name. The item is hidden, uses
     * click-text input and has no source values, and no accessor in this class reads it.
     */
    private static final PropertyConfigItem gdb_dc_DetailDesc = PropertyConfigItem.builder()
            .key("detail_note_select")
            .mlName(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_37", "ebg-aqap-banks-gdb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_37", "ebg-aqap-banks-gdb-dc")
            ))
            .inputType(ConfigInputType.CLICK_TEXT.getInputType())
            .isHide(true)
            .build();

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The returned list must be mutable, because the following steps add to it and adjust
        // entries in it.
        List<PropertyConfigItem> bankProp = getBankAddtionalPropertyConfigItems(true, false, false, true,
                true);
        // Appends the five bank-specific items after the standard ones.
        bankProp.addAll(Lists.newArrayList(

                gdb_dc_isAddKDFlagToPay,
                GDB_DC_INDIVIDUAL_TYPE,
                gdb_dc_payment_model,
                gdb_dc_detail_with_page,
                gdb_dc_DetailDesc
        ));
        // Names and values pair by position, so "fixed" here must match the literal that
        // isFixedAcnt checks.
        specialAccNoTypeMl(bankProp, Lists.newArrayList(
                new MultiLangEnumBridge("普通类", "BankBusinessConfig_38", "ebg-aqap-banks-gdb-dc"),
                new MultiLangEnumBridge("定期户", "BankBusinessConfig_39", "ebg-aqap-banks-gdb-dc")
        ), Lists.newArrayList("normal", "fixed"));

        setAccTypeDesc(bankProp, Lists.newArrayList(
                new MultiLangEnumBridge("账户类别：账户切换后对业务的处理差异如下", "AccountTypeTips_0", "ebg-aqap-banks-gdb-dc"),
                new MultiLangEnumBridge("1）普通类：普通账户类型，使用标准接口完成业务处理。", "AccountTypeTips_1", "ebg-aqap-banks-gdb-dc"),
                new MultiLangEnumBridge("2）定期户：定期产品账户，仅支持查询当日余额，无法查询历史余额。使用0054完成余额查询。", "AccountTypeTips_2", "ebg-aqap-banks-gdb-dc"),
                new MultiLangEnumBridge("注：如需更改账户类型，账户类型同步需要从“账户管理”模块变更。", "AccountTypeTips_3", "ebg-aqap-banks-gdb-dc"),
                new MultiLangEnumBridge("业务接口可以查看银行接口支持列表。", "AccountTypeTips_4", "ebg-aqap-banks-gdb-dc")
        ));
        return bankProp;
    }


    /**
     * The comparison ignores case. It starts from the literal, so a null account type yields false
     * instead of throwing.
     */
    public static boolean isFixedAcnt(String acntNo) {
        return "fixed".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(acntNo));
    }

    public static boolean isAddKDFlagToPay(){
        return gdb_dc_isAddKDFlagToPay.getCurrentValueAsBoolean();
    }

    /**
     * Any value other than "payment_authorized", in any letter case, means normal payment.
     */
    public static boolean isPaymetByAuthorized() {
        return "payment_authorized".equalsIgnoreCase(gdb_dc_payment_model.getCurrentValue());
    }

    /**
     * Returns this account's own saved code from "0" to "3" for the payroll transaction type.
     */
    public static String getIndividualType(String accNo){
        return GDB_DC_INDIVIDUAL_TYPE.getCurrentValueWithObjectID(accNo);
    }

    /**
     * True only when the 0132 interface, which returns the counterparty bank name, is selected.
     * The default 0024 gives false.
     */
    public static boolean isDetailWithPage(){
        return "0132".equalsIgnoreCase(gdb_dc_detail_with_page.getCurrentValue());
    }

    @Override
    public List<LinkPayConfig> getLinkPayConfigs() {
        // Offers two linked-payment modes for this bank, allocation-and-pay and native link pay.
        return Lists.newArrayList(LinkPayConfig.ALLOCATION_AND_PAY, LinkPayConfig.NATIVE_LINK_PAY);
    }

}
