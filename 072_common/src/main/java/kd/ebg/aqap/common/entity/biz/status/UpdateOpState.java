package kd.ebg.aqap.common.entity.biz.status;

/**
 * 付款记录最后一次更新操作的来源
 *
 * The id is what a payment record keeps in its update operation field. Callers compare it ignoring
 * case. SYSTEM marks records the system itself manages; MANUAL and PAY_FAIL mark records a user
 * settled by hand (matched as successful, or set to failed), which are no longer queried at the
 * bank; SUBMIT_PAY_FAIL marks a failure the bank returned on submission; DETAIL_SYNC_PAY_SUCCESS
 * marks a payment confirmed as successful from a transaction detail.
 */
public enum UpdateOpState {

    SYSTEM("system"),
    MANUAL("manual"),
    PAY_FAIL("pay_fail"),
    SUBMIT_PAY_FAIL("submit_pay_fail"),
    DETAIL_SYNC_PAY_SUCCESS("detail_sync_pay_success");

    UpdateOpState(String id) {
        this.id = id;
    }

    private String id;

    public String getId() {
        return id;
    }
}
