// Replacement for the plug-in framework's (kd.ebg.egf) key of a bank login.
package kd.ebg.egf.common.model.bank.login;

import java.io.Serializable;

/**
 * A bank login's id text (its number) and customer.
 */
public class BankLoginKey implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bankLoginId;
    private String customID;

    public String getBankLoginId() { return bankLoginId; }
    public void setBankLoginId(String bankLoginId) { this.bankLoginId = bankLoginId; }
    public String getCustomID() { return customID; }
    public void setCustomID(String customID) { this.customID = customID; }
}
