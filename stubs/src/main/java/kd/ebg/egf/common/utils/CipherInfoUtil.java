// Replacement for the plug-in framework's (kd.ebg.egf) reader of stored certificate content.
package kd.ebg.egf.common.utils;

import java.nio.charset.StandardCharsets;

import kd.ebg.egf.common.framework.security.manage.AESCipherSecurity;
import kd.ebg.egf.common.framework.security.manage.CipherInfo;

public final class CipherInfoUtil {

    private CipherInfoUtil() {
    }

    /** The stored certificate text split into its bytes and cipher version (see DesUtil). */
    public static CipherInfo getCipherInfo(String data) {
        return AESCipherSecurity.getInstance().getCipherInfo(data);
    }

    /** Key material (PEM or Base64 text) held in the decrypted bytes, as UTF-8 text. */
    public static String getKey(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
