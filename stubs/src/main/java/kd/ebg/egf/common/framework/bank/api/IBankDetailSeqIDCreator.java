// Replacement for the plug-in framework's (kd.ebg.egf) bank-specific payment detail number generator.
package kd.ebg.egf.common.framework.bank.api;

/**
 * Gives the detail sequence number a bank wants for a new payment.
 */
public interface IBankDetailSeqIDCreator {

    String getBankDetailSeqID();
}
