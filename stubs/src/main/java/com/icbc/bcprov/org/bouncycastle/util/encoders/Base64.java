// Stand-in for the Base64 encoder of the BouncyCastle copy bundled with the ICBC SDK (com.icbc.bcprov).
package com.icbc.bcprov.org.bouncycastle.util.encoders;

public class Base64 {

    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }
}
