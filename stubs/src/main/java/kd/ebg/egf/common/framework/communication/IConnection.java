// Replacement for the plug-in framework's (kd.ebg.egf) connection to a bank's front machine.
package kd.ebg.egf.common.framework.communication;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * One exchange with a bank address: open, write the request to {@link #getOutputStream()}, then
 * read the reply from {@link #getInputStream()}. Methods throw unchecked exceptions
 * ({@link java.io.UncheckedIOException}) when the network fails.
 */
public interface IConnection {

    /** Opens the connection (the TCP connect). */
    void openConnection();

    /** Where the request is written. Closing it ends the request; the connection stays open for the reply. */
    OutputStream getOutputStream();

    /** The bank's reply. Closing it closes the connection. */
    InputStream getInputStream();

    /** Closes the connection. */
    void close();

    /** The address this connection talks to, e.g. {@code http://127.0.0.1:8080/path} or {@code tcp://127.0.0.1:9000}. */
    String getAddress();
}
