// Replacement for the plug-in framework's (kd.ebg.egf) key of a bank login configuration value.
package kd.ebg.egf.common.model.bank.login;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifies one configuration value: the item (bankConfigId), the bank login and the customer.
 * An item declared by a bank's metadata carries only its bankConfigId.
 */
public class BankLoginConfigKey implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bankConfigId;
    private String bankLoginId;
    private String customId;

    public BankLoginConfigKey() {
    }

    public BankLoginConfigKey(String bankConfigId) {
        this.bankConfigId = bankConfigId;
    }

    public BankLoginConfigKey(String bankConfigId, String bankLoginId, String customId) {
        this.bankConfigId = bankConfigId;
        this.bankLoginId = bankLoginId;
        this.customId = customId;
    }

    public String getBankConfigId() { return bankConfigId; }
    public void setBankConfigId(String bankConfigId) { this.bankConfigId = bankConfigId; }
    public String getBankLoginId() { return bankLoginId; }
    public void setBankLoginId(String bankLoginId) { this.bankLoginId = bankLoginId; }
    public String getCustomId() { return customId; }
    public void setCustomId(String customId) { this.customId = customId; }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BankLoginConfigKey)) {
            return false;
        }
        BankLoginConfigKey k = (BankLoginConfigKey) o;
        return Objects.equals(bankConfigId, k.bankConfigId) && Objects.equals(bankLoginId, k.bankLoginId)
                && Objects.equals(customId, k.customId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bankConfigId, bankLoginId, customId);
    }

    @Override
    public String toString() {
        return bankConfigId;
    }
}
