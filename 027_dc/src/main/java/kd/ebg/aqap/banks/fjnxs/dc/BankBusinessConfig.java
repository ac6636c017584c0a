/*
 * Declares three channel settings (a group signing account, a corporate customer number and a
 * yes/no flag for adding a KD mark to payments) and adds them to the parent's additional config
 * items. Static accessors read the values currently stored in those items, and the balance and
 * detail services call getGroupAccount to decide which account goes into the request's AcNo.
 * getGroupAccount falls back to the account being queried when no group account is set. Only
 * native link pay is offered for this channel.
 */
package kd.ebg.aqap.banks.fjnxs.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.LinkPayConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.utils.string.StringUtils;

public class BankBusinessConfig extends BankPropertyConfig {

    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // Starts from the list the parent builds, and appends the three items below to its end in
        // the order given.
        List<PropertyConfigItem> list = getBankAddtionalPropertyConfigItems(true, false);
        list.addAll(Lists.newArrayList(
                FJNX_dc_exclusive_cif_no,
                FJNX_DC_GROUP_ACCOUNT,
                FJNX_DC_isAddKDFlagToPay
        ));
        return list;
    }

    /**
     * Flagged isAccNo, so its value is read per account through getCurrentValueWithObjectID. Its
     * description is a single empty entry.
     */
    public static final PropertyConfigItem FJNX_DC_GROUP_ACCOUNT = PropertyConfigItem.builder()
            .key("fjnx_dc_group_account")
            .mlName(new MultiLangEnumBridge("集团签约账户", "BankBusinessConfig_0", "ebg-aqap-banks-fjnxs-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("", "", "ebg-aqap-banks-fjnxs-dc")))
            .isAccNo(true)
            .build();

    public static final PropertyConfigItem FJNX_dc_exclusive_cif_no = PropertyConfigItem.builder()
            .key("fjnx_dc_exclusive_cif_no")
            .mlName(new MultiLangEnumBridge("企业客户号", "BankBusinessConfig_2", "ebg-aqap-banks-fjnxs-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("此配置使用接口及字段有：B2EAgentQry 银企直连财务管理查询（付款同步）（CifSeq 企业客户号）。", "BankBusinessConfig_21", "ebg-aqap-banks-fjnxs-dc"),
                    new MultiLangEnumBridge("备注：此信息为公司/账户属性，如各账户之间一样，则可以在银企连接通道配置即可。", "BankBusinessConfig_22", "ebg-aqap-banks-fjnxs-dc"),
                    new MultiLangEnumBridge("如各账户之间不一致，则需要在各账户的附加属性进行配置。付款状态查询时优先取值账户附加属性的此信息，如果账户附加属性内没有则取值银企连接通道内的此信息。", "BankBusinessConfig_23", "ebg-aqap-banks-fjnxs-dc")))
            .isAccNo(true)
            .build();

    /**
     * Returns whatever is stored for this account number. Unlike getGroupAccount there is no
     * fallback here, so the caller gets the raw value, which may be empty.
     */
    public static String getExclusiveCifNo(String accNo) {
        return FJNX_dc_exclusive_cif_no.getCurrentValueWithObjectID(accNo);
    }

    /**
     * 查询集团签约账户，没有则取当前账号
     */
    public static String getGroupAccount(String accNo) {
        // 集团签约账户
        String groupAcc = FJNX_DC_GROUP_ACCOUNT.getCurrentValueWithObjectID(accNo);
        // An empty or null group account means the account itself is sent. Example: querying "B"
        // with group account "A" configured returns "A"; with nothing configured it returns "B".
        return StringUtils.isEmpty(groupAcc) ? accNo : groupAcc;
    }

    /**
     * Private, so it is reachable only through isAddKDFlagToPay. Input is required, the allowed
     * values are trueFalseEN, and the default is false.
     */
    private static final PropertyConfigItem FJNX_DC_isAddKDFlagToPay = PropertyConfigItem.builder()
            .key("fjnx_dc_isAddKDFlagToPay")
            .mlName(new MultiLangEnumBridge("支付是否需要KD标记", "BankBusinessConfig_3", "ebg-aqap-banks-fjnxs-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("支付是否需要KD标记，用于付款单与交易明细进行匹配:", "BankBusinessConfig_4", "ebg-aqap-banks-fjnxs-dc"),
                    new MultiLangEnumBridge("1)是：摘要加入KD标记；", "BankBusinessConfig_5", "ebg-aqap-banks-fjnxs-dc"),
                    new MultiLangEnumBridge("2)否：摘要不加入KD标记，默认方式。", "BankBusinessConfig_6", "ebg-aqap-banks-fjnxs-dc"),
                    new MultiLangEnumBridge("此配置使用接口有：B2EGroupCapitalPooling、B2EGroupLinkTransfer、B2EGroupTransfer、B2EUploadAgentPayeeSalaryData。", "BankBusinessConfig_61", "ebg-aqap-banks-fjnxs-dc")))
            .mlSourceNames(BankBusinessConfig.mlTrueFalseCN)
            .sourceValues(BankBusinessConfig.trueFalseEN)
            .defaultValues(BankBusinessConfig.defaultFalse)
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * Not keyed by account: it reads a single current value and converts it to boolean, and may
     * throw EBServiceException.
     */
    public static boolean isAddKDFlagToPay() throws EBServiceException {
        return FJNX_DC_isAddKDFlagToPay.getCurrentValueAsBoolean();
    }


    @Override
    public List<LinkPayConfig> getLinkPayConfigs() {
        // Only the native link-pay mode is returned, so no other mode is offered for this channel.
        return Lists.newArrayList(LinkPayConfig.NATIVE_LINK_PAY);
    }
}
