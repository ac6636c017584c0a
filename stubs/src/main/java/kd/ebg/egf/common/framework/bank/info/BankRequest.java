// Replacement for the plug-in framework's (kd.ebg.egf) base of a request to a bank service.
package kd.ebg.egf.common.framework.bank.info;

import java.io.Serializable;

import kd.ebg.egf.common.model.bank.BankAcnt;

/**
 * A request to a bank service: its {@link BankHeader}; the account is the header's.
 */
public class BankRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private BankHeader header;

    public BankHeader getHeader() { return header; }
    public void setHeader(BankHeader header) { this.header = header; }

    /** The header's account (null without a header). */
    public BankAcnt getAcnt() {
        return header == null ? null : header.getAcnt();
    }
}
