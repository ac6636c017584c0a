// Replacement for the plug-in framework's (kd.ebg.egf) ISO currency (a row of aqap_iso_currency).
package kd.ebg.egf.common.model.currency;

import java.io.Serializable;

/**
 * An ISO 4217 currency known to the host: code and name.
 */
public class IsoCurrency implements Serializable {
    private static final long serialVersionUID = 1L;

    private String isoCode;
    private String name;
    private boolean enable = true;

    public String getIsoCode() { return isoCode; }
    public void setIsoCode(String isoCode) { this.isoCode = isoCode; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isEnable() { return enable; }
    public void setEnable(boolean enable) { this.enable = enable; }
}
