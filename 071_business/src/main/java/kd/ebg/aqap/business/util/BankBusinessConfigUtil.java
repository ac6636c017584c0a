/*
 * Supplies the localized description lines for the KD-flag payment option: a common three-line
 * header, optionally followed by bank-specific lines.
 */
package kd.ebg.aqap.business.util;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * 银行接口配置工具类
 */
public class BankBusinessConfigUtil {

    public static List<MultiLangEnumBridge> getCommonKdFlagDesc() {
        // A new list is built on every call, so the getKdFlagDesc overloads can append bank lines
        // without changing the common lines seen by later callers.
        return  Lists.newArrayList(
                new MultiLangEnumBridge("支付是否需要KD标记，用于付款单与交易明细进行匹配。", "BankBusinessConfigUtil_0", "ebg-aqap-business"),
                new MultiLangEnumBridge("1)是 ：摘要加入KD标记；", "BankBusinessConfigUtil_1", "ebg-aqap-business"),
                new MultiLangEnumBridge("2)否 ：摘要不加入KD标记，默认方式；", "BankBusinessConfigUtil_2", "ebg-aqap-business"));
    }

    public static List<MultiLangEnumBridge> getKdFlagDesc(List<MultiLangEnumBridge> desc) {
        List<MultiLangEnumBridge> commonKdFlagDesc = getCommonKdFlagDesc();
        commonKdFlagDesc.addAll(desc);
        return commonKdFlagDesc;
    }

    public static List<MultiLangEnumBridge> getKdFlagDesc(MultiLangEnumBridge desc) {
        List<MultiLangEnumBridge> commonKdFlagDesc = getCommonKdFlagDesc();
        commonKdFlagDesc.add(desc);
        return commonKdFlagDesc;
    }
}
