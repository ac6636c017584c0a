package kd.ebg.aqap.business.payment.utils;

/**
 * Keys of values bank plug-ins keep in a payment's system field (PaymentInfoSysFiled).
 */
public class PaymentInfoSysFieldConstants {

    /**
     * The batch number the bank itself gave the payment, where it differs from the one sent.
     */
    public static final String BANK_BATCH_SEQ_ID = "bank_batch_seq_id";
}
