/*
 * Defines this bank's configurable properties: the inherited additional bank items plus one
 * mandatory, account-level yes/no flag saying whether an account is a subsidiary account,
 * defaulting to false. getAllPropertyConfigItems builds the list afresh on each call and also
 * registers one special account-number type, "normal".
 */
package kd.ebg.aqap.banks.hsurb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * Its descriptions tie the choice to how outward payments are sent: CBE003/CBE004 for a parent
     * account, CBE013 for a subsidiary account. The value choices and the default come from the
     * shared false/true constants of the base class.
     */
    private static final PropertyConfigItem HSURB_DC_IS_SUB_ACNT = PropertyConfigItem.builder()
            .key("HSURB_DC_IS_SUB_ACNT")
            .mlName(new MultiLangEnumBridge("是否子公司账户", "BankBusinessConfig_4", "ebg-aqap-banks-hsurb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否子公司账户，适用于对外付款。", "BankBusinessConfig_5", "ebg-aqap-banks-hsurb-dc"),
                    new MultiLangEnumBridge("当账户为母公司账户时，对外付款使用CBE003、CBE004完成。", "BankBusinessConfig_6", "ebg-aqap-banks-hsurb-dc"),
                    new MultiLangEnumBridge("当账户为子公司账户时，对外付款使用CBE013（集团对外付款）完成。", "BankBusinessConfig_7", "ebg-aqap-banks-hsurb-dc")))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .isAccNo(true)
            .mustInput(true)
            .build();

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        List<PropertyConfigItem> bankProps = getBankAddtionalPropertyConfigItems(false, false, false);
        bankProps.addAll(Lists.newArrayList(HSURB_DC_IS_SUB_ACNT));
        this.specialAccNoTypeMl(bankProps,
                Lists.newArrayList(new MultiLangEnumBridge("普通类", "BankBusinessConfig_0", "ebg-aqap-banks-hsurb-dc")),
                Lists.newArrayList("normal"));
        return bankProps;
    }


}
