/*
 * Defines the configurable business parameters for the CCB_DC bank version and the static
 * accessors that payment and query code use to read them. Each parameter is a static
 * PropertyConfigItem built at class load; getAllPropertyConfigItems combines the superclass's base
 * items with most of these, then attaches the account-type choices and their help text. Items
 * marked isAccNo are read per account through getCurrentValueWithObjectID(accNo), and the others
 * through getCurrentValue or getCurrentValueAsBoolean. Accessors compare the stored strings
 * against the same literals listed in each item's sourceValues, so the two must stay in step.
 */
package kd.ebg.aqap.banks.ccb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.LinkPayConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * Every parameter field is static and final, so all instances share the same item objects; the
 * per-instance methods only describe which items exist and how they are grouped.
 */
public class BankBusinessConfig extends BankPropertyConfig {
    /**
     * The returned constant is the version identifier this configuration class reports for itself.
     */
    @Override
    public String getBankVersionID() {
        return "CCB_DC";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The superclass builds the base item list from these five flags; the list is appended to
        // just below, so it must come back mutable.
        List<PropertyConfigItem> items = getBankAddtionalPropertyConfigItems(true, false, false, true, true);

        // The list sets which of the fields below are registered, each added once; an item left
        // out of it is not included in what this method returns.
        items.addAll(Lists.newArrayList(ccb_dc_isIndividualToCompany, ccb_dc_isBatchIndividualPay,
                ccb_dc_needPaymentConfirm, ccb_dc_needAcntValidate,
                ccb_dc_isAddKDFlagToPay, ccb_dc_InnerSalaryBillCode, ccb_dc_OutterSalaryBillCode, ccb_dc_SalaryUseofCode, ccb_dc_BatchPayFileType,
                ccb_dc_TemplateType, ccb_dc_isShowLinkDetail, ccb_dc_MainAccount,ccb_dc_SALARY_SELECT,ccb_dc_SALARY_SAME_BANK,ccb_dc_SALARY_OTHER_BANK,ccb_dc_SALARY_BATCH_SIZE,
                ccb_dc_detail_choose
                , QueryDepositBalance
        ));
        // Labels and values are paired by position: the first label goes with normal, the second
        // with caizi and the third with fixed. The literal caizi is the same string isCaiZiAcnt
        // compares against, so renaming it here would make that check always fail.
        specialAccNoTypeMl(items, Lists.newArrayList(new MultiLangEnumBridge("普通类",
                        "BankBusinessConfig_0", "ebg-aqap-banks-ccb-dc"),
                new MultiLangEnumBridge("财资类", "BankBusinessConfig_1", "ebg-aqap-banks-ccb-dc"),
                new MultiLangEnumBridge("定期户", "BankBusinessConfig_2", "ebg-aqap-banks-ccb-dc")),
                Lists.newArrayList("normal", "caizi", "fixed"));

        // Six help lines explain how each account type changes behaviour: caizi accounts switch
        // transaction-detail queries to 6WY108, and fixed accounts switch balance queries to
        // 6WD401, according to the text itself.
        setAccTypeDesc(items, Lists.newArrayList(
                new MultiLangEnumBridge("账户类别：账户切换后对业务的处理差异如下",
                        "AccountTypeTips_0", "ebg-aqap-banks-ccb-dc"),
                new MultiLangEnumBridge("1）普通类：普通账户类型，使用标准接口完成业务处理。",
                        "AccountTypeTips_1", "ebg-aqap-banks-ccb-dc"),
                new MultiLangEnumBridge("2）财资类：财资账户明细查询将切换使用6WY108接口完成交易明细查询。",
                        "AccountTypeTips_2", "ebg-aqap-banks-ccb-dc"),
                new MultiLangEnumBridge("3）定期户：定期账户余额查询将切换使用6WD401完成",
                        "AccountTypeTips_3", "ebg-aqap-banks-ccb-dc"),
                new MultiLangEnumBridge("注：如需更改账户类型，账户类型同步需要从“账户管理”模块变更。",
                        "AccountTypeTips_4", "ebg-aqap-banks-ccb-dc"),
                new MultiLangEnumBridge("业务接口可以查看银行接口支持列表。",
                        "AccountTypeTips_5", "ebg-aqap-banks-ccb-dc")));

        return items;
    }

