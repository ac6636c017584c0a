package kd.ebg.aqap.business.credit;

import java.util.List;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.OpenCreditDetail;

/**
 * Puts a bank's answer onto letter-of-credit applications: state id, name and label together
 * with the bank's own code and message.
 */
public class EBGCreditUtils {

    public static void setPaymentState(OpenCreditDetail detail, PaymentState state, String bankStatus, String bankMsg) {
        if (detail == null) {
            return;
        }
        detail.setStatus(state.getId());
        detail.setStatusName(state.getEnName());
        detail.setStatusMsg(state.getCnName());
        detail.setBankStatus(bankStatus);
        detail.setBankMsg(bankMsg);
    }

    public static void setPaymentState(List<OpenCreditDetail> details, PaymentState state, String bankStatus, String bankMsg) {
        if (details == null) {
            return;
        }
        for (OpenCreditDetail detail : details) {
            setPaymentState(detail, state, bankStatus, bankMsg);
        }
    }
}
