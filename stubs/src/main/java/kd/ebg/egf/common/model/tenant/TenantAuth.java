// Replacement for the plug-in framework's (kd.ebg.egf) summary of a customer's platform certificate.
package kd.ebg.egf.common.model.tenant;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * What a platform certificate says: its name, subject common name and organization, public key (Base64) and expiry.
 */
public class TenantAuth implements Serializable {
    private static final long serialVersionUID = 1L;

    private String certificateName;
    private String commonName;
    private String organization;
    private String publicKey;
    private LocalDateTime expireTime;

    public String getCertificateName() { return certificateName; }
    public void setCertificateName(String certificateName) { this.certificateName = certificateName; }
    public String getCommonName() { return commonName; }
    public void setCommonName(String commonName) { this.commonName = commonName; }
    public String getOrganization() { return organization; }
    public void setOrganization(String organization) { this.organization = organization; }
    public String getPublicKey() { return publicKey; }
    public void setPublicKey(String publicKey) { this.publicKey = publicKey; }
    public LocalDateTime getExpireTime() { return expireTime; }
    public void setExpireTime(LocalDateTime expireTime) { this.expireTime = expireTime; }
}
