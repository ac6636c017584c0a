/*
 * Declares this bank's direct-connection configuration items and the static accessors that payment
 * and query code read at run time. getAllPropertyConfigItems builds the list shown for
 * configuration. It starts from the inherited items, adds the four local ones, drops the area-code
 * item, then attaches the account-type choices and their help text. The account type chosen there
 * drives isFixedAcnt. For fixed accounts, the per-account serial number returned by
 * getFixAccSerialNo is the value the item's description ties to fixed-term balance queries.
 */
package kd.ebg.aqap.banks.bsz.dc;

import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kd.ebg.aqap.banks.bsz.dc.constants.BSZConstants;
import kd.ebg.aqap.business.util.BankBusinessConfigUtil;
import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * Hidden item flagged isAccNo, like the serial-number item below, which is read per account
     * number.
     */
    private static final PropertyConfigItem BSZ_DC_BATCH_NO = PropertyConfigItem.builder()
            .key("bsz_dc_batch_no ")
            .mlName(new MultiLangEnumBridge("批量代发项目编号", "BankBusinessConfig_0", "ebg-aqap-banks-bsz-dc"))
            .mlDesc(new MultiLangEnumBridge("批量代发项目编号", "BankBusinessConfig_0", "ebg-aqap-banks-bsz-dc"))
            .isAccNo(true)
            .isHide(true)
            .build();
    /**
     * Mandatory true/false switch with a default of true, read through isAddKDFlagToPay; its
     * description names interface OPCB000001 as the user.
     */
    private static final PropertyConfigItem BSZ_DC_IS_ADD_KD_FLAG = PropertyConfigItem.builder()
            .key("bsz_dc_is_add_kd_flag")
            .mlName(new MultiLangEnumBridge("支付是否需要KD标记", "BankBusinessConfig_1", "ebg-aqap-banks-bsz-dc"))
            .mlDesc(BankBusinessConfigUtil.getKdFlagDesc(new MultiLangEnumBridge("此配置使用接口有：OPCB000001。", "BankBusinessConfig_4", "ebg-aqap-banks-bsz-dc")))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultTrue)
            .mustInput(Boolean.TRUE)
            .build();
    /**
     * Hidden click-text item whose current value getExplanationCloumn returns as the choice for
     * transaction-detail summaries.
     */
    private static final PropertyConfigItem BSZ_DC_EXPLANATION = PropertyConfigItem.builder()
            .key("detail_note_select")
            .mlName(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_9", "ebg-aqap-banks-bsz-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_9", "ebg-aqap-banks-bsz-dc")))
            .inputType(ConfigInputType.CLICK_TEXT.getInputType())
            .isHide(true)
            .build();

    /**
     * Value is stored per account and read by account number through getFixAccSerialNo.
     */
    private static final PropertyConfigItem BSZ_FIX_ACCT_SERIAL_NO = PropertyConfigItem.builder()
            .key("BSZ_FIX_ACCT_SERIAL_NO")
            .mlName(new MultiLangEnumBridge("账户序号","BankBusinessConfig_5","ebg-aqap-banks-bsz-dc"))
            .mlDesc(new MultiLangEnumBridge("账户序号，定期账户余额查询时使用。此配置使用接口及字段有：OPCB000003 账户信息查询（ACCT_SERIAL_NO  账户序号）。"
                    ,"BankBusinessConfig_6","ebg-aqap-banks-bsz-dc"))
            .isAccNo(true)
            .build();

    @Override
    public String getBankVersionID() {
        return BSZConstants.BANK_VERSION;
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The list is changed in place below (addAll, remove), so the inherited list must be
        // modifiable.
        List<PropertyConfigItem> list = getBankAddtionalPropertyConfigItems(true, false);
        list.addAll(Lists.newArrayList(BSZ_DC_BATCH_NO, BSZ_DC_IS_ADD_KD_FLAG,BSZ_FIX_ACCT_SERIAL_NO,BSZ_DC_EXPLANATION));
        // Removal goes through the iterator so the list can shrink while it is walked; calling
        // list.remove inside a for-each would throw ConcurrentModificationException. Every item
        // keyed bank_area_code is dropped, duplicates included.
        Iterator<PropertyConfigItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            PropertyConfigItem propertyConfigItem = iterator.next();
            // 不展示地区编码配置项
            if (Objects.equals(propertyConfigItem.getKey(), "bank_area_code")) {
                iterator.remove();
            }
        }
        // Display names map to stored values by position: 普通类 is stored as normal and 定期户 as
        // fixed; isFixedAcnt depends on the fixed value.
        specialAccNoTypeMl(list, Lists.newArrayList(
                        new MultiLangEnumBridge("普通类", "BankBusinessConfig_7", "ebg-aqap-banks-bsz-dc")
                        , new MultiLangEnumBridge("定期户", "BankBusinessConfig_8", "ebg-aqap-banks-bsz-dc")),
                Lists.newArrayList("normal", "fixed"));
        // Help text explaining how each account type changes processing and where the type is
        // changed.
        setAccTypeDesc(list, Lists.newArrayList(
                        new MultiLangEnumBridge("账户类别：账户切换后对业务的处理差异如下", "AccountTypeTips_0", "ebg-aqap-banks-bsz-dc")
                        , new MultiLangEnumBridge("1）普通类：普通账户类型，使用标准接口完成业务处理。", "AccountTypeTips_1", "ebg-aqap-banks-bsz-dc")
                        , new MultiLangEnumBridge("2）定期户：定期产品账户，余额查询时需要调整接口请求字段内的ACCT_SERIAL_NO完成定期产品账户余额查询。", "AccountTypeTips_2", "ebg-aqap-banks-bsz-dc")
                        , new MultiLangEnumBridge("注：如需更改账户类型，账户类型同步需要从“账户管理”模块变更。", "AccountTypeTips_3", "ebg-aqap-banks-bsz-dc")
                        , new MultiLangEnumBridge("业务接口可以查看银行接口支持列表。", "AccountTypeTips_4", "ebg-aqap-banks-bsz-dc")
                )
        );
        return list;
    }

    public static boolean isAddKDFlagToPay() {
        // Boolean reading of the current value; while unchanged it follows the default of true.
        return BSZ_DC_IS_ADD_KD_FLAG.getCurrentValueAsBoolean();
    }

    public static String getFixAccSerialNo(String accNo){
        // Returns the value stored for this particular account number rather than a bank-wide one.
        return BSZ_FIX_ACCT_SERIAL_NO.getCurrentValueWithObjectID(accNo);
    }

    public static boolean isFixedAcnt(String accNo){
        // The match ignores case, so FIXED also counts; a null or normal type gives false.
        return "fixed".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(accNo));
    }

    public static String getExplanationCloumn() {
        // Returns the hidden summary item's current value as configured, with no conversion.
        return BSZ_DC_EXPLANATION.getCurrentValue();
    }
}
