// Replacement for the plug-in framework's (kd.ebg.egf) bank login (a row of aqap_bank_login).
package kd.ebg.egf.common.model.bank.login;

import java.io.Serializable;

/**
 * A bank login (front machine): its key (number and customer), its row id, bank login name (the number requests carry), display name, bank version and bank name, and whether it is enabled or serves bills (notes) alone.
 */
public class BankLogin implements Serializable {
    private static final long serialVersionUID = 1L;

    private BankLoginKey key;
    private String id;
    private String bankLoginName;
    private String name;
    private String bankVersionId;
    private String bankName;
    private boolean enable;
    private boolean note;

    public BankLoginKey getKey() { return key; }
    public void setKey(BankLoginKey key) { this.key = key; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getBankLoginName() { return bankLoginName; }
    public void setBankLoginName(String bankLoginName) { this.bankLoginName = bankLoginName; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getBankVersionId() { return bankVersionId; }
    public void setBankVersionId(String bankVersionId) { this.bankVersionId = bankVersionId; }
    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }
    public boolean isEnable() { return enable; }
    public void setEnable(boolean enable) { this.enable = enable; }
    public boolean isNote() { return note; }
    public void setNote(boolean note) { this.note = note; }
}
