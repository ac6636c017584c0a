// Replacement for the plug-in framework's (kd.ebg.egf) view of a bank login's parameters.
package kd.ebg.egf.common.framework.conf;

import java.util.Map;

/**
 * The parameters of one bank login (ip, exchangePort, exchangeUri, exchangeProtocol, charset,
 * timeout, sign and front-proxy settings and each bank's own keys).
 */
public interface IParameter {

    /** The value of a parameter, or null when the login has none. */
    String getBankParameter(String key);

    /** All parameters of the login, key to value. */
    Map<String, String> getBankParameters();
}
