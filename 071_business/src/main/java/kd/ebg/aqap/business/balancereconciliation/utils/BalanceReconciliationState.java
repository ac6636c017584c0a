/*
 * Lists the states a reconciliation feedback can reach, each with a numeric id, a localized label
 * and an English name, which ReconciliationBusinessUtil writes onto the statement.
 */
package kd.ebg.aqap.business.balancereconciliation.utils;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * States of a reconciliation feedback to the bank.
 */
public enum BalanceReconciliationState {

    /**
     * The ids go to the statement's status field and the English names to its status name.
     */
    SUBMITED(2, new MultiLangEnumBridge("已提交", "BalanceReconciliationState_0", "ebg-aqap-business"), "SUBMITED"),
    UNKNOWN(3, new MultiLangEnumBridge("结果未知", "BalanceReconciliationState_1", "ebg-aqap-business"), "UNKNOWN"),
    SUCCESS(4, new MultiLangEnumBridge("对账完成", "BalanceReconciliationState_2", "ebg-aqap-business"), "SUCCESS"),
    FAIL(5, new MultiLangEnumBridge("对账失败", "BalanceReconciliationState_3", "ebg-aqap-business"), "FAIL");

    private final int id;
    private final MultiLangEnumBridge cnName;
    private final String enName;

    BalanceReconciliationState(int id, MultiLangEnumBridge cnName, String enName) {
        this.id = id;
        this.cnName = cnName;
        this.enName = enName;
    }

    public int getId() {
        return id;
    }

    /**
     * Loads the label in the current language on each call instead of keeping it.
     */
    public String getCnName() {
        return cnName.loadKDString();
    }

    public String getEnName() {
        return enName;
    }
}
