// Replacement for the plug-in framework's (kd.ebg.egf) bank-specific batch number generator.
package kd.ebg.egf.common.framework.bank.api;

/**
 * Gives the batch sequence number a bank wants for a new payment batch.
 */
public interface IBankBatchSeqIDCreator {

    String getBankBatchSeqID();
}
