// Replacement for the plug-in framework's (kd.ebg.egf) stream helpers of bank connections.
package kd.ebg.egf.common.framework.communication.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;

/**
 * Reading a whole stream as text and closing streams without failing.
 */
public class IOUtils {

    private IOUtils() {
    }

    /** Reads the stream to its end and decodes it in the charset. */
    public static String readFully(InputStream in, String charset) {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            return new String(buf.toByteArray(), Charset.forName(charset));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void closeInputStreamQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
                // quietly
            }
        }
    }

    public static void closeOutputStreamQuietly(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
                // quietly
            }
        }
    }
}
