package kd.ebg.aqap.banks.cmb.opa.service.payment.oversea;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;

/**
 * The business states (busState) a remittance query (queryRemitDetail) answers, and the payment state each means.
 * A state not listed is unknown: the payment is queried again.
 */
public enum PaymentStateEnum {
    REMIT_SUCCESS("queryRemitDetail", "S", PaymentState.SUCCESS, "汇款成功"),
    REMIT_FAIL("queryRemitDetail", "F", PaymentState.FAIL, "汇款失败"),
    REMIT_RETURNED("queryRemitDetail", "B", PaymentState.FAIL, "汇款退回"),
    REMIT_REJECTED("queryRemitDetail", "R", PaymentState.FAIL, "审批否决"),
    REMIT_CANCELLED("queryRemitDetail", "C", PaymentState.FAIL, "汇款撤销"),
    REMIT_PENDING("queryRemitDetail", "A", PaymentState.SUBMITED, "待审批"),
    REMIT_PROCESSING("queryRemitDetail", "P", PaymentState.SUBMITED, "银行处理中"),
    OTHER("", "", PaymentState.UNKNOWN, "交易状态未知");

    private final String bizCode;
    private final String busState;
    private final PaymentState state;
    private final String bankMsg;

    PaymentStateEnum(String bizCode, String busState, PaymentState state, String bankMsg) {
        this.bizCode = bizCode;
        this.busState = busState;
        this.state = state;
        this.bankMsg = bankMsg;
    }

    /** The entry of that interface and state; OTHER when there is none. */
    public static PaymentStateEnum getEnumByBizCodeAndBusState(String bizCode, String busState) {
        for (PaymentStateEnum value : values()) {
            if (value != OTHER && value.bizCode.equalsIgnoreCase(bizCode) && value.busState.equalsIgnoreCase(busState)) {
                return value;
            }
        }
        return OTHER;
    }

    public PaymentState getState() {
        return state;
    }

    public String getBankMsg() {
        return ResManager.loadKDString(bankMsg, "PaymentStateEnum_" + name(), "ebg-aqap-banks-cmb-opa");
    }
}
