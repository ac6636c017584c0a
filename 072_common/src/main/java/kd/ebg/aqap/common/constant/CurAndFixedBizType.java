package kd.ebg.aqap.common.constant;

/**
 * 活定期业务子类型枚举
 *
 * name is the sub business type a deposit request carries in its header (compared ignoring case):
 * 活期转定期, 定期转活期, 活期转通知存款, 通知存款转活期, 通知存款支取余额.
 */
public enum CurAndFixedBizType {

    CURRENT_TO_FIXED("currentToFixed"),
    FIXED_TO_CURRENT("fixedToCurrent"),
    CURRENT_TO_NOTICE("currentToNotice"),
    NOTICE_TO_CURRENT("noticeToCurrent"),
    WITHDRAW_NTS_BAL("withdrawNtsBal");

    CurAndFixedBizType(String name) {
        this.name = name;
    }

    private String name;

    public String getName() {
        return name;
    }
}
