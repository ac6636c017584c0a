// Replacement for the plug-in framework's (kd.ebg.egf) reader of stored (encrypted) certificate and key files.
package kd.ebg.egf.common.framework.security.manage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;

/**
 * Splits the stored text of a certificate or key file ({@code bank_config_value_tag} of
 * aqap_bd_cert) into its cipher version and Base64 data. The text is {@code <version>:<base64>};
 * text without a version prefix is version 0 (plain Base64 of the file). The decoded bytes are
 * filled in too.
 */
public class AESCipherSecurity {

    private static final Pattern VERSIONED = Pattern.compile("^(\\d{1,4}):(.*)$", Pattern.DOTALL);
    private static final AESCipherSecurity INSTANCE = new AESCipherSecurity();

    public static AESCipherSecurity getInstance() {
        return INSTANCE;
    }

    public CipherInfo getCipherInfo(String data) {
        if (data == null) {
            return new CipherInfo(0, "");
        }
        String text = data.trim();
        Matcher m = VERSIONED.matcher(text);
        CipherInfo info = m.matches() ? new CipherInfo(Integer.parseInt(m.group(1)), m.group(2).trim())
                : new CipherInfo(0, text);
        info.setFileBytes(Base64.decodeBase64(info.getCipherData()));
        return info;
    }
}
