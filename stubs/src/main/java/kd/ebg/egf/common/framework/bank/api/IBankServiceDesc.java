// Replacement for the plug-in framework's (kd.ebg.egf) description of a bank service.
package kd.ebg.egf.common.framework.bank.api;

/**
 * Who wrote a bank service, the bank's interface code and a readable description.
 */
public interface IBankServiceDesc {

    String getDeveloper();

    String getBizCode();

    String getBizDesc();
}
