// Replacement for the plug-in framework's (kd.ebg.egf) log-text compressor (GZIP in Base64).
package kd.ebg.egf.common.zip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

/**
 * Long log texts are stored compressed: the UTF-8 text, GZIP-compressed, written as Base64.
 */
public final class StringCompressor {

    private StringCompressor() {
    }

    /** The text of a stored compressed value; IOException when it is not one. */
    public static String decompressString(String compressed) throws IOException {
        if (compressed == null || compressed.isEmpty()) {
            return compressed;
        }
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(compressed.trim());
        } catch (IllegalArgumentException e) {
            throw new IOException("not a compressed text", e);
        }
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
