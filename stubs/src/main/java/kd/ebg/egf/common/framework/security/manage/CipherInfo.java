// Replacement for the plug-in framework's (kd.ebg.egf) stored key or certificate file split into cipher version and data.
package kd.ebg.egf.common.framework.security.manage;

import java.io.Serializable;

/**
 * A stored certificate or key file: the version of the cipher it was stored with, its data as
 * Base64 text, and the decoded bytes (filled by the reader).
 */
public class CipherInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int cipherVersion;
    private String cipherData;
    private byte[] fileBytes;

    public CipherInfo() {
    }

    public CipherInfo(int cipherVersion, String cipherData) {
        this.cipherVersion = cipherVersion;
        this.cipherData = cipherData;
    }

    public int getCipherVersion() { return cipherVersion; }
    public void setCipherVersion(int cipherVersion) { this.cipherVersion = cipherVersion; }
    public String getCipherData() { return cipherData; }
    public void setCipherData(String cipherData) { this.cipherData = cipherData; }
    public byte[] getFileBytes() { return fileBytes; }
    public void setFileBytes(byte[] fileBytes) { this.fileBytes = fileBytes; }
}
