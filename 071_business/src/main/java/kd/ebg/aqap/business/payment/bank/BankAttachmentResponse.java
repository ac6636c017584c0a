/*
 * Bank response that carries a list of payment attachments, passed in either through the
 * constructor or through the setter.
 */
package kd.ebg.aqap.business.payment.bank;

import java.util.List;

import kd.ebg.egf.common.framework.bank.info.EBBankResponse;
import kd.ebg.egf.common.model.file.PayAttachment;

public class BankAttachmentResponse extends EBBankResponse {

    private List<PayAttachment> payAttachments;

    public BankAttachmentResponse(List<PayAttachment> payAttachments) {
        this.payAttachments = payAttachments;
    }

    /**
     * Leaves the attachment list null, so readers must handle the unset case before iterating.
     */
    public BankAttachmentResponse() {
    }

    public List<PayAttachment> getPayAttachments() {
        return this.payAttachments;
    }

    public void setPayAttachments(List<PayAttachment> payAttachments) {
        this.payAttachments = payAttachments;
    }
}
