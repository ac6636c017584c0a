package kd.ebg.aqap.business.file.atomic;

import kd.ebg.aqap.business.payment.bank.BankAttachmentRequest;
import kd.ebg.aqap.business.payment.bank.BankAttachmentResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.api.IBankServiceDesc;

/**
 * A bank's upload of payment attachments. AttachmentUploadTask calls upload with the attachments
 * of one bank batch; their upload states come back on them.
 */
public interface IUpload extends IBankServiceDesc,
        IBankService<BankAttachmentRequest, BankAttachmentResponse, BankAttachmentRequest> {

    default BankAttachmentResponse upload(BankAttachmentRequest request) {
        return doBiz(request);
    }

    /**
     * Uploads are chosen by the implementation class named on the attachment, so every request
     * matches.
     */
    @Override
    default boolean match(BankAttachmentRequest request) {
        return true;
    }
}
