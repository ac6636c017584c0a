/*
 * Pairs a list of bank-response entries with the name of the rule for their keys, kept as a plain
 * string.
 */
package kd.ebg.aqap.business.util.pojo;

import java.util.List;

/**
 * 付款单状态匹配参数模型
 */
public class MatchPayStatusModel {
    //付款单匹配信息
    private List<BankResPaymentInfo> BankResPaymentInfoList;
    //匹配规则
    private String matchRule;

    public List<BankResPaymentInfo> getBankResPaymentInfoList() {
        return BankResPaymentInfoList;
    }

    public void setBankResPaymentInfoList(List<BankResPaymentInfo> bankResPaymentInfoList) {
        // The list is stored as passed, not copied.
        BankResPaymentInfoList = bankResPaymentInfoList;
    }

    public String getMatchRule() {
        return matchRule;
    }

    public void setMatchRule(String matchRule) {
        this.matchRule = matchRule;
    }
}
