package kd.ebg.aqap.banks.uob.dc.utils;

/**
 * A stored certificate of the bank login, decrypted: the key store bytes (PKCS12) and its password.
 */
public class Cert {

    private final byte[] stream;
    private final char[] pwd;

    public Cert(byte[] stream, char[] pwd) {
        this.stream = stream;
        this.pwd = pwd;
    }

    public byte[] getStream() {
        return stream;
    }

    public char[] getPwd() {
        return pwd;
    }
}
