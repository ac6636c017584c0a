// Replacement for the plug-in framework's (kd.ebg.egf) country codes of ISO 3166 (one country).
package kd.ebg.egf.common.framework.bank.info;

import java.io.Serializable;

/**
 * One country: its two- and three-letter codes (eChart2, eChart3), numeric code, short and
 * full names in Chinese and English.
 */
public class CountryISOCode implements Serializable {
    private static final long serialVersionUID = 1L;

    private String eChart2;
    private String eChart3;
    private String numberCode;
    private String simpleCn;
    private String simpleEn;
    private String descCn;
    private String descEn;

    /** Two-letter code (alpha-2). */
    public String geteChart2() { return eChart2; }
    public void setEChart2(String eChart2) { this.eChart2 = eChart2; }
    /** Three-letter code (alpha-3). */
    public String geteChart3() { return eChart3; }
    public void setEChart3(String eChart3) { this.eChart3 = eChart3; }
    public String getNumberCode() { return numberCode; }
    public void setNumberCode(String numberCode) { this.numberCode = numberCode; }
    public String getSimpleCn() { return simpleCn; }
    public void setSimpleCn(String simpleCn) { this.simpleCn = simpleCn; }
    public String getSimpleEn() { return simpleEn; }
    public void setSimpleEn(String simpleEn) { this.simpleEn = simpleEn; }
    public String getDescCn() { return descCn; }
    public void setDescCn(String descCn) { this.descCn = descCn; }
    public String getDescEn() { return descEn; }
    public void setDescEn(String descEn) { this.descEn = descEn; }

    @Override
    public String toString() {
        return eChart2 + "/" + eChart3 + " " + simpleEn;
    }
}
