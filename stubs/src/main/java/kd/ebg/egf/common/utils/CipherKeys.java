// Replacement for the plug-in framework's (kd.ebg.egf) secret store: the AES keys that protect stored certificates and passwords.
package kd.ebg.egf.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM with a 128-bit key derived (SHA-256) from the deployment secret, the system property
 * {@code ebg.cipher.secret} (a fixed development value when unset), and an optional salt. The
 * encrypted form is the 12-byte IV followed by the cipher text and tag.
 */
final class CipherKeys {

    static final String SECRET_PROPERTY = "ebg.cipher.secret";

    private static final String DEV_SECRET = "ebg-aqap-development-secret";

    private static final SecureRandom RANDOM = new SecureRandom();

    private CipherKeys() {
    }

    static byte[] encrypt(byte[] plain, String salt) throws GeneralSecurityException {
        byte[] iv = new byte[12];
        RANDOM.nextBytes(iv);
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, key(salt), new GCMParameterSpec(128, iv));
        byte[] ct = c.doFinal(plain);
        byte[] out = Arrays.copyOf(iv, iv.length + ct.length);
        System.arraycopy(ct, 0, out, iv.length, ct.length);
        return out;
    }

    static byte[] decrypt(byte[] data, String salt) throws GeneralSecurityException {
        if (data.length < 12 + 16) {
            throw new GeneralSecurityException("cipher text too short");
        }
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.DECRYPT_MODE, key(salt), new GCMParameterSpec(128, data, 0, 12));
        return c.doFinal(data, 12, data.length - 12);
    }

    private static SecretKeySpec key(String salt) throws GeneralSecurityException {
        String secret = System.getProperty(SECRET_PROPERTY);
        if (secret == null || secret.isEmpty()) {
            secret = DEV_SECRET;
        }
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(secret.getBytes(StandardCharsets.UTF_8));
        if (salt != null) {
            md.update((byte) 0);
            md.update(salt.getBytes(StandardCharsets.UTF_8));
        }
        return new SecretKeySpec(Arrays.copyOf(md.digest(), 16), "AES");
    }
}
