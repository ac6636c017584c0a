package kd.ebg.aqap.common.framework.reconciliation;

import java.util.List;

import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * Applies a reconciliation (KD flag) rule to a bank message of one content type: writes the flag
 * into the outgoing payment request, or reads it back from the details the bank returns.
 */
public interface IKDProcessor {

    /**
     * Writes each payment's flag into the rule's field of the request text.
     *
     * @return the request text with the flags written in
     */
    String processPay(String rowText, List<PaymentInfo> paymentInfoList, KDRule kdRule);

    /**
     * Reads the flag from the rule's field of each returned detail and sets the detail's payment
     * detail sequence id.
     */
    void processDetail(String content, List<DetailInfo> detailInfoList, KDRule kdRule);

    /**
     * Cuts an explanation field that the flag made longer than the rule allows.
     */
    String handleExplanation(KDRule rule, String resultValue);
}
