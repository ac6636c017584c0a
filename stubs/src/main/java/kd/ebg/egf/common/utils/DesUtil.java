// Replacement for the plug-in framework's (kd.ebg.egf) decryption of stored certificate files.
package kd.ebg.egf.common.utils;

import java.security.GeneralSecurityException;

import kd.ebg.egf.common.exception.EBServiceException;

/**
 * Certificate and key files are stored as a CipherInfo: the file bytes and the version of the
 * cipher that protects them. Version 0: the bytes are the file. Version 1: AES-GCM (see
 * CipherKeys) with a key salted by the customer id and the certificate id, so a file only opens
 * for the record it was stored with.
 */
public final class DesUtil {

    private DesUtil() {
    }

    public static byte[] decryptProxyCert(byte[] fileBytes, String customID, int cipherVersion, String certID) {
        if (fileBytes == null) {
            return null;
        }
        if (cipherVersion == 0) {
            return fileBytes;
        }
        if (cipherVersion == 1) {
            try {
                return CipherKeys.decrypt(fileBytes, customID + ":" + certID);
            } catch (GeneralSecurityException e) {
                throw new EBServiceException("cannot decrypt certificate " + certID, e);
            }
        }
        throw new EBServiceException("unknown certificate cipher version: " + cipherVersion);
    }
}
