/*
 * Pairs one step-one payment with the list of steps that follow it; both fields start as null.
 */
package kd.ebg.aqap.common.model;

import java.util.List;

/**
 * 联动支付：第一步付款及其后续步骤
 *
 * The setter keeps the caller's list itself.
 */
public class LinkPayStepInfo {
    private PaymentInfo stepOnePayment; // 第一步付款
    private List<LinkPaymentInfo> linkPayDetails; // 后续步骤

    public PaymentInfo getStepOnePayment() {
        return stepOnePayment;
    }

    public void setStepOnePayment(PaymentInfo stepOnePayment) {
        this.stepOnePayment = stepOnePayment;
    }

    public List<LinkPaymentInfo> getLinkPayDetails() {
        // Returns the same list object, so a caller that changes it changes this holder's list.
        return linkPayDetails;
    }

    public void setLinkPayDetails(List<LinkPaymentInfo> linkPayDetails) {
        this.linkPayDetails = linkPayDetails;
    }

}
