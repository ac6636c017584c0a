/*
 * Declares the settings that can be configured for the BJB_DC bank connector, and offers static
 * readers that other code uses to pick interfaces and parameters. Each setting is a static
 * PropertyConfigItem built once when the class loads. getAllPropertyConfigItems merges these
 * settings with the inherited additional items, drops the bank area code item, and attaches the
 * account-type choices and their explanation. The static accessors ask their item for its current
 * value on every call rather than caching it. The account-type checks read each account's type
 * code through BankAcntPropertyConfig and compare it with the codes registered in
 * getAllPropertyConfigItems.
 */
package kd.ebg.aqap.banks.bjb.dc;

import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kd.ebg.aqap.business.util.BankBusinessConfigUtil;
import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {


    /**
     * Marked isAccNo, so the value is held per account: getPaySalaryNo looks it up by the paying
     * account number instead of reading one bank-wide value.
     */
    private static final PropertyConfigItem BJB_DC_PAYSALARYNO = PropertyConfigItem.builder()
            .key("bjb_dc_PaySalaryNo ")
            .mlName(new MultiLangEnumBridge("代发工资代理单位编号","BankBusinessConfig_0","ebg-aqap-banks-bjb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代发工资接口的代理单位编号，代发业务时使用。","BankBusinessConfig_1","ebg-aqap-banks-bjb-dc")
                    ,new MultiLangEnumBridge("此配置涉及接口及字段有：","BankBusinessConfig_34","ebg-aqap-banks-bjb-dc")
                    ,new MultiLangEnumBridge("CebankGZBatchPayNewOp（paySalaryNo）。","BankBusinessConfig_35","ebg-aqap-banks-bjb-dc")))
            .isAccNo(true)
            .build();


    /**
     * Source names and source values pair by position: the third option, which combines corporate
     * transfer and private reimbursement, is stored as CebankKHReimburseOp. The default is the old
     * interface, CebankPayWithPrecontractOp. The three isCebank... accessors below each test for
     * exactly one of these stored strings.
     */
    private static final PropertyConfigItem BJB_DC_PAY_WAY_INTERFACE = PropertyConfigItem
            .builder()
            .key("bjb_dc_pay_way_interface")
            .mlName(new MultiLangEnumBridge("普通付款接口选择","BankBusinessConfig_2","ebg-aqap-banks-bjb-dc"))
            .mlDesc(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("普通付款接口选择：","BankBusinessConfig_13","ebg-aqap-banks-bjb-dc"),
                            new MultiLangEnumBridge("1)旧银企预约转账交易接口：CebankPayWithPrecontractOp，默认方式","BankBusinessConfig_14","ebg-aqap-banks-bjb-dc"),
                            new MultiLangEnumBridge("2)新银企预约转账交易接口：对公对私付款选择新银企预约转账交易接口CebankPayWithNewPrecontractOp。","BankBusinessConfig_15","ebg-aqap-banks-bjb-dc"),
                            new MultiLangEnumBridge("3)对公转账接口，对私报销接口：对公付款选择新银企预约转账交易接口CebankPayWithNewPrecontractOp，对私付款选择同行代发报销接口CebankGZBatchPayNewJCOp，跨行代发报销接口CebankKHReimburseOp","BankBusinessConfig_22","ebg-aqap-banks-bjb-dc")
                    )
            )
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("旧银企预约转账交易接口","BankBusinessConfig_6","ebg-aqap-banks-bjb-dc"),
                    new MultiLangEnumBridge("新银企预约转账交易接口","BankBusinessConfig_7","ebg-aqap-banks-bjb-dc"),
                    new MultiLangEnumBridge("对公转账接口，对私报销接口","BankBusinessConfig_23","ebg-aqap-banks-bjb-dc")))
            .sourceValues(Lists.newArrayList(
                    "CebankPayWithPrecontractOp"
                    , "CebankPayWithNewPrecontractOp"
                    , "CebankKHReimburseOp"))
            .defaultValues(Lists.newArrayList("CebankPayWithPrecontractOp"))
            .mustInput(true)
            .build();


    /**
     * Public, unlike the other items, and built from the inherited false/true option lists with
     * false as the default; isAddKDFlagToPay reads it as a boolean.
     */
    public static final PropertyConfigItem BJB_DC_IS_ADDKDFLAG = PropertyConfigItem
            .builder()
            .key("bjb_dc_isAddKDFlagToPay")
            .mlName(new MultiLangEnumBridge("支付是否需要KD标记","BankBusinessConfig_8","ebg-aqap-banks-bjb-dc"))
            .mlDesc(BankBusinessConfigUtil.getKdFlagDesc(new MultiLangEnumBridge(
                            "此配置使用接口有：CebankPayWithNewPrecontractOp、CebankPayWithPrecontractOp、CebankGZBatchPayNewJCOp、CebankGZBatchPayNewOp。","BankBusinessConfig_18","ebg-aqap-banks-bjb-dc")))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .mustInput(Boolean.TRUE)
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .build();

    /**
     * Hidden click-text item with no options or default; none of the accessors in this class reads
     * it.
     */
    private static final PropertyConfigItem BJB_DC_DetailDesc = PropertyConfigItem
            .builder()
            .key("detail_note_select")
            .mlName(new MultiLangEnumBridge("交易明细摘要取值","BankBusinessConfig_12","ebg-aqap-banks-bjb-dc"))
            .mlDesc(new MultiLangEnumBridge("交易明细摘要取值","BankBusinessConfig_12","ebg-aqap-banks-bjb-dc"))
            .inputType(ConfigInputType.CLICK_TEXT.getInputType())
            .isHide(true)
            .build();


    /**
     * Hidden integer setting with a minimum of 1 and a default of 60, returned as an int by
     * getBatchPaySize.
     */
    private static final PropertyConfigItem BATCH_PAY_SIZE = PropertyConfigItem
            .builder()
            .key("batchPaySize")
            .mlName(new MultiLangEnumBridge("批量支付笔数","BankBusinessConfig_24","ebg-aqap-banks-bjb-dc"))
            .mlDesc(new MultiLangEnumBridge("付款单和代发单并笔支付的最大笔数","BankBusinessConfig_25","ebg-aqap-banks-bjb-dc"))
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .set2Integer()
            .set2MinValueNum(1)
            .isHide(true)
            .mustInput(true)
            .defaultValues(Lists.newArrayList("60"))
            .build();


    /**
     * Per the descriptions, CebankQueryAllBalanceOp returns only the real-time balance, while
     * CebankQueryBalanceOp also returns yesterday's balance; queryLastDayBalance reports which of
     * the two is selected.
     */
    private static final PropertyConfigItem BJB_DC_BALANCE_INTERFACE = PropertyConfigItem
            .builder()
            .key("bjb_dc_balance_interface")
            .mlName(new MultiLangEnumBridge("余额查询接口选择","BankBusinessConfig_26","ebg-aqap-banks-bjb-dc"))
            .mlDesc(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("选择批量余额查询接口CebankQueryAllBalanceOp时，银行返回只有实时余额；","BankBusinessConfig_27","ebg-aqap-banks-bjb-dc"),
                            new MultiLangEnumBridge("选择查询账户余额接口CebankQueryBalanceOp时，银行返回有实时余额和昨日余额；","BankBusinessConfig_28","ebg-aqap-banks-bjb-dc")
                    )
            )
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("1）批量余额查询（CebankQueryAllBalanceOp），默认选项；","BankBusinessConfig_29","ebg-aqap-banks-bjb-dc"),
                    new MultiLangEnumBridge("2）查询账户余额（CebankQueryBalanceOp）；","BankBusinessConfig_30","ebg-aqap-banks-bjb-dc")
                    ))
            .sourceValues(Lists.newArrayList("CebankQueryAllBalanceOp",
                    "CebankQueryBalanceOp"
                    ))
            .defaultValues(Lists.newArrayList("CebankQueryAllBalanceOp"))
            .mustInput(true)
            .build();

    /**
     * Identifies the bank version that these settings belong to.
     */
    @Override
    public String getBankVersionID() {
        return "BJB_DC";
    }


    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The inherited items come first, and this bank's six items are appended after them, so
        // the list keeps that order.
        List<PropertyConfigItem> list = getBankAddtionalPropertyConfigItems(true, false);
        list.addAll(Lists.newArrayList(
                BJB_DC_PAYSALARYNO
                , BJB_DC_PAY_WAY_INTERFACE
                , BJB_DC_IS_ADDKDFLAG
                , BJB_DC_DetailDesc
                , BATCH_PAY_SIZE
                , BJB_DC_BALANCE_INTERFACE));

        // the bank area code setting is not offered for this bank
        for (Iterator<PropertyConfigItem> iterator = list.iterator(); iterator.hasNext(); ) {
            PropertyConfigItem propertyConfigItem = iterator.next();
            // Removal goes through the iterator so the list can change during the loop without a
            // ConcurrentModificationException; every item keyed bank_area_code is dropped, not
            // just the first. Objects.equals also tolerates an item whose key is null.
            if (Objects.equals(propertyConfigItem.getKey(), "bank_area_code")) {
                iterator.remove();
            }
        }
        // Registers the account-type codes normal, collection and fixed, paired by position with
        // their display names. isCollectAcnt and isCashPoolAcnt compare against these exact codes,
        // so renaming a code here must be mirrored there.
        specialAccNoTypeMl(list, Lists.newArrayList(
                new MultiLangEnumBridge("普通类","BankBusinessConfig_19","ebg-aqap-banks-bjb-dc"),
                new MultiLangEnumBridge("归集户","BankBusinessConfig_20","ebg-aqap-banks-bjb-dc"),
                new MultiLangEnumBridge("定期户","BankBusinessConfig_21","ebg-aqap-banks-bjb-dc")
                ),Lists.newArrayList("normal","collection","fixed"));

        // Attaches the account-type explanation: collection accounts switch to
        // CebankQueryAvailableBalanceOp for the same-day balance, and fixed accounts switch
        // payroll submission to CebankGZBatchPayNewJCOp.
        setAccTypeDesc(list,Lists.newArrayList(
                new MultiLangEnumBridge("账户类别：账户切换后对业务的处理差异如下","AccountTypeTips_0","ebg-aqap-banks-bjb-dc"),
                new MultiLangEnumBridge("1）普通类：普通账户类型，使用标准接口完成业务处理。","AccountTypeTips_1","ebg-aqap-banks-bjb-dc"),
                new MultiLangEnumBridge("2）归集户：资金归集账户将切换CebankQueryAvailableBalanceOp接口完成当日余额查询。","AccountTypeTips_2","ebg-aqap-banks-bjb-dc"),
                new MultiLangEnumBridge("3）定期户：定期产品账户，代发付款接口将切换CebankGZBatchPayNewJCOp完成代发业务提交。","AccountTypeTips_3","ebg-aqap-banks-bjb-dc"),
                new MultiLangEnumBridge("注：如需更改账户类型，账户类型同步需要从“账户管理”模块变更。","AccountTypeTips_4","ebg-aqap-banks-bjb-dc"),
                new MultiLangEnumBridge("业务接口可以查看银行接口支持列表。","AccountTypeTips_5","ebg-aqap-banks-bjb-dc")
        ));

        return list;
    }

    public static boolean isAddKDFlagToPay() {
        return BJB_DC_IS_ADDKDFLAG.getCurrentValueAsBoolean();
    }

    /**
     * Takes the paying account number because the item is per account; see the isAccNo flag on the
     * item.
     */
    public static String getPaySalaryNo(String payAccNo) {
        return BJB_DC_PAYSALARYNO.getCurrentValueWithObjectID(payAccNo);
    }

    public static boolean isCebankPayWithNewPrecontractOp() {
        // The literal is on the left, so a null current value yields false instead of throwing;
        // the match ignores case.
        return "CebankPayWithNewPrecontractOp".equalsIgnoreCase(BJB_DC_PAY_WAY_INTERFACE.getCurrentValue());
    }

    public static boolean isCebankPayWithPrecontractOp(){
        // True only when the old interface, the default option, is the stored value.
        return "CebankPayWithPrecontractOp".equalsIgnoreCase(BJB_DC_PAY_WAY_INTERFACE.getCurrentValue());
    }

    public static boolean isCebankKHReimburseOp(){
        // True for the combined corporate-transfer and private-reimbursement option, whose stored
        // value is CebankKHReimburseOp.
        return "CebankKHReimburseOp".equalsIgnoreCase(BJB_DC_PAY_WAY_INTERFACE.getCurrentValue());
    }

    public static int getBatchPaySize(){
        // Read as an int; the item is declared as an integer with a minimum of 1.
        return BATCH_PAY_SIZE.getCurrentValueAsInt();
    }

    /**
     * True when the account's type code is fixed; the getAccType lookup can throw
     * EBServiceException, which is passed on to the caller.
     */
    public static boolean isCashPoolAcnt(String accNo) throws EBServiceException {
        return "fixed".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(accNo));
    }


    /**
     * True when the account's type code is collection, matching the code registered in
     * getAllPropertyConfigItems.
     */
    public static boolean isCollectAcnt(String accNo) throws EBServiceException {
        return "collection".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(accNo));
    }


    /**
     * True only when CebankQueryBalanceOp is selected, the interface that also returns yesterday's
     * balance; the default CebankQueryAllBalanceOp gives false.
     */
    public static boolean queryLastDayBalance(){
        return "CebankQueryBalanceOp".equalsIgnoreCase(BJB_DC_BALANCE_INTERFACE.getCurrentValue());
    }


}
