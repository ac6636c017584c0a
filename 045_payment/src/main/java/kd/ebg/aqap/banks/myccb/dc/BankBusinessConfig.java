/*
 * Declares the two MYCCB_DC salary settings as static PropertyConfigItems and hands them to the
 * framework along with the bank's common items. MYCCB_DC_SALARY_PAY offers 300002 or 300001 for
 * salary payments, and MYCCB_DC_SALARY_QUERY offers 200201 or 200100 for their result query. Both
 * are required, default to their first choice and are typed as salary parameters. salaryChoose
 * reads the current value of the query setting for code that picks which query to run.
 */
package kd.ebg.aqap.banks.myccb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * MYCCB_DC's settings: the interface a salary payment goes through (300002 batch salary, or
 * 300001 external payment for payments whose use is not salary) and the salary result query
 * (200201 by batch, or 200100 by day).
 */
public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * sourceValues are the stored codes and mlSourceNames their shown labels, in the same order;
     * the default 300002 is the first of the sourceValues.
     */
    private static final PropertyConfigItem MYCCB_DC_SALARY_PAY = PropertyConfigItem.builder()
            .key("MYCCB_DC_SALARY_PAY")
            .mlName(new MultiLangEnumBridge("代发工资接口", "BankBusinessConfig_0", "ebg-aqap-banks-myccb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发业务使用的接口:", "BankBusinessConfig_1", "ebg-aqap-banks-myccb-dc"),
                    new MultiLangEnumBridge("1)300002:批量代发工资;", "BankBusinessConfig_2", "ebg-aqap-banks-myccb-dc"),
                    new MultiLangEnumBridge("2)300001:对外支付(用途非工资类时)。", "BankBusinessConfig_3", "ebg-aqap-banks-myccb-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("300002", "BankBusinessConfig_4", "ebg-aqap-banks-myccb-dc"),
                    new MultiLangEnumBridge("300001", "BankBusinessConfig_5", "ebg-aqap-banks-myccb-dc")))
            .sourceValues(Lists.newArrayList("300002", "300001"))
            .defaultValues(Lists.newArrayList("300002"))
            .mustInput(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName()).build();

    /**
     * Same shape as the pay setting: 200201 queries by batch number and serial number, 200100 by
     * submit day, with 200201 as the default.
     */
    private static final PropertyConfigItem MYCCB_DC_SALARY_QUERY = PropertyConfigItem.builder()
            .key("MYCCB_DC_SALARY_QUERY")
            .mlName(new MultiLangEnumBridge("代发结果查询接口", "BankBusinessConfig_6", "ebg-aqap-banks-myccb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发工资结果明细查询使用的接口:", "BankBusinessConfig_7", "ebg-aqap-banks-myccb-dc"),
                    new MultiLangEnumBridge("1)200201:按批次号和流水号查询;", "BankBusinessConfig_8", "ebg-aqap-banks-myccb-dc"),
                    new MultiLangEnumBridge("2)200100:按提交日期查询。", "BankBusinessConfig_9", "ebg-aqap-banks-myccb-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("200201", "BankBusinessConfig_10", "ebg-aqap-banks-myccb-dc"),
                    new MultiLangEnumBridge("200100", "BankBusinessConfig_11", "ebg-aqap-banks-myccb-dc")))
            .sourceValues(Lists.newArrayList("200201", "200100"))
            .defaultValues(Lists.newArrayList("200201"))
            .mustInput(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName()).build();

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // Starts from the list the base class builds with the three flags as given, and appends
        // the two salary items after its items.
        List<PropertyConfigItem> items = getBankAddtionalPropertyConfigItems(true, false, true);
        items.add(MYCCB_DC_SALARY_PAY);
        items.add(MYCCB_DC_SALARY_QUERY);
        return items;
    }

    /**
     * The salary result query interface: "200201" or "200100".
     */
    public static String salaryChoose() {
        // Gives the setting's current value as a code, so callers compare it with "200201" or
        // "200100".
        return MYCCB_DC_SALARY_QUERY.getCurrentValue();
    }
}
