/*
 * Each text is loaded by key from the ebg-aqap-business resources on every call, so the language
 * in effect at that call applies.
 */
package kd.ebg.aqap.business.lang;

import kd.bos.dataentity.resource.ResManager;

/**
 * Shared localized texts of the business jobs.
 */
public class MultiLang {

    public static String getBankRequestDataEmptyTip() {
        return ResManager.loadKDString("请求银行的报文不能为空。", "MultiLang_0", "ebg-aqap-business", new Object[0]);
    }

    public static String getIncomeAccountEmptyTip() {
        // The tip names the English field code incomeAccNo, so users can find the field.
        return ResManager.loadKDString("收款账号[英文编码：incomeAccNo]不能为空。", "MultiLang_1", "ebg-aqap-business", new Object[0]);
    }

    public static String getIncomeBankEmptyTip() {
        return ResManager.loadKDString("收款银行[英文编码：incomeBankName]不能为空。", "MultiLang_2", "ebg-aqap-business", new Object[0]);
    }

    /**
     * The bank allows one query per interval (milliseconds).
     */
    public static String getLimitRateTip(long interval) {
        // interval goes into the text as given; 5000 gives a tip asking to retry after 5000
        // milliseconds.
        return String.format(ResManager.loadKDString("银行限制查询频率，请%s毫秒后再试。", "MultiLang_3", "ebg-aqap-business", new Object[0]), interval);
    }
}
