package kd.ebg.aqap.common.model.repository;

import kd.ebg.egf.common.annotation.Component;

/**
 * Repository bean for the payment signatures kept in the aqap_payment_hash entity (one row per
 * payment: payment_id, custom_id, batch_seq_id, detail_seq_id, hash, create_time). PaymentSigner
 * writes the rows when payments are inserted; PaymentInfoService only receives this bean through
 * its constructor and reads nothing through it.
 */
@Component
public class PaymentHashRepository {
}
