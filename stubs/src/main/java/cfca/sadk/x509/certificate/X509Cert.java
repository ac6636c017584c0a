// Replacement for the CFCA SDK's certificate class (cfca.sadk): an X.509 certificate read with BouncyCastle (SM2 certificates included).
package cfca.sadk.x509.certificate;

import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class X509Cert {

    private final X509Certificate certificate;

    /** Reads a DER or PEM certificate from the stream. */
    public X509Cert(InputStream inputStream) throws CertificateException {
        CertificateFactory factory = CertificateFactory.getInstance("X.509", new BouncyCastleProvider());
        this.certificate = (X509Certificate) factory.generateCertificate(inputStream);
    }

    /** The end of the certificate's validity. */
    public Date getNotAfter() {
        return certificate.getNotAfter();
    }
}
