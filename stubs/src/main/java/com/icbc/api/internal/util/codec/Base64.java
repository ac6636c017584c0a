// Stand-in for the ICBC open-platform SDK's (com.icbc.api) Base64 codec.
package com.icbc.api.internal.util.codec;

public class Base64 {

    public static byte[] encodeBase64(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }
}
