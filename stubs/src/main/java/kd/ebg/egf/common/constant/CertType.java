// Replacement for the plug-in framework's (kd.ebg.egf) certificate kinds, stored in the cert entity's "type".
package kd.ebg.egf.common.constant;

public enum CertType {

    /** Certificate of the bank platform (one bank version). */
    PLATEFORM_CER("1"),
    /** Certificate of a bank login. */
    BANKLOGIN_CER("2"),
    /** Certificate of a bank account. */
    ACNT_CER("3"),
    /** Any other certificate the user keeps for expiry alerts. */
    OTHER_CER("4");

    private final String type;

    CertType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
