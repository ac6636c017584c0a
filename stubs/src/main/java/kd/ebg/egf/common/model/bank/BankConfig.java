// Replacement for the plug-in framework's (kd.ebg.egf) bank-version level setting a bank's metadata declares.
package kd.ebg.egf.common.model.bank;

import java.io.Serializable;

/**
 * A setting of a bank version (not of a login): key, name and default value.
 */
public class BankConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private String key;
    private String name;
    private String value;

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
