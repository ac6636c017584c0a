/*
 * Pairs a bank's status code and description with the PaymentState it maps to; instances come only
 * from newStatus, and the fields have no setters.
 */
package kd.ebg.aqap.business.bankstatus;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;

public class Status {
    private String statusCode;
    private String statusDesc;
    private PaymentState ebgState;

    private Status(String statusCode, String statusDesc, PaymentState ebgState) {
        this.statusCode = statusCode;
        this.statusDesc = statusDesc;
        this.ebgState = ebgState;
    }

    public static Status newStatus(String statusCode, String statusDesc, PaymentState ebgState) {
        return new Status(statusCode, statusDesc, ebgState);
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public PaymentState getEbgState() {
        return ebgState;
    }

    /**
     * Case-insensitive, so "ok" matches a stored "OK"; a null argument gives false.
     */
    public boolean eq(String statusCode) {
        return this.statusCode.equalsIgnoreCase(statusCode);
    }
}
