// Replacement for the plug-in framework's (kd.ebg.egf) groups of a bank login's configuration items.
package kd.ebg.egf.common.framework.meta;

/**
 * The group a bank login configuration item belongs to (stored as the item's type).
 */
public enum MetaDataConfigType {
    /** Connection to the bank's front machine (ip, port, protocol, charset, timeout). */
    FRONT_CONFIG("front_config"),
    /** The bank's own login keys. */
    BANK_LOGIN_CONFIG("bank_login_config"),
    /** Extra switches of a bank login. */
    EXTRA_CONFIG("extra_config"),
    /** The local front proxy. */
    FRONT_PROXY_CONFIG("front_proxy_config"),
    /** Keys for PGP encryption of exchanged files. */
    PGP_CONFIG("pgp_config");

    private final String name;

    MetaDataConfigType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
