/*
 * Declares the configurable options for the BOSH_DC bank version, and the static readers that
 * payment, salary and detail-query code use to choose interfaces and behaviour. Each option is a
 * static PropertyConfigItem built once. It carries a key, a multilingual name and description, its
 * allowed values with their display names, a default, and flags such as mustInput, readonly or
 * isHide. getAllPropertyConfigItems builds the list of items for this bank: base items chosen by
 * flags, plus ten of the options declared here, plus an account-type choice. The static accessors
 * read an item's current value and reduce it to a boolean or string, so callers never handle the
 * raw keys.
 */
package kd.ebg.aqap.banks.bosh.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.business.util.BankBusinessConfigUtil;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * mlTrueFalseCN, trueFalseEN, defaultTrue, defaultFalse and trueFalseChecker are not declared
 * here, so they come from BankPropertyConfig and are shared by every boolean-style item below.
 */
public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * Boolean option that defaults to true; trueFalseChecker limits its values to the true/false
     * pair. isSignHasCDATA reads it, and per its description true means signature verification
     * wraps the content in CDATA, which is the setting to flip when verification fails.
     */
    private static final PropertyConfigItem BOSH_DC_IS_SIGN_CDATA = PropertyConfigItem.builder()
            .key("BOSH_DC_IS_SIGN_CDATA")
            .mlName(new MultiLangEnumBridge("验签内容是否包含特殊字符。", "BankBusinessConfig_0", "ebg-aqap-banks-bosh-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否包含特殊字符:", "BankBusinessConfig_37", "ebg-aqap-banks-bosh-dc"),
                    new MultiLangEnumBridge("1)包含特殊字符，验签时候将使用CDATA包含验签内容，这有时会导致验签失败.默认方式;", "BankBusinessConfig_38", "ebg-aqap-banks-bosh-dc"),
                    new MultiLangEnumBridge("2)不包含特殊字符，验签的时候使用正常的xml博文.", "BankBusinessConfig_39", "ebg-aqap-banks-bosh-dc"),
                    new MultiLangEnumBridge("默认是包含特殊字符的，如果验签失败，尝试修改这个配置。", "BankBusinessConfig_4", "ebg-aqap-banks-bosh-dc")
            )).mlSourceNames(mlTrueFalseCN).sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .checkers(Lists.newArrayList(trueFalseChecker)).build();

    /**
     * Hidden boolean option that defaults to false. isOpenSalary reads it with
     * Boolean.parseBoolean, so only a case-insensitive "true" enables it; any other string or a
     * null value counts as disabled.
     */
    private static final PropertyConfigItem BOSH_DC_SALARY_PAY = PropertyConfigItem.builder()
            .key("BOSH_DC_SALARY_PAY")
            .mlName(new MultiLangEnumBridge("是否启用跨行代发接口", "BankBusinessConfig_5", "ebg-aqap-banks-bosh-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否启用跨行代发接口:", "BankBusinessConfig_40", "ebg-aqap-banks-bosh-dc"),
                    new MultiLangEnumBridge("1)是：启用跨行代发接口（业务类型012，文件上传形式）", "BankBusinessConfig_41", "ebg-aqap-banks-bosh-dc"),
                    new MultiLangEnumBridge("2)否：还是使用之前的接口(同行[transferInnerBank1_1Op]，跨行[transferCrossBank1_1Op]).默认方式", "BankBusinessConfig_8", "ebg-aqap-banks-bosh-dc"))
            ).mlSourceNames(mlTrueFalseCN).sourceValues(trueFalseEN)
            .defaultValues(defaultFalse)
            .checkers(Lists.newArrayList(trueFalseChecker))
            .isHide(true)
            .build();

    /**
     * Unlike most keys here, this key is lowercase, and lookups go through this constant rather
     * than a retyped key. Its values are "old" and "new", with "old" as the default; newOrOld
     * returns true for "old", so a caller that sees false routes to the new cross-bank transfer
     * and its matching result query.
     */
    private static final PropertyConfigItem BOSH_DC_CROSS_BANK_PAY = PropertyConfigItem.builder()
            .key("bosh_dc_cross_bank_pay")
            .mlName(new MultiLangEnumBridge("跨行转账接口选择", "BankBusinessConfig_76", "ebg-aqap-banks-bosh-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("跨行转账接口选择:", "BankBusinessConfig_77", "ebg-aqap-banks-bosh-dc"),
                    new MultiLangEnumBridge("1)现有跨行转账接口：跨行同城：transferSameCity1_1Op；跨行异地:transferDiffCity1_1Op；", "BankBusinessConfig_78", "ebg-aqap-banks-bosh-dc"),
                    new MultiLangEnumBridge("2)新跨行转账接口：跨行转账（新）transferCrossBank1_1Op；对应查询接口为：查询转账结果（新）queryTransferResult2_1Op。", "BankBusinessConfig_79", "ebg-aqap-banks-bosh-dc"))
            ).mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("现有跨行转账接口", "BankBusinessConfig_80", "ebg-aqap-banks-bosh-dc"),
                    new MultiLangEnumBridge("新跨行转账接口", "BankBusinessConfig_81", "ebg-aqap-banks-bosh-dc")
            )).sourceValues(Lists.newArrayList("old", "new"))
            .defaultValues(Lists.newArrayList("old"))
            .mustInput(true)
            .build();

    /**
     * isAccNo(true) makes this a per-account value, not a single global one. getPayForSalaryNo
     * looks it up with the account number as the object id, and per the description the result
     * goes on the first line of the uploaded salary file.
     */
    private static final PropertyConfigItem BOSH_DC_CUSTOMER_NO = PropertyConfigItem.builder()
            .key("BOSH_DC_CUSTOMER_NO")
            .mlName(new MultiLangEnumBridge("代发单位编号", "BankBusinessConfig_9", "ebg-aqap-banks-bosh-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("说明：代发文件上传的单位代发编号，代发业务时使用。", "BankBusinessConfig_10", "ebg-aqap-banks-bosh-dc"),
                    new MultiLangEnumBridge("此配置使用接口及字段有：APIUploadUNFileServlet（文件第一行）。", "BankBusinessConfig_16", "ebg-aqap-banks-bosh-dc")
            )).isAccNo(true).build();

    /**
     * A single-choice item whose only value, "payment.salary", is both allowed and default. Its
     * type groups it with the other pay-for-salary parameters.
     */
    private static final PropertyConfigItem BOSH_DC_SALARY_SELECT = PropertyConfigItem.builder()
            .key("SALARY_SELECT")
            .mlName(new MultiLangEnumBridge("关联接口", "BankBusinessConfig_11", "ebg-aqap-banks-bosh-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("已对接的代发业务接口:", "BankBusinessConfig_12", "ebg-aqap-banks-bosh-dc"),
                    new MultiLangEnumBridge("1)工资接口(payment.salary);", "BankBusinessConfig_42", "ebg-aqap-banks-bosh-dc")
            )).mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("工资接口(payment.salary)。", "BankBusinessConfig_14", "ebg-aqap-banks-bosh-dc")
            )).sourceValues(Lists.newArrayList("payment.salary"))
            .defaultValues(Lists.newArrayList("payment.salary"))
            .mustInput(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Readonly and hidden, with false as its default. isSameCityToDiff returns false directly and
     * does not read this item.
     */
    private static final PropertyConfigItem BOSH_DC_ISSAMECITYTODIFF = PropertyConfigItem.builder()
            .key("BOSH_DC_ISSAMECITYTODIFF")
            .mlName(new MultiLangEnumBridge("跨行同城非上海走跨行异地接口", "BankBusinessConfig_15", "ebg-aqap-banks-bosh-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("跨行同城非上海走跨行异地接口:", "BankBusinessConfig_43", "ebg-aqap-banks-bosh-dc"),
                    new MultiLangEnumBridge("1)是：跨行异地接口(transferDiffCity1_1Op);", "BankBusinessConfig_44", "ebg-aqap-banks-bosh-dc"),
                    new MultiLangEnumBridge("2)否：跨行同城非上海接口(transferSameCity1_1Op)，默认方式", "BankBusinessConfig_45", "ebg-aqap-banks-bosh-dc")
            ))
            .mlSourceNames(mlTrueFalseCN).sourceValues(trueFalseEN)
            .defaultValues(defaultFalse)
            .readonly(true)
            .type(BankPropertyConfigType.COMMON_PAY_PARAM.getName())
            .isHide(true)
            .build();

    /**
     * Readonly and hidden, with false as its default. isDescToUse returns false directly and does
     * not read this item.
     */
    private static final PropertyConfigItem BOSH_DC_DESCTOUSE = PropertyConfigItem.builder()
            .key("BOSH_DC_DESCTOUSE")
            .mlName(new MultiLangEnumBridge("是否将摘要赋值给用途字段", "BankBusinessConfig_19", "ebg-aqap-banks-bosh-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否将摘要赋值给用途字段:", "BankBusinessConfig_46", "ebg-aqap-banks-bosh-dc"),
                    new MultiLangEnumBridge("1)是，将摘要内容赋值给用途字段.", "BankBusinessConfig_47", "ebg-aqap-banks-bosh-dc"),
                    new MultiLangEnumBridge("2)否，用途字段内容不做修改.默认方式;", "BankBusinessConfig_48", "ebg-aqap-banks-bosh-dc")
            )).mlSourceNames(mlTrueFalseCN).sourceValues(trueFalseEN)
            .defaultValues(defaultFalse)
            .readonly(true)
            .type(BankPropertyConfigType.COMMON_PAY_PARAM.getName())
            .isHide(true)
            .build();
    /**
     * Uses plain sourceNames instead of mlSourceNames because the only option, "1000", needs no
     * translation. Being readonly and hidden, the per-batch count stays at 1000.
     */
    private static final PropertyConfigItem BOSH_DC_SALARY_BATCH_SIZE = PropertyConfigItem.builder()
            .key("SALARY_BATCH_SIZE")
            .mlName(new MultiLangEnumBridge("每批笔数", "BankBusinessConfig_23", "ebg-aqap-banks-bosh-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发接口每个批次支持的笔数。", "BankBusinessConfig_24", "ebg-aqap-banks-bosh-dc")
            )).sourceNames(Lists.newArrayList("1000"))
            .sourceValues(Lists.newArrayList("1000"))
            .defaultValues(Lists.newArrayList("1000"))
            .isHide(true)
			.readonly(true)
			.type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Readonly, with "tobeAdd" as its only allowed and default value, so the setting cannot be
     * changed from the configuration screen.
     */
    private static final PropertyConfigItem BOSH_DC_SALARY_DETAIL = PropertyConfigItem.builder()
            .key("SALARY_DETAIL")
            .mlName(new MultiLangEnumBridge("银企交易明细是否汇总一条明细", "BankBusinessConfig_25", "ebg-aqap-banks-bosh-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("银企交易明细是否汇总一条明细:", "BankBusinessConfig_26", "ebg-aqap-banks-bosh-dc")
            )).mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("待补充", "BankBusinessConfig_27", "ebg-aqap-banks-bosh-dc")
            )).sourceValues(Lists.newArrayList("tobeAdd"))
            .defaultValues(Lists.newArrayList("tobeAdd"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Shares the same "tobeAdd" placeholder value and the same multilingual resource key,
     * BankBusinessConfig_27, as the item above.
     */
    private static final PropertyConfigItem BOSH_DC_SALARY_DETAIL_BANK = PropertyConfigItem.builder()
            .key("SALARY_DETAIL_BANK")
            .mlName(new MultiLangEnumBridge("网银交易明细是否汇总一条明细", "BankBusinessConfig_28", "ebg-aqap-banks-bosh-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("网银交易明细是否汇总一条明细:", "BankBusinessConfig_29", "ebg-aqap-banks-bosh-dc")
            )).mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充", "BankBusinessConfig_27", "ebg-aqap-banks-bosh-dc")
            )).sourceValues(Lists.newArrayList("tobeAdd"))
            .defaultValues(Lists.newArrayList("tobeAdd"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();
    /**
     * The description comes from BankBusinessConfigUtil.getKdFlagDesc, with one extra line listing
     * the interfaces this flag affects. The value is a mandatory true/false that defaults to
     * false, and isAddKDFlagToPay reads it as a boolean.
     */
    private static final PropertyConfigItem BOSH_DC_ISADDKDFLAGTOPAY = PropertyConfigItem.builder()
            .key("BOSH_DC_ISADDKDFLAGTOPAY")
            .mlName(new MultiLangEnumBridge("支付是否需要KD标记", "BankBusinessConfig_30", "ebg-aqap-banks-bosh-dc"))
            .mlDesc(BankBusinessConfigUtil.getKdFlagDesc(new MultiLangEnumBridge("此配置使用接口有：transferPersonal1_1Op、transferInner1_1Op、transferSHCity1_1Op、transferSameCity1_1Op、transferDiffCity1_1Op、transferCrossBank1_1Op、APIUploadUNFileServlet。", "BankBusinessConfig_51", "ebg-aqap-banks-bosh-dc"))
            ).mlSourceNames(mlTrueFalseCN).sourceValues(trueFalseEN)
            .defaultValues(defaultFalse)
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * A hidden free-entry item using the CLICK_TEXT input type, with no source or default values,
     * so its content is whatever text is entered.
     */
    private static final PropertyConfigItem BOSH_DC_DetailDesc = PropertyConfigItem.builder()
            .key("detail_note_select")
            .mlName(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_34", "ebg-aqap-banks-bosh-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_34", "ebg-aqap-banks-bosh-dc")))
            .inputType(ConfigInputType.CLICK_TEXT.getInputType())
            .isHide(true)
            .build();
    
    /**
     * Three choices: "fzDetail", "detail" (the default) and "newDetail". No accessor tests for
     * "detail" directly; callers detect it when both isChooseFzDetail and isChooseNewDetail return
     * false.
     */
    private static final PropertyConfigItem BOSH_DC_DETAIL_CHOOSE = PropertyConfigItem.builder()
            .key("BOSH_DC_DETAIL_CHOOSE")
            .mlName(new MultiLangEnumBridge("交易明细查询接口选择", "BankBusinessConfig_52", "ebg-aqap-banks-bosh-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("交易明细查询接口选择:", "BankBusinessConfig_53", "ebg-aqap-banks-bosh-dc"),
            		new MultiLangEnumBridge("1)方正明细接口：采用方正明细接口，当日明细queryDailyCurrentListNEW1_1Op接口，历史明细要用queryHistoryCurrentListNEW1_1Op", "BankBusinessConfig_54", "ebg-aqap-banks-bosh-dc"),
            		new MultiLangEnumBridge("2)旧接口：当日明细queryDailyCurrentList1_1Op，历史明细queryHistoryCurrentList1_1Op，默认方式", "BankBusinessConfig_55", "ebg-aqap-banks-bosh-dc"),
            		new MultiLangEnumBridge("3)新接口MCAcctTxnRcrdPageQry1_1Op：当日/历史明细查询接口MCAcctTxnRcrdPageQry1_1Op", "BankBusinessConfig_58", "ebg-aqap-banks-bosh-dc")
            		))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("方正明细接口", "BankBusinessConfig_56", "ebg-aqap-banks-bosh-dc"),
            		new MultiLangEnumBridge("旧接口", "BankBusinessConfig_57", "ebg-aqap-banks-bosh-dc"),
            		new MultiLangEnumBridge("新接口", "BankBusinessConfig_59", "ebg-aqap-banks-bosh-dc")))
            .sourceValues(Lists.newArrayList("fzDetail", "detail", "newDetail"))
            .defaultValues(Lists.newArrayList("detail"))
            .type(BankPropertyConfigType.BAL_DETAIL_PARAM.getName())
            .mustInput(true)
            .build();
    
    /**
     * Chooses between "inner" (the default: separate corporate and personal same-bank transfers)
     * and "cross", which sends same-bank payments through the new transfer interface.
     * isCrossUsedBySameBank is true only for "cross".
     */
    private static final PropertyConfigItem BOSH_DC_PAYMENT_CHOOSE = PropertyConfigItem.builder()
            .key("BOSH_DC_PAYMENT_CHOOSE")
            .mlName(new MultiLangEnumBridge("同行转账接口选择", "BankBusinessConfig_60", "ebg-aqap-banks-bosh-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("同行转账接口选择:", "BankBusinessConfig_61", "ebg-aqap-banks-bosh-dc"),
            		new MultiLangEnumBridge("1)现有同行转账接口：(默认值)", "BankBusinessConfig_62", "ebg-aqap-banks-bosh-dc"),
            		new MultiLangEnumBridge("同行对公 transferInner1_1Op；", "BankBusinessConfig_63", "ebg-aqap-banks-bosh-dc"),
            		new MultiLangEnumBridge("同行对私 transferPersonal1_1Op；", "BankBusinessConfig_64", "ebg-aqap-banks-bosh-dc"),
            		new MultiLangEnumBridge("2)新同行转账接口：", "BankBusinessConfig_66", "ebg-aqap-banks-bosh-dc"),
            		new MultiLangEnumBridge("同行转账（新）transferCrossBank1_1Op；对应查询接口为：查询转账结果（新）queryTransferResult2_1Op。", "BankBusinessConfig_67", "ebg-aqap-banks-bosh-dc")
            		))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("现有同行转账接口", "BankBusinessConfig_68", "ebg-aqap-banks-bosh-dc"),
            		new MultiLangEnumBridge("新同行转账接口", "BankBusinessConfig_69", "ebg-aqap-banks-bosh-dc")))
            .sourceValues(Lists.newArrayList("inner", "cross"))
            .defaultValues(Lists.newArrayList("inner"))
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .mustInput(true)
            .build();
    
    /**
     * Chooses the payment route, either "normal" (the default) or "super"; per its description
     * this only applies to transferCrossBank1_1Op. isSuper is the reader.
     */
    private static final PropertyConfigItem BOSH_DC_PAYMENT_HUILU = PropertyConfigItem.builder()
            .key("BOSH_DC_PAYMENT_HUILU")
            .mlName(new MultiLangEnumBridge("付款汇路选择", "BankBusinessConfig_70", "ebg-aqap-banks-bosh-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款汇路选择：已支持接口-智能付款（transferCrossBank1_1Op）", "BankBusinessConfig_71", "ebg-aqap-banks-bosh-dc"),
            		new MultiLangEnumBridge("1）智能汇路；默认选项", "BankBusinessConfig_72", "ebg-aqap-banks-bosh-dc"),
            		new MultiLangEnumBridge("2）超网", "BankBusinessConfig_73", "ebg-aqap-banks-bosh-dc")
            		))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("智能汇路", "BankBusinessConfig_74", "ebg-aqap-banks-bosh-dc"),
            		new MultiLangEnumBridge("超网", "BankBusinessConfig_75", "ebg-aqap-banks-bosh-dc")))
            .sourceValues(Lists.newArrayList("normal", "super"))
            .defaultValues(Lists.newArrayList("normal"))
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .mustInput(true)
            .build();
    
    
    /**
     * Chooses "direct" (the default) or "authorize", where authorize means payments wait for
     * online-banking approval before they are paid. No accessor in this class reads it, but it is
     * registered in getAllPropertyConfigItems.
     */
    private static final PropertyConfigItem BOSH_DC_PAYMENT_TYPE = PropertyConfigItem.builder()
            .key("bosh_dc_payment_type")
            .mlName(new MultiLangEnumBridge("付款方式", "BankBusinessConfig_83", "ebg-aqap-banks-bosh-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款方式：", "BankBusinessConfig_84", "ebg-aqap-banks-bosh-dc"),
            		new MultiLangEnumBridge("1)直接交易：付款提交后直接支付，默认方式。", "BankBusinessConfig_85", "ebg-aqap-banks-bosh-dc"),
            		new MultiLangEnumBridge("2)网银授权交易：付款提交后客户需在网银进行复核授权后才支付。", "BankBusinessConfig_86", "ebg-aqap-banks-bosh-dc"),
            		new MultiLangEnumBridge("直接交易：付款提交后客户需在网银进行复核授权后才支付。", "BankBusinessConfig_88", "ebg-aqap-banks-bosh-dc"),
            		new MultiLangEnumBridge("直接交易时，使用直接提交银行交易接口，具体接口代码需结合“同行转账接口选择”“跨行转账接口选择”内选择的接口决定。", "BankBusinessConfig_89", "ebg-aqap-banks-bosh-dc"),
            		new MultiLangEnumBridge("网银授权交易：同行支付使用行内转账（现金管理授权）“transferInnerBankPreAuth1_1Op”、跨行支付使用跨行转账（现金管理授权）“transferCrossBankPreAuth1_1Op。", "BankBusinessConfig_90", "ebg-aqap-banks-bosh-dc"),
            		new MultiLangEnumBridge("此配置影响业务：普通付款单完成对公/对私、同行/跨行付款业务。暂不支持划拨单、代发工资、代发报销、联动支付类业务使用网银授权交易。", "BankBusinessConfig_91", "ebg-aqap-banks-bosh-dc")
            		))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("直接交易", "BankBusinessConfig_92", "ebg-aqap-banks-bosh-dc"),
            		new MultiLangEnumBridge("网银授权交易", "BankBusinessConfig_93", "ebg-aqap-banks-bosh-dc")))
            .sourceValues(Lists.newArrayList("direct", "authorize"))
            .defaultValues(Lists.newArrayList("direct"))
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * Identifier of the bank version that all the items in this class are registered under.
     */
    @Override
    public String getBankVersionID() {
        return "BOSH_DC";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // Starts from the base-class items selected by four boolean flags. The addAll below needs
        // this returned list to accept additions; an unmodifiable list would throw at that call.
        List<PropertyConfigItem> bankProp = getBankAddtionalPropertyConfigItems(true, false, true, true);
        // Only these ten options are appended. A declared item left out of this list is not part
        // of the returned set, even though its static accessor may still be called.
        bankProp.addAll(Lists.newArrayList(BOSH_DC_CUSTOMER_NO
                , BOSH_DC_IS_SIGN_CDATA,BOSH_DC_SALARY_PAY,BOSH_DC_ISADDKDFLAGTOPAY,BOSH_DC_DetailDesc,BOSH_DC_CROSS_BANK_PAY,BOSH_DC_DETAIL_CHOOSE
                ,BOSH_DC_PAYMENT_CHOOSE,BOSH_DC_PAYMENT_HUILU,BOSH_DC_PAYMENT_TYPE));
        // Adds the special account-number type choice, with display names and values given in
        // matching order: the first name goes with "normal" and the second with "vcp".
        specialAccNoTypeMl(bankProp, Lists.newArrayList(new MultiLangEnumBridge("普通类", "BankBusinessConfig_35", "ebg-aqap-banks-bosh-dc"),
                new MultiLangEnumBridge("虚拟现金池", "BankBusinessConfig_36", "ebg-aqap-banks-bosh-dc")), Lists.newArrayList("normal", "vcp"));
        return bankProp;
    }
    
    /**
     * The comparison is case-sensitive and uses the literal as the receiver, so a null current
     * value gives false instead of throwing.
     */
    public static boolean isSuper() {
    	return "super".equals(BOSH_DC_PAYMENT_HUILU.getCurrentValue());
    }
    
    /**
     * Relies on the true/false value pair of BOSH_DC_ISADDKDFLAGTOPAY, and on
     * getCurrentValueAsBoolean to convert it.
     */
    public static boolean isAddKDFlagToPay() {
        return BOSH_DC_ISADDKDFLAGTOPAY.getCurrentValueAsBoolean();
    }

    /**
     * accNo picks which account's stored value to return, because BOSH_DC_CUSTOMER_NO was built
     * with isAccNo(true).
     */
    public static String getPayForSalaryNo(String accNo) {
        return BOSH_DC_CUSTOMER_NO.getCurrentValueWithObjectID(accNo);
    }

	/**
	 * Returns a constant false, so callers always take the same-city branch and
	 * BOSH_DC_ISSAMECITYTODIFF is never consulted.
	 */
	public static boolean isSameCityToDiff() {
		return false;
	}

	/**
	 * Returns a constant false, so the purpose field is never replaced by the summary, whatever
	 * BOSH_DC_DESCTOUSE holds.
	 */
	public static boolean isDescToUse() {
		return false;
	}
    /**
     * Default is true, so with no stored value callers get the CDATA-wrapped signing content.
     */
    public static boolean isSignHasCDATA() {
        return BOSH_DC_IS_SIGN_CDATA.getCurrentValueAsBoolean();
    }
    
    /**
     * Parses the stored string directly instead of calling getCurrentValueAsBoolean. For example,
     * "true" or "TRUE" gives true, while "1", an empty string or null gives false.
     */
    public static boolean isOpenSalary(){
        return Boolean.parseBoolean(BOSH_DC_SALARY_PAY.getCurrentValue());
    }
    
    /**
     * Returns true for the existing interfaces. Because equalsIgnoreCase is called on the literal,
     * "OLD" also counts as old, while null or "new" gives false.
     */
    public static boolean newOrOld() {
    	return "old".equalsIgnoreCase(BOSH_DC_CROSS_BANK_PAY.getCurrentValue());
    }
    /**
     * True only for the exact value "fzDetail", which selects the daily and history detail query
     * pair described in BOSH_DC_DETAIL_CHOOSE.
     */
    public static boolean isChooseFzDetail() {
    	return "fzDetail".equals(BOSH_DC_DETAIL_CHOOSE.getCurrentValue());
    }
    /**
     * True only for "newDetail", which selects the single paged query used for both daily and
     * history details.
     */
    public static boolean isChooseNewDetail() {
    	return "newDetail".equals(BOSH_DC_DETAIL_CHOOSE.getCurrentValue());
    }
    /**
     * True only for "cross". The default "inner", or an unset value, keeps same-bank payments on
     * the separate corporate and personal interfaces.
     */
    public static boolean isCrossUsedBySameBank() {
    	return "cross".equals(BOSH_DC_PAYMENT_CHOOSE.getCurrentValue());
    }
}
