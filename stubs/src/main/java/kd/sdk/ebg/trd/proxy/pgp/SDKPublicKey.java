// Stand-in for the host SDK's PGP public key holder (kd.sdk): carries the key object of the PGP library in use.
package kd.sdk.ebg.trd.proxy.pgp;

public class SDKPublicKey {

    private final Object key;

    public SDKPublicKey(Object key) {
        this.key = key;
    }

    /** The wrapped key, e.g. a BouncyCastle PGP key. */
    public Object getKey() {
        return key;
    }
}
