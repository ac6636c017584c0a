/*
 * Defines the configurable settings for bank version "ICBC_OPA" as static PropertyConfigItem
 * constants, each built once when the class loads. getAllPropertyConfigItems gathers them for
 * display: it starts from the base class's shared items, appends this bank's salary, postscript,
 * SWIFT, batch, timestamp, deposit-balance and allocation items, then attaches the account-type
 * choices and their help text. Static readers return an item's current value. Items marked with
 * isAccNo are read per account number through getCurrentValueWithObjectID; the others are read as
 * one value through getCurrentValue.
 */
package kd.ebg.aqap.banks.icbc.opa;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * Subclasses BankPropertyConfig. The two overrides describe the settings page, and the static
 * fields and readers hold and read the items it lists.
 */
public class BankBusinessConfig extends BankPropertyConfig {
    @Override
    public String getBankVersionID() {
        // Ties every item returned below to the ICBC_OPA bank version.
        return "ICBC_OPA";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // Starts from the base class's shared items for this flag combination; the returned list
        // must accept addAll, because the bank-specific items are appended to it below.
        List<PropertyConfigItem> allPropertyConfigItems = this.getBankAddtionalPropertyConfigItems(true, false, false, true, true);
        // These static fields are declared further down, but that is safe here: an instance method
        // only runs after the class initializer has built them. List order is the order the items
        // are added after the shared ones.
        List<PropertyConfigItem> propertyConfigItems = Lists.newArrayList(
                // 代发
                ICBC_OPA_SALARY_SELECT,
                ICBC_OPA_SALARY_SAME_BANK,
                ICBC_OPA_SALARY_OTHER_BANK,

                // 1. 附言
                POSTSCRIPT_OR_PURPOSE,
                // 2. bic code
                ICBC_OPA_BIC_CODE,
                // 3. 批次笔数
                BATCH_PAY_SIZE,
                // 4. 是否用时间戳
                ICBC_OPA_IS_NEED_TIME,
                QueryDepositBalance,
                // 5. 协议编码
                ICBC_OPA_GCOLDIS_PROTOCOL_NO,
                // 6. 是否走普通支付
                ICBC_OPA_GCOLDIS_OR_PAYENT

        );
        allPropertyConfigItems.addAll(propertyConfigItems);
        // Pairs display names with stored values by position, so "普通类" is stored as "normal" and
        // "资金池类" as "cashPool". isCashPool compares against "cashPool", so that stored string must
        // stay as it is.
        specialAccNoTypeMl(allPropertyConfigItems,
                Lists.newArrayList(
                        new MultiLangEnumBridge("普通类", "BankBusinessConfig_15", "ebg-aqap-banks-icbc-opa"),
                        new MultiLangEnumBridge("资金池类", "BankBusinessConfig_14", "ebg-aqap-banks-icbc-opa"))
                , Lists.newArrayList("normal", "cashPool"));

        // The help lines are shown in list order: a heading first, then one line per account type,
        // then notes on where the account type is changed.
        setAccTypeDesc(allPropertyConfigItems,
                Lists.newArrayList(
                        //提示
                        new MultiLangEnumBridge("账户类别：账户切换后对业务的处理差异如下", "AccountTypeTips_0", "ebg-aqap-banks-icbc-opa"),
                        new MultiLangEnumBridge("1）普通类：普通账户类型，使用标准接口完成业务处理。", "AccountTypeTips_1", "ebg-aqap-banks-icbc-opa"),
                        new MultiLangEnumBridge("2）资金池类：资金池类账户，使用QACCBAL查询余额时，对可用余额的取值切换为pool_amt。", "AccountTypeTips_2", "ebg-aqap-banks-icbc-opa"),
                        new MultiLangEnumBridge("注：如需更改账户类型，账户类型同步需要从“账户管理”模块变更。", "AccountTypeTips_3", "ebg-aqap-banks-icbc-opa"),
                        new MultiLangEnumBridge("业务接口可以查看银行接口支持列表。", "AccountTypeTips_4", "ebg-aqap-banks-icbc-opa")));

        return allPropertyConfigItems;
    }


