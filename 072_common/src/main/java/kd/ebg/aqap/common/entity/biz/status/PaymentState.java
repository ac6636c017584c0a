package kd.ebg.aqap.common.entity.biz.status;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * 付款状态枚举
 *
 * Ids are ordered along the life of a payment: PACKAGED, SUBMITTING, SUBMITED, UNKNOWN, then the
 * final SUCCESS and FAIL. Range queries rely on this order, e.g. SUBMITED..UNKNOWN are the states
 * that still need a bank query and SUCCESS..FAIL are the final ones. ERROR marks a bank-side
 * record that is not a usable result.
 */
public enum PaymentState {

    ERROR(-1, new MultiLangEnumBridge("异常", "PaymentState_0", "ebg-aqap-common"), "ERROR"),
    PACKAGED(0, new MultiLangEnumBridge("已打包", "PaymentState_1", "ebg-aqap-common"), "PACKAGED"),
    SUBMITTING(1, new MultiLangEnumBridge("提交中", "PaymentState_2", "ebg-aqap-common"), "SUBMITTING"),
    SUBMITED(2, new MultiLangEnumBridge("已提交", "PaymentState_3", "ebg-aqap-common"), "SUBMITED"),
    UNKNOWN(3, new MultiLangEnumBridge("交易结果未知", "PaymentState_4", "ebg-aqap-common"), "UNKNOWN"),
    SUCCESS(4, new MultiLangEnumBridge("交易成功", "PaymentState_5", "ebg-aqap-common"), "SUCCESS"),
    FAIL(5, new MultiLangEnumBridge("交易失败", "PaymentState_6", "ebg-aqap-common"), "FAIL");

    PaymentState(int id, MultiLangEnumBridge cnName, String enName) {
        this.id = id;
        this.cnName = cnName;
        this.enName = enName;
    }

    /**
     * id is the numeric status stored with the record. enName is a fixed code string. cnName is a
     * localized label.
     */
    private int id;
    private MultiLangEnumBridge cnName;
    private String enName;

    public int getId() {
        return id;
    }

    /**
     * The label is loaded on each call, so it follows the current language.
     */
    public String getCnName() {
        return this.cnName.loadKDString();
    }

    public String getEnName() {
        return enName;
    }

    /**
     * Returns the state whose id equals the given id, or null when the id is null or unknown.
     */
    public static PaymentState getEnumById(Integer id) {
        if (id == null) {
            return null;
        }
        for (PaymentState state : values()) {
            if (state.id == id) {
                return state;
            }
        }
        return null;
    }
}