    /**
     * A global switch, not per account, that is required and defaults to false. Its stored value
     * is "true" or "false", paired by position with the yes/no labels, and isIndividualToCompany
     * reads it.
     */
    private static final PropertyConfigItem ccb_dc_isIndividualToCompany = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("对私转对公接口付款", "BankBusinessConfig_3", "ebg-aqap-banks-ccb-dc")).key("ccb_dc_isIndividualToCompany")
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("普通对私付款是否使用对公接口：",
                            "BankBusinessConfig_4", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("1)是：普通对私付款时，通过对公接口（6W8010）实现；",
                            "BankBusinessConfig_5", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("2)否：普通对私付款通过对私接口（6W1303）实现，【对私批量代发】参数会进一步影响付款路由，默认方式。",
                            "BankBusinessConfig_6", "ebg-aqap-banks-ccb-dc")
            ))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("是",
                            "BankBusinessConfig_7", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("否",
                            "BankBusinessConfig_8", "ebg-aqap-banks-ccb-dc")))
            .sourceValues(Lists.newArrayList("true", "false"))
            .defaultValues(Lists.newArrayList("false"))
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * A global required switch, default false, read by isBatchIndividualPay. Its help text says it
     * only matters for private payments routed through 6W1303, so it works together with
     * ccb_dc_isIndividualToCompany.
     */
    private static final PropertyConfigItem ccb_dc_isBatchIndividualPay = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("对私批量代发", "BankBusinessConfig_9", "ebg-aqap-banks-ccb-dc")).key("ccb_dc_isBatchIndividualPay")
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("对私/代发付款(6W1303)是否使用批量代发(6W1301)接口:",
                            "BankBusinessConfig_10", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("1)是：批量代发接口(6W1301)；",
                            "BankBusinessConfig_11", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("2)否：非批量代发接口(6W1303)，默认方式。",
                            "BankBusinessConfig_12", "ebg-aqap-banks-ccb-dc")
            ))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("是",
                            "BankBusinessConfig_7", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("否",
                            "BankBusinessConfig_8", "ebg-aqap-banks-ccb-dc")))
            .sourceValues(Lists.newArrayList("true", "false"))
            .defaultValues(Lists.newArrayList("false"))
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * A global required switch, default false, read by needPaymentConfirm. The help text ties it
     * to the FLOW_FLAG field of 6W1303: when it is on, a bank success answer counts only as
     * submitted, and a later status query is needed.
     */
    private static final PropertyConfigItem ccb_dc_needPaymentConfirm = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("付款是否需要网银二次审核", "BankBusinessConfig_13", "ebg-aqap-banks-ccb-dc")).key("ccb_dc_needPaymentConfirm")
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款是否需要网银二次审核:",
                            "BankBusinessConfig_14", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("1)是：付款请求提交银行后，如果银行返回处理成功，则认为提交成功，之后需要进行付款状态查询；",
                            "BankBusinessConfig_15", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("2)否：付款请求提交银行后，如果银行返回处理成功，则认为交易成功，默认方式。",
                            "BankBusinessConfig_16", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("此配置使用付款接口及字段有:6W1303(FLOW_FLAG网银审批标识)。",
                            "BankBusinessConfig_161", "ebg-aqap-banks-ccb-dc")
            ))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("是",
                            "BankBusinessConfig_7", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("否",
                            "BankBusinessConfig_8", "ebg-aqap-banks-ccb-dc")))
            .sourceValues(Lists.newArrayList("true", "false"))
            .defaultValues(Lists.newArrayList("false"))
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * A global required switch, default false, read by needAcntValidate. When it is on, the help
     * text says account number and name are checked through 6W1101 before 6W1303 or 6W8010
     * payments.
     */
    private static final PropertyConfigItem ccb_dc_needAcntValidate = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("同行付款是否校验账号户名。", "BankBusinessConfig_17", "ebg-aqap-banks-ccb-dc")).key("ccb_dc_needAcntValidate")
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("同行付款是否需要账号户名匹配校验:",
                            "BankBusinessConfig_18", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("1)是：提交同行付款请求前，调用6W1101接口校验账号、户名是否匹配；",
                            "BankBusinessConfig_19", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("2)否：不校验账号、户名是否匹配，默认方式。",
                            "BankBusinessConfig_20", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("此配置开启后，会在6W1303、6W8010接口付款前校验账号户名是否匹配。",
                            "BankBusinessConfig_201", "ebg-aqap-banks-ccb-dc")
            ))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("是",
                            "BankBusinessConfig_7", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("否",
                            "BankBusinessConfig_8", "ebg-aqap-banks-ccb-dc")))
            .sourceValues(Lists.newArrayList("true", "false"))
            .defaultValues(Lists.newArrayList("false"))
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * Unlike the other switches, the stored values are addKDFlag and normal rather than true and
     * false. By position, the yes label maps to addKDFlag, and the default normal means no marker
     * is added to the summary.
     */
    private static final PropertyConfigItem ccb_dc_isAddKDFlagToPay = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("支付是否需要KD标记", "BankBusinessConfig_21", "ebg-aqap-banks-ccb-dc")).key("ccb_dc_isAddKDFlagToPay")
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("支付是否需要KD标记，用于付款单与交易明细进行匹配。",
                            "BankBusinessConfig_22", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("1)是：摘要加入KD标记；",
                            "BankBusinessConfig_221", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("2)否：摘要不加入KD标记，默认方式。",
                            "BankBusinessConfig_222", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("此配置使用付款接口：6W2100、6W8020、6W1303、6W8010。",
                            "BankBusinessConfig_23", "ebg-aqap-banks-ccb-dc")
            ))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("是",
                            "BankBusinessConfig_7", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("否",
                            "BankBusinessConfig_8", "ebg-aqap-banks-ccb-dc")))
            .sourceValues(Lists.newArrayList("addKDFlag", "normal"))
            .defaultValues(Lists.newArrayList("normal"))
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * A per-account text value with no choice list, no default and no mustInput, so an account may
     * have nothing stored. It is read by getInnerSalaryBillCode for the BILL_CODE of 6W1303.
     */
    private static final PropertyConfigItem ccb_dc_InnerSalaryBillCode = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("同行代发编号", "BankBusinessConfig_29", "ebg-aqap-banks-ccb-dc")).key("ccb_dc_InnerSalaryBillCode")
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("同行代发编号（BILL_CODE）：代发/对私付款业务使用。",
                            "BankBusinessConfig_30", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("此配置使用付款接口及字段有：6W1303（单笔代发代扣交易）接口BILL_CODE（代发代扣编号）。",
                            "BankBusinessConfig_301", "ebg-aqap-banks-ccb-dc")))
            .isAccNo(true)
            .defaultValues(null)
            .build();

    /**
     * A per-account text value with no default, read by getOutterSalaryBillCode for the BILL_CODE
     * of 6W2100. Like the same-bank code, it is optional.
     */
    private static final PropertyConfigItem ccb_dc_OutterSalaryBillCode = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("跨行代发编号", "BankBusinessConfig_31", "ebg-aqap-banks-ccb-dc")).key("ccb_dc_OutterSalaryBillCode")
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代发编号（BILL_CODE）：代发/对私付款业务使用，此配置使用付款接口及字段有：6W2100（全国批量代发代扣交易）接口BILL_CODE(代发代扣编号)。",
                            "BankBusinessConfig_32", "ebg-aqap-banks-ccb-dc")
            ))
            .isAccNo(true)
            .defaultValues(null)
            .build();

    /**
     * A per-account text value whose default, 99999998, applies when an account has not set its
     * own. It is read by getSalaryUseofCode for the USEOF_CODE field of 6W1303.
     */
    private static final PropertyConfigItem ccb_dc_SalaryUseofCode = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("代发用途编号", "BankBusinessConfig_33", "ebg-aqap-banks-ccb-dc")).key("ccb_dc_SalaryUseofCode")
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发用途编号，代发/对私业务使用。此配置使用付款接口及字段有：6W1303（单笔代发代扣交易）接口USEOF_CODE(代扣用途编号)。",
                            "BankBusinessConfig_34", "ebg-aqap-banks-ccb-dc")
            ))
            .isAccNo(true)
            .defaultValues(Lists.newArrayList("99999998"))
            .build();

    /**
     * A per-account choice among five layouts, with labels and values paired by position (for
     * example guangdong_new goes with the Guangdong label for a non-empty first line). The default
     * is guangdong. getBatchPayFileType returns the raw value, so callers have to recognise every
     * one of the five strings.
     */
    private static final PropertyConfigItem ccb_dc_BatchPayFileType = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("建行批量代发文件格式", "BankBusinessConfig_35", "ebg-aqap-banks-ccb-dc")).key("ccb_dc_BatchPayFileType")
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("建行批量代发文件格式)按省份地区划分",
                            "BankBusinessConfig_36", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("上海（首行空）：首行空，字段格式为金额(数值格式，保留两位小数)|付款方账号|收款方账号|收款方名称|收款方开户行名称|摘要",
                            "BankBusinessConfig_88", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("四川（首行不空）：首行不空，字段格式为序号|账号|户名|金额|摘要|备注",
                            "BankBusinessConfig_89", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("广东（首行空）：首行空，字段格式为序号（必填）|账号（必填）|户名（必填）|金额（必填）|跨行标识（建行填0, 他行填1）|行名|联行号（跨行不为空）|摘要|备注",
                            "BankBusinessConfig_90", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("广东（首行不空）：首行不空，字段格式为序号（必填）|账号（必填）|户名（必填）|金额（必填）|跨行标识（建行填0, 他行填1）|行名|联行号（跨行不为空）|摘要|备注",
                            "BankBusinessConfig_91", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("旧版（首行不空）：首行不空，字段格式为付款账号（必填）,金额（必填）,收款账号（必填），收款户名（必填），行别（深圳建行）,摘要（必填）",
                            "BankBusinessConfig_92", "ebg-aqap-banks-ccb-dc")
            ))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("上海（首行空）",
                            "BankBusinessConfig_37", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("四川（首行不空）",
                            "BankBusinessConfig_38", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("广东（首行空）",
                            "BankBusinessConfig_39", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("广东（首行不空）",
                            "BankBusinessConfig_86", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("旧版",
                            "BankBusinessConfig_40", "ebg-aqap-banks-ccb-dc")))
            .sourceValues(Lists.newArrayList("shanghai", "sichuan", "guangdong", "guangdong_new", "old"))
            .defaultValues(Lists.newArrayList("guangdong"))
            .isAccNo(true)
            .build();

    /**
     * A global yes/no choice filed under the PAY_BIZ_PARAM group, default false. isUseOldTemplate
     * reads it with getCurrentValueAsBoolean, which depends on the stored strings being "true" and
     * "false".
     */
    private static final PropertyConfigItem ccb_dc_TemplateType = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("建行批量代发文件模板是否使用旧版。", "BankBusinessConfig_41", "ebg-aqap-banks-ccb-dc")).key("ccb_dc_TemplateType")
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "建行批量代发文件模板是否需要使用旧版，建行老客户无法升级到新模板，需要配置为‘是’。",
                    "BankBusinessConfig_42", "ebg-aqap-banks-ccb-dc")
            ))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("是",
                            "BankBusinessConfig_7", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("否",
                            "BankBusinessConfig_8", "ebg-aqap-banks-ccb-dc")))
            .sourceValues(Lists.newArrayList("true", "false"))
            .defaultValues(Lists.newArrayList("false"))
            .mustInput(Boolean.TRUE)
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .build();

    /**
     * The label, value and default lists are shared lists inherited from the superclass rather
     * than built here. Their order puts false before true, and the default is false.
     */
    private static final PropertyConfigItem ccb_dc_isShowLinkDetail = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("是否展示集团联动交易", "BankBusinessConfig_43", "ebg-aqap-banks-ccb-dc")).key("ccb_dc_isShowLinkDetail")
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                            "建行财资类账户明细是否展示集团联动交易:",
                            "BankBusinessConfig_44", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("1)是：",
                            "BankBusinessConfig_45", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("2)否：默认采用",
                            "BankBusinessConfig_46", "ebg-aqap-banks-ccb-dc")
            ))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * A per-account value with no default. Per its help text, it supplies CZ_ACC_NO for 6WY108 and
     * ACC_NO for 6WCZ02, and it is required for caizi accounts. getMainAccount returns the stored
     * value without substituting the account number.
     */
    private static final PropertyConfigItem ccb_dc_MainAccount = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("财资账号", "BankBusinessConfig_47", "ebg-aqap-banks-ccb-dc")).key("ccb_dc_MainAccount")
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                            "财资账号：财资类账号查询时需要使用财资账号。",
                            "BankBusinessConfig_471", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("此配置使用接口及字段有：6WY108（财资账户交易明细查询）接口CZ_ACC_NO(财资账号)，（6WCZ02）账户余额查询（ACC_NO（主账号））。",
                            "BankBusinessConfig_472", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("备注：账户为财资类时，此内容必填。账户为其他类型时无需配置该参数，如不填写该信息，会使用账号信息作为财资账号。",
                            "BankBusinessConfig_473", "ebg-aqap-banks-ccb-dc")
            ))
            .isAccNo(true)
            .defaultValues(null)
            .build();

    /**
     * The key has no ccb_dc_ prefix, unlike the fields above. The value and default come from
     * ResManager.loadKDString, which runs during static initialisation, so the stored string is
     * the text resolved at class load. With only one option, the required input can only ever hold
     * that one value.
     */
    private static final PropertyConfigItem ccb_dc_SALARY_SELECT = PropertyConfigItem.builder()
            // 唯一键
            .key("SALARY_SELECT")
            // 显示名称
            .mlName(new MultiLangEnumBridge("关联接口", "BankBusinessConfig_48", "ebg-aqap-banks-ccb-dc"))
            // 描述名称
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("已对接的代发业务接口:", "BankBusinessConfig_49", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("1)单笔代发代扣交易(6W1303交易);", "BankBusinessConfig_66", "ebg-aqap-banks-ccb-dc")))
            // 显示值
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("单笔代发代扣交易(6W1303交易)", "BankBusinessConfig_51", "ebg-aqap-banks-ccb-dc")))
            // 实际值
            .sourceValues(Lists.newArrayList(ResManager.loadKDString("单笔代发代扣交易(6W1303交易)", "BankBusinessConfig_51", "ebg-aqap-banks-ccb-dc")))
            // 默认值
            .defaultValues(Lists.newArrayList(ResManager.loadKDString("单笔代发代扣交易(6W1303交易)", "BankBusinessConfig_51", "ebg-aqap-banks-ccb-dc")))
            // 强制录入
            .mustInput(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Hidden and read-only with a default of true, so users cannot change it. It sits in the
     * PAY_FOR_SALARY_PARAM group together with the other salary items.
     */
    private static final PropertyConfigItem ccb_dc_SALARY_SAME_BANK = PropertyConfigItem.builder()
            // 唯一键
            .key("SALARY_SAME_BANK")
            // 显示名称
            .mlName(new MultiLangEnumBridge("是否支持同行代发工资", "BankBusinessConfig_52", "ebg-aqap-banks-ccb-dc"))
            // 描述名称
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否支持同行代发工资:", "BankBusinessConfig_53", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("1)是;", "BankBusinessConfig_67", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("2)否;", "BankBusinessConfig_68", "ebg-aqap-banks-ccb-dc")
            ))
            // 显示值
            .mlSourceNames(mlTrueFalseCN)
            // 实际值
            .sourceValues(trueFalseEN)
            // 默认值
            .defaultValues(defaultTrue)
            // 不可编辑
            .readonly(true)
            // 隐藏
            .isHide(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * This is the cross-bank counterpart of SALARY_SAME_BANK, with the same hidden, read-only
     * setup and a default of true.
     */
    private static final PropertyConfigItem ccb_dc_SALARY_OTHER_BANK = PropertyConfigItem.builder()
            // 唯一键
            .key("SALARY_OTHER_BANK")
            // 显示名称
            .mlName(new MultiLangEnumBridge("是否支持跨行代发工资", "BankBusinessConfig_56", "ebg-aqap-banks-ccb-dc"))
            // 描述名称
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否支持跨行代发工资:", "BankBusinessConfig_57", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("1)是;", "BankBusinessConfig_67", "ebg-aqap-banks-ccb-dc"),
                    new MultiLangEnumBridge("2)否;", "BankBusinessConfig_68", "ebg-aqap-banks-ccb-dc")
            ))
            // 显示值
            .mlSourceNames(mlTrueFalseCN)
            // 实际值
            .sourceValues(trueFalseEN)
            // 默认值
            .defaultValues(defaultTrue)
            // 不可编辑
            .readonly(true)
            // 隐藏
            .isHide(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * It uses plain sourceNames instead of multi-language labels because the single option is the
     * number 1. Being hidden, read-only and single-valued, it fixes each salary batch at one
     * record.
     */
    private static final PropertyConfigItem ccb_dc_SALARY_BATCH_SIZE = PropertyConfigItem.builder()
            // 唯一键
            .key("SALARY_BATCH_SIZE")
            // 显示名称
            .mlName(new MultiLangEnumBridge("每批笔数", "BankBusinessConfig_58", "ebg-aqap-banks-ccb-dc"))
            // 描述名称
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代发接口每个批次支持的笔数。", "BankBusinessConfig_59", "ebg-aqap-banks-ccb-dc")))
            // 显示值
            .sourceNames(Lists.newArrayList("1"))
            // 实际值
            .sourceValues(Lists.newArrayList("1"))
            // 默认值
            .defaultValues(Lists.newArrayList("1"))
            // 隐藏
            .isHide(true)
            // 不可编辑
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    private static final PropertyConfigItem ccb_dc_SALARY_DETAIL = PropertyConfigItem.builder()
            // 唯一键
            .key("SALARY_DETAIL")
            // 显示名称
            .mlName(new MultiLangEnumBridge("银企交易明细是否汇总一条明细。", "BankBusinessConfig_60", "ebg-aqap-banks-ccb-dc"))
            // 描述名称
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("银企交易明细是否汇总一条明细:。", "BankBusinessConfig_61", "ebg-aqap-banks-ccb-dc")))
            // 显示值
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充", "BankBusinessConfig_62", "ebg-aqap-banks-ccb-dc")))
            // 实际值
            .sourceValues(Lists.newArrayList(ResManager.loadKDString("待补充", "BankBusinessConfig_62", "ebg-aqap-banks-ccb-dc")))
            // 默认值
            .defaultValues(Lists.newArrayList(ResManager.loadKDString("待补充", "BankBusinessConfig_62", "ebg-aqap-banks-ccb-dc")))
            // 不可编辑
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    private static final PropertyConfigItem ccb_dc_SALARY_DETAIL_BANK = PropertyConfigItem.builder()
            // 唯一键
            .key("SALARY_DETAIL_BANK")
            // 显示名称
            .mlName(new MultiLangEnumBridge("网银交易明细是否汇总一条明细。", "BankBusinessConfig_63", "ebg-aqap-banks-ccb-dc"))
            // 描述名称
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("网银交易明细是否汇总一条明细:", "BankBusinessConfig_64", "ebg-aqap-banks-ccb-dc")))
            // 显示值
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充", "BankBusinessConfig_62", "ebg-aqap-banks-ccb-dc")))
            // 实际值
            .sourceValues(Lists.newArrayList(ResManager.loadKDString("待补充", "BankBusinessConfig_62", "ebg-aqap-banks-ccb-dc")))
            // 默认值
            .defaultValues(Lists.newArrayList(ResManager.loadKDString("待补充", "BankBusinessConfig_62", "ebg-aqap-banks-ccb-dc")))
            // 不可编辑
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * A hidden CLICK_TEXT item with no choice list and no default. Its value is entered through
     * the click-text input rather than picked from options.
     */
    private static final PropertyConfigItem ccb_dc_detail_choose = PropertyConfigItem.builder()
            .key("detail_note_select")
            .mlName(new MultiLangEnumBridge("交易明细摘要取值。", "BankBusinessConfig_65", "ebg-aqap-banks-ccb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("交易明细摘要取值。", "BankBusinessConfig_65", "ebg-aqap-banks-ccb-dc")))
            .inputType(ConfigInputType.CLICK_TEXT.getInputType())
            .isHide(true)
            .build();

    /**
     * A per-account required yes/no choice, default false, using the shared false-first lists. Its
     * mlDesc is given as a single bridge rather than a list. It is read by isQueryDepositBal.
     */
    private static final PropertyConfigItem QueryDepositBalance = PropertyConfigItem.builder()
            // 唯一键
            .key("QueryDepositBalance")
            // 显示名称
            .mlName(new MultiLangEnumBridge("是否需要查询上存余额", "BankBusinessConfig_55", "ebg-aqap-banks-ccb-dc"))
            // 描述名称
            .mlDesc(new MultiLangEnumBridge("当设置为是时，查询当日余额时需要返回上存余额。此配置使用接口及字段有：（6WCZ02）。",
                    "BankBusinessConfig_54", "ebg-aqap-banks-ccb-dc"))
            // 显示值
            .mlSourceNames(mlFalseTrueCN)
            // 实际值
            .sourceValues(falseTrueEN)
            // 默认值
            .defaultValues(defaultFalse)
            .isAccNo(true)
            .mustInput(true)
            .build();

    /**
     * The literal is the receiver, so a missing value gives false instead of an exception. This
     * compares with equals, not equalsIgnoreCase, so a stored "TRUE" counts as false here, unlike
     * the accessors below.
     */
    public static boolean isQueryDepositBal(String accNo) {
        return "true".equals(QueryDepositBalance.getCurrentValueWithObjectID(accNo));
    }

    /**
     * A global value read as a boolean; it is not looked up per account.
     */
    public static boolean isUseOldTemplate() {
        return ccb_dc_TemplateType.getCurrentValueAsBoolean();
    }

    /**
     * The comparison ignores case, so a stored "ADDKDFLAG" also counts as on, while "normal" or a
     * missing value gives false.
     */
    public static boolean isAddKDFlagToPay() throws EBServiceException {
        return "addKDFlag".equalsIgnoreCase(ccb_dc_isAddKDFlagToPay.getCurrentValue());
    }

    /**
     * Only a stored "true", in any case, means that private payments go through the corporate
     * interface. Any other value, including a missing one, gives false.
     */
    public static boolean isIndividualToCompany() throws EBServiceException {
        return "true".equalsIgnoreCase(ccb_dc_isIndividualToCompany.getCurrentValue());
    }

    /**
     * Only a stored "true", ignoring case, selects batch payroll payment. Any other value keeps
     * the single-payment route.
     */
    public static boolean isBatchIndividualPay() throws EBServiceException {
        return "true".equalsIgnoreCase(ccb_dc_isBatchIndividualPay.getCurrentValue());
    }

    /**
     * Only a stored "true", ignoring case, means a bank success answer is treated as submitted
     * only, not as final.
     */
    public static boolean needPaymentConfirm() throws EBServiceException {
        return "true".equalsIgnoreCase(ccb_dc_needPaymentConfirm.getCurrentValue());
    }

    /**
     * Only a stored "true", ignoring case, turns on the account-name check before same-bank
     * payments.
     */
    public static boolean needAcntValidate() throws EBServiceException {
        return "true".equalsIgnoreCase(ccb_dc_needAcntValidate.getCurrentValue());
    }


    public static String getIncomeBillCode(String payAccNo) throws EBServiceException {
        return "";
    }

    /**
     * The value is looked up under the paying account number, so each payer can carry its own
     * code. If nothing is stored, the result is whatever the framework returns for that case.
     */
    public static String getInnerSalaryBillCode(String payAccNo) throws EBServiceException {
        return ccb_dc_InnerSalaryBillCode.getCurrentValueWithObjectID(payAccNo);
    }

    /**
     * The value is looked up per paying account, in the same way as the same-bank bill code.
     */
    public static String getOutterSalaryBillCode(String payAccNo) throws EBServiceException {
        return ccb_dc_OutterSalaryBillCode.getCurrentValueWithObjectID(payAccNo);
    }

    public static String getIncomeUseofCode(String payAccNo) throws EBServiceException {
        return "";
    }

    /**
     * The value is looked up per paying account; when the account has no value of its own, the
     * item's default 99999998 is what the framework holds.
     */
    public static String getSalaryUseofCode(String payAccNo) throws EBServiceException {
        return ccb_dc_SalaryUseofCode.getCurrentValueWithObjectID(payAccNo);
    }

    /**
     * The result is one of shanghai, sichuan, guangdong, guangdong_new or old, chosen per paying
     * account, with guangdong as the default.
     */
    public static String getBatchPayFileType(String payAccNo) throws EBServiceException {
        return ccb_dc_BatchPayFileType.getCurrentValueWithObjectID(payAccNo);
    }

    /**
     * The account type is read from BankAcntPropertyConfig, not from an item in this class. The
     * caizi literal matches the value registered in getAllPropertyConfigItems, and the check
     * ignores case.
     */
    public static boolean isCaiZiAcnt(String accNo) throws EBServiceException {
        return "caizi".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(accNo));
    }

    //是否展示集团联动
    public static boolean isShowLinkDetail() {
        // The value is read as a boolean from a global item, so the setting is the same for every
        // account.
        return ccb_dc_isShowLinkDetail.getCurrentValueAsBoolean();
    }

    /**
     * The lookup is per account, and the stored value is returned unchanged.
     */
    public static String getMainAccount(String accNo) {
        return ccb_dc_MainAccount.getCurrentValueWithObjectID(accNo);
    }

    /**
     * A new one-element list is returned on each call, so this bank version declares only the
     * ALLOCATION_AND_PAY link-payment mode.
     */
    @Override
    public List<LinkPayConfig> getLinkPayConfigs() {
        // 使用调拨付款
        return Lists.newArrayList(LinkPayConfig.ALLOCATION_AND_PAY);
    }
}
