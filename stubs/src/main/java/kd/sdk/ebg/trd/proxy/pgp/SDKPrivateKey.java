// Stand-in for the host SDK's PGP private key holder (kd.sdk): carries the key object of the PGP library in use.
package kd.sdk.ebg.trd.proxy.pgp;

public class SDKPrivateKey {

    private final Object key;

    public SDKPrivateKey(Object key) {
        this.key = key;
    }

    /** The wrapped key, e.g. a BouncyCastle PGP key. */
    public Object getKey() {
        return key;
    }
}