    // 1. 附言/摘要赋值规则，默认只赋值给摘要
    private static final PropertyConfigItem POSTSCRIPT_OR_PURPOSE = buildPOP(
            Lists.newArrayList(
                    new MultiLangEnumBridge("付款时附言/摘要赋值规则：", "BankBusinessConfig_200", "ebg-aqap-banks-icbc-opa"),
                    new MultiLangEnumBridge("1.赋值给附言及摘要；", "BankBusinessConfig_201", "ebg-aqap-banks-icbc-opa"),
                    new MultiLangEnumBridge("2.只赋值给附言（PostScript）；", "BankBusinessConfig_202", "ebg-aqap-banks-icbc-opa"),
                    new MultiLangEnumBridge("3.只赋值给摘要（Summary），默认选项；", "BankBusinessConfig_203", "ebg-aqap-banks-icbc-opa"),
                    new MultiLangEnumBridge("付款请求银行时，单据上的转账附言字段值，赋值给银行付款单据报文内的附言/摘要字段的赋值规则；" +
                            "此配置影响付款接口有：付款指令接口PAYENT。", "BankBusinessConfig_204", "ebg-aqap-banks-icbc-opa")),
            Lists.newArrayList(
                    new MultiLangEnumBridge("赋值给附言及摘要", "BankBusinessConfig_205", "ebg-aqap-banks-icbc-opa"),
                    new MultiLangEnumBridge("只赋值给附言（PostScript）", "BankBusinessConfig_206", "ebg-aqap-banks-icbc-opa"),
                    new MultiLangEnumBridge("只赋值给摘要（summary）", "BankBusinessConfig_207", "ebg-aqap-banks-icbc-opa")
            ),
            Lists.newArrayList("1", "2", "3"),
            Lists.newArrayList("3"));

    // 4.是否用时间戳
    private static final PropertyConfigItem ICBC_OPA_IS_NEED_TIME = PropertyConfigItem.builder()
            .key("ICBC_OPA_IS_NEED_TIME")
            .mlName(new MultiLangEnumBridge("业务参考号取值", "BankBusinessConfig_208", "ebg-aqap-banks-icbc-opa"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("明细查询时是否将时间戳回写入业务参考号", "BankBusinessConfig_211",
                    "ebg-aqap-banks-icbc-opa")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("空", "BankBusinessConfig_209", "ebg-aqap-banks-icbc-opa"),
                    new MultiLangEnumBridge("时间戳", "BankBusinessConfig_210", "ebg-aqap-banks-icbc-opa")))
            .sourceValues(Lists.newArrayList("empty", "time"))
            .defaultValues(Lists.newArrayList("empty"))
            .type(BankPropertyConfigType.BAL_DETAIL_PARAM.getName())
            .build();

    /**
     * Offers one choice only, PAYPER, which is also the default and must be filled in, so the
     * salary interface cannot be left empty or set to anything else.
     */
    private static final PropertyConfigItem ICBC_OPA_SALARY_SELECT =
            PropertyConfigItem.builder()
                    .key("SALARY_SELECT")
                    .mlName(new MultiLangEnumBridge("关联接口", "BankBusinessConfig_0", "ebg-aqap-banks-icbc-opa"))
                    .mlDesc(Lists.newArrayList(
                            new MultiLangEnumBridge("已对接的代发业务接口:", "BankBusinessConfig_1", "ebg-aqap-banks-icbc-opa"),
                            new MultiLangEnumBridge("1)代发工资交易指令(PAYPER);", "BankBusinessConfig_11", "ebg-aqap-banks-icbc-opa")
                    ))
                    .sourceNames(Lists.newArrayList("PAYPER"))
                    .sourceValues(Lists.newArrayList("PAYPER"))
                    .defaultValues(Lists.newArrayList("PAYPER"))
                    .mustInput(true)
                    .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
                    .build();

    /**
     * Hidden and read-only with a default of true. The stored values come from trueFalseEN and
     * pair by position with the labels in mlTrueFalseCN.
     */
    private static final PropertyConfigItem ICBC_OPA_SALARY_SAME_BANK =
            PropertyConfigItem.builder()
                    .key("SALARY_SAME_BANK")
                    .mlName(new MultiLangEnumBridge("是否支持同行代发工资", "BankBusinessConfig_3", "ebg-aqap-banks-icbc-opa"))
                    .mlDesc(Lists.newArrayList(
                            new MultiLangEnumBridge("是否支持同行代发工资:", "BankBusinessConfig_4", "ebg-aqap-banks-icbc-opa"),
                            new MultiLangEnumBridge("1)是;", "BankBusinessConfig_12", "ebg-aqap-banks-icbc-opa"),
                            new MultiLangEnumBridge("2)否;", "BankBusinessConfig_13", "ebg-aqap-banks-icbc-opa")
                    ))
                    .mlSourceNames(BankBusinessConfig.mlTrueFalseCN)
                    .sourceValues(BankPropertyConfig.trueFalseEN)
                    .defaultValues(BankPropertyConfig.defaultTrue)
                    .readonly(true)
                    .isHide(true)
                    .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
                    .build();

