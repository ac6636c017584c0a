// Replacement for the plug-in framework's (kd.ebg.egf) key of a bank's currency mapping.
package kd.ebg.egf.common.model.currency;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifies a currency mapping: bank version, customer and ISO code.
 */
public class BankCurrencyKey implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bankVersionId;
    private String customID;
    private String isoCode;

    public BankCurrencyKey() {
    }

    public BankCurrencyKey(String bankVersionId, String customID, String isoCode) {
        this.bankVersionId = bankVersionId;
        this.customID = customID;
        this.isoCode = isoCode;
    }

    public String getBankVersionId() { return bankVersionId; }
    public void setBankVersionId(String bankVersionId) { this.bankVersionId = bankVersionId; }
    public String getCustomID() { return customID; }
    public void setCustomID(String customID) { this.customID = customID; }
    public String getIsoCode() { return isoCode; }
    public void setIsoCode(String isoCode) { this.isoCode = isoCode; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BankCurrencyKey)) {
            return false;
        }
        BankCurrencyKey k = (BankCurrencyKey) o;
        return Objects.equals(bankVersionId, k.bankVersionId) && Objects.equals(customID, k.customID)
                && Objects.equals(isoCode, k.isoCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bankVersionId, customID, isoCode);
    }
}
