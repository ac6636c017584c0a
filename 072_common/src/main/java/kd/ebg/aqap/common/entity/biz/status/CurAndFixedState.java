package kd.ebg.aqap.common.entity.biz.status;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * 活定期互转状态枚举
 *
 * The first four share PaymentState's ids. The NTS_CANCEL_* states follow a notice-deposit
 * cancellation: requested, submitted to the bank, then finished or failed.
 */
public enum CurAndFixedState {

    SUBMITED(2, new MultiLangEnumBridge("已提交", "CurAndFixedState_0", "ebg-aqap-common"), "SUBMITED"),
    UNKNOWN(3, new MultiLangEnumBridge("交易结果未知", "CurAndFixedState_1", "ebg-aqap-common"), "UNKNOWN"),
    SUCCESS(4, new MultiLangEnumBridge("交易成功", "CurAndFixedState_2", "ebg-aqap-common"), "SUCCESS"),
    FAIL(5, new MultiLangEnumBridge("交易失败", "CurAndFixedState_3", "ebg-aqap-common"), "FAIL"),
    NTS_CANCEL_REQ(6, new MultiLangEnumBridge("待取消通知", "CurAndFixedState_4", "ebg-aqap-common"), "NTS_CANCEL_REQ"),
    NTS_CANCEL_SUBMITTED(7, new MultiLangEnumBridge("取消通知已提交", "CurAndFixedState_5", "ebg-aqap-common"), "NTS_CANCEL_SUBMITTED"),
    NTS_CANCEL_FINISHED(8, new MultiLangEnumBridge("取消通知成功", "CurAndFixedState_6", "ebg-aqap-common"), "NTS_CANCEL_FINISHED"),
    NTS_CANCEL_FAILED(9, new MultiLangEnumBridge("取消通知失败", "CurAndFixedState_7", "ebg-aqap-common"), "NTS_CANCEL_FAILED");

    CurAndFixedState(int id, MultiLangEnumBridge cnName, String enName) {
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
    public static CurAndFixedState getEnumById(Integer id) {
        if (id == null) {
            return null;
        }
        for (CurAndFixedState state : values()) {
            if (state.id == id) {
                return state;
            }
        }
        return null;
    }
}