    /**
     * Built the same way as the same-bank item: hidden, read-only and true by default. Only the
     * key and the label text differ.
     */
    private static final PropertyConfigItem ICBC_OPA_SALARY_OTHER_BANK =
            PropertyConfigItem.builder()
                    .key("SALARY_OTHER_BANK")
                    .mlName(new MultiLangEnumBridge("是否支持跨行代发工资", "BankBusinessConfig_7", "ebg-aqap-banks-icbc-opa"))
                    .mlDesc(Lists.newArrayList(
                            new MultiLangEnumBridge("是否支持跨行代发工资:", "BankBusinessConfig_8", "ebg-aqap-banks-icbc-opa"),
                            new MultiLangEnumBridge("1)是;", "BankBusinessConfig_12", "ebg-aqap-banks-icbc-opa"),
                            new MultiLangEnumBridge("2)否;", "BankBusinessConfig_13", "ebg-aqap-banks-icbc-opa")
                    ))
                    .mlSourceNames(BankBusinessConfig.mlTrueFalseCN)
                    .sourceValues(BankPropertyConfig.trueFalseEN)
                    .defaultValues(BankPropertyConfig.defaultTrue)
                    .readonly(true)
                    .isHide(true)
                    .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
                    .build();

    /**
     * A fixed, read-only batch size with a single option and default of "200". Unlike
     * BATCH_PAY_SIZE, it is shown rather than hidden.
     */
    private static final PropertyConfigItem ICBC_OPA_SALARY_BATCH_SIZE =
            PropertyConfigItem.builder()
                    .key("SALARY_BATCH_SIZE")
                    .mlName(new MultiLangEnumBridge("每批笔数", "BankBusinessConfig_9", "ebg-aqap-banks-icbc-opa"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代发接口每个批次支持的笔数。", "BankBusinessConfig_10", "ebg-aqap-banks-icbc-opa")))
                    .sourceNames(Lists.newArrayList("200"))
                    .sourceValues(Lists.newArrayList("200"))
                    .defaultValues(Lists.newArrayList("200"))
                    .readonly(true)
                    .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
                    .isHide(false)
                    .build();

    /**
     * An integer setting with a default of 200 and a declared range of 200 to 5000. It is hidden
     * and must be filled in, and getBatchSize reads it.
     */
    private static final PropertyConfigItem BATCH_PAY_SIZE = PropertyConfigItem.builder()
            .key("batch_pay_size")
            .mlName(new MultiLangEnumBridge("代发付款笔数上限", "BankBusinessConfig_18", "ebg-aqap-banks-icbc-opa"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代发接口PAYPER一批最大笔数，默认200，调整前建议与银行确认",
                    "BankBusinessConfig_19", "ebg-aqap-banks-icbc-opa")))
            .defaultValues(Lists.newArrayList("200"))
            .set2Integer()
            .mustInput(true)
            .set2MaxValueNum(5000)
            .set2MinValueNum(200)
            .isHide(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Returns the stored code of the postscript/summary rule: "1" means both fields, "2" means
     * postscript only, and "3" means summary only. "3" is the default when nothing else is chosen.
     */
    public static String popResult() {
        return POSTSCRIPT_OR_PURPOSE.getCurrentValue();
    }

    /**
     * Gives true only when the stored value is exactly "time". With "empty", null or any other
     * value, the equals call on the literal gives false, so this never returns null.
     */
    public static Boolean isNeedTime() {
        String currentValue = ICBC_OPA_IS_NEED_TIME.getCurrentValue();
        return "time".equals(currentValue);
    }

    /**
     * Kept per account because of isAccNo. It has no source values, so it is entered as free text,
     * and getBicCode reads it by account number.
     */
    public static final PropertyConfigItem ICBC_OPA_BIC_CODE = PropertyConfigItem.builder()
            .key("ICBC_OPA_BIC_CODE")
            .mlName(new MultiLangEnumBridge("SWIFT CODE", "BankBusinessConfig_16", "ebg-aqap-banks-icbc-opa"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("SWFIT Code（银行国际代码）：跨境支付/境内外币业务使用，通常由8或11位数字和字母组成。",
                    "BankBusinessConfig_17", "ebg-aqap-banks-icbc-opa"),
                    new MultiLangEnumBridge("此配置使用付款接口及字段有：GLOBALPAY（全球集中付款）接口PayerBankBic（付款人开户行BIC码）。",
                    "BankBusinessConfig_199", "ebg-aqap-banks-icbc-opa")))
            .isAccNo(true)
            .build();


    // 2. 账户类型
    public static boolean isCashPool(String accNo) {
        // getAccNoType returns the value stored through the choices set in
        // getAllPropertyConfigItems. The check ignores case, so "CASHPOOL" also matches. "normal",
        // an unset type or null all give false.
        return "cashPool".equalsIgnoreCase(getAccNoType(accNo));
    }

    /**
     * Reads the SWIFT code stored for this account; each account can hold its own code.
     */
    public static String getBicCode(String accNo) {
        return ICBC_OPA_BIC_CODE.getCurrentValueWithObjectID(accNo);
    }




    /**
     * Kept per account and must be filled in, with false as the default. Its labels come from
     * mlFalseTrueCN and its stored values from falseTrueEN, so they pair by position in
     * false-then-true order.
     */
    private static final PropertyConfigItem QueryDepositBalance = PropertyConfigItem.builder()
            .key("QueryDepositBalance")
            .mlName(new MultiLangEnumBridge("是否需要查询上存余额", "BankBusinessConfig_56", "ebg-aqap-banks-icbc-opa"))
            .mlDesc(new MultiLangEnumBridge("是否需要查询上存余额", "BankBusinessConfig_56", "ebg-aqap-banks-icbc-opa"))
            .mlSourceNames(BankBusinessConfig.mlFalseTrueCN)
            .sourceValues(BankBusinessConfig.falseTrueEN)
            .defaultValues(BankBusinessConfig.defaultFalse)
            .isAccNo(true)
            .mustInput(true)
            .build();

    /**
     * Reads BATCH_PAY_SIZE as an int, so with the defaults this returns 200. The 200 to 5000 range
     * comes from the item's definition; this method applies no checks of its own.
     */
    public static int getBatchSize(){
        return BATCH_PAY_SIZE.getCurrentValueAsInt();
    }

    /**
     * Only the exact string "true" stored for this account turns the query on. Any other value,
     * including null or "TRUE", gives false.
     */
    public static boolean queryDepositBalance(String accNo){
        return "true".equals(QueryDepositBalance.getCurrentValueWithObjectID(accNo));
    }

    // 5. 协议编码
    public static final PropertyConfigItem ICBC_OPA_GCOLDIS_PROTOCOL_NO =  PropertyConfigItem.builder()
            .key("icbc_opa_gcoldis_protocol_no")
            .mlName(new MultiLangEnumBridge("资金池协议编号", "BankBusinessConfig_300", "ebg-aqap-banks-icbc-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("资金池协议编号，划拨类业务使用。", "BankBusinessConfig_301", "ebg-aqap-banks-icbc-opa"),
                    new MultiLangEnumBridge("此配置使用接口及字段有：GCOLDIS资金调拨提交（protocol_no资金池协议编号）。",
                            "BankBusinessConfig_302", "ebg-aqap-banks-icbc-opa")
            ))
            .isAccNo(true)
            .build();

    /**
     * Returns the pool protocol number stored for this account. It has no default, so an account
     * that was never configured gets whatever the framework holds for an unset value.
     */
    public static String getProtocolNo(String accNo){
        return ICBC_OPA_GCOLDIS_PROTOCOL_NO.getCurrentValueWithObjectID(accNo);
    }

    /**
     * Decides how allocations are sent: true (the default) sends them as ordinary PAYENT payments,
     * and false sends them through GCOLDIS. This is one shared value, not a per-account one, since
     * isAccNo is not set.
     */
    public static final PropertyConfigItem ICBC_OPA_GCOLDIS_OR_PAYENT = PropertyConfigItem.builder()
            .key("icbc_opa_gcoldis_or_payent")
            .mlName(new MultiLangEnumBridge("划拨是否需要走普通支付", "BankBusinessConfig_303", "ebg-aqap-banks-icbc-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("划拨是否需要走普通支付(PAYENT)，选择为否则使用（GCOLDIS资金划拨提交）。", "BankBusinessConfig_304", "ebg-aqap-banks-icbc-opa"),
                    new MultiLangEnumBridge("1)是 ：划拨走普通支付，默认方式；", "BankBusinessConfig_305", "ebg-aqap-banks-icbc-opa"),
                    new MultiLangEnumBridge("2)否 ：划拨不走普通支付。", "BankBusinessConfig_306", "ebg-aqap-banks-icbc-opa")
            ))
            .sourceNames(BankPropertyConfig.trueFalseCN)
            .sourceValues(BankPropertyConfig.trueFalseEN)
            .defaultValues(BankPropertyConfig.defaultTrue)
            .type(BankPropertyConfigType.ALLOCATION_PAY_PARAM.getName())
            .build();
}
