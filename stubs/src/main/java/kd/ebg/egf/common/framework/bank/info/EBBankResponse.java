// Replacement for the plug-in framework's (kd.ebg.egf) base of a bank service's result.
package kd.ebg.egf.common.framework.bank.info;

import java.io.Serializable;

/**
 * The result of a bank service; subclasses hold the business data. Carries the caller's extra data back.
 */
public class EBBankResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private BankHeader header;
    private String extData;

    /** The header of the request this answers. */
    public BankHeader getHeader() { return header; }
    public void setHeader(BankHeader header) { this.header = header; }

    public String getExtData() { return extData; }
    public void setExtData(String extData) { this.extData = extData; }
}
