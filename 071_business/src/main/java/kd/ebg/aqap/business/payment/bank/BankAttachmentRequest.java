/*
 * Bank request that adds a list of payment attachments to the inherited request fields; the list
 * is held by reference and stays null until the setter is called.
 */
package kd.ebg.aqap.business.payment.bank;

import java.util.List;

import kd.ebg.egf.common.framework.bank.info.BankRequest;
import kd.ebg.egf.common.model.file.PayAttachment;

/**
 * 用于票据影像接口入参
 *
 */
public class BankAttachmentRequest extends BankRequest {

    private List<PayAttachment> payAttachments;

    public List<PayAttachment> getPayAttachments() {
        return this.payAttachments;
    }

    public void setPayAttachments(List<PayAttachment> payAttachments) {
        this.payAttachments = payAttachments;
    }

}
