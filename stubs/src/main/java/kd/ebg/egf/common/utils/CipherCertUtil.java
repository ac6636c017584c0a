// Replacement for the plug-in framework's (kd.ebg.egf) certificate-password protection.
package kd.ebg.egf.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import kd.ebg.egf.common.exception.EBServiceException;

/**
 * Certificate passwords are stored encrypted: {@link #encrypt} gives "ENC1:" followed by the
 * Base64 of the AES-GCM form (see CipherKeys); {@link #desEncrypt} reads it back. A stored value
 * without that prefix is taken as clear text (rows written without this helper).
 */
public final class CipherCertUtil {

    public static final String PREFIX = "ENC1:";

    private CipherCertUtil() {
    }

    /** The stored (encrypted) form of the password; null stays null. */
    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            return PREFIX + Base64.getEncoder().encodeToString(
                    CipherKeys.encrypt(plain.getBytes(StandardCharsets.UTF_8), null));
        } catch (GeneralSecurityException e) {
            throw new EBServiceException("password encryption failed", e);
        }
    }

    /** The clear password of a stored value; {@code id} names the row in an error. */
    public static String desEncrypt(String stored, Long id) {
        if (stored == null || !stored.startsWith(PREFIX)) {
            return stored;
        }
        try {
            byte[] data = Base64.getDecoder().decode(stored.substring(PREFIX.length()));
            return new String(CipherKeys.decrypt(data, null), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new EBServiceException("cannot decrypt the certificate password of row " + id, e);
        }
    }
}
