package kd.ebg.aqap.common.model.constant;

/**
 * 证书来源枚举
 *
 * SYSTEM: a certificate uploaded through the system's own bank login or account forms; OTHER: a
 * third-party certificate only registered for expiry alerts. source is the value kept in the
 * certificate's cert_source property.
 */
public enum CertSource {

    SYSTEM(1),
    OTHER(2);

    CertSource(int source) {
        this.source = source;
    }

    private int source;

    public int getSource() {
        return source;
    }
}
