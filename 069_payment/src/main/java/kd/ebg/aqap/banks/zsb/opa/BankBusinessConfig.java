/*
 * Declares ZSB_OPA's bank properties, namely the shared additional items plus a per-account
 * customer id. It also resolves the customer id a payment is made for, falling back to the login's
 * openid.
 */
package kd.ebg.aqap.banks.zsb.opa;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * ZSB_OPA's settings: per account the customer id a payment is made for (default: the login's
 * openid).
 */
public class BankBusinessConfig extends BankPropertyConfig {

    private static final PropertyConfigItem ZSB_OPA_CUSTOMER_ID = PropertyConfigItem.builder()
            .key("zsb_opa_customer_id")
            .mlName(new MultiLangEnumBridge("付款客户号", "BankBusinessConfig_0", "ebg-aqap-banks-zsb-opa"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款账户在银行开放平台的客户号(customerId)，不填时使用银行登录的openid。",
                    "BankBusinessConfig_1", "ebg-aqap-banks-zsb-opa")))
            .isAccNo(true)
            .build();

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The base items that the three flags select, with the customer id item appended at the
        // end.
        List<PropertyConfigItem> items = getBankAddtionalPropertyConfigItems(false, false, true);
        items.add(ZSB_OPA_CUSTOMER_ID);
        return items;
    }

    public static String getCustomerIDForWBPay(String accNo) {
        String customerId = ZSB_OPA_CUSTOMER_ID.getCurrentValueWithObjectID(accNo);
        // An unset or empty value for the account falls back to the openid login parameter; this
        // is how the test's login OID9 ends up as customerId.
        return StringUtils.isEmpty(customerId) ? RequestContextUtils.getBankParameterValue(ZsbOpaMetaDataImpl.openid) : customerId;
    }
}
