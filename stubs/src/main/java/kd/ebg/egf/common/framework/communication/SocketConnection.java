// Replacement for the plug-in framework's (kd.ebg.egf) raw TCP connection to a bank's front machine.
package kd.ebg.egf.common.framework.communication;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A socket to the bank's host and port. The request ends with a half-close of the output (when the
 * writer closes it, or at the latest when the reply is read); the reply is what the bank sends
 * back. Closing the input stream closes the socket.
 */
public class SocketConnection implements IConnection {

    private final String host;
    private final int port;
    private final int timeout;
    private Socket socket;
    private OutputStream out;
    private InputStream in;
    private boolean outputEnded;

    public SocketConnection(String host, int port, int timeout) {
        this.host = host;
        this.port = port;
        this.timeout = timeout;
    }

    @Override
    public void openConnection() {
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), timeout);
            socket.setSoTimeout(timeout);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot connect to " + getAddress() + ": " + e.getMessage(), e);
        }
    }

    private void requireOpen() {
        if (socket == null) {
            openConnection();
        }
    }

    private synchronized void endOutput() throws IOException {
        if (!outputEnded && socket != null && !socket.isClosed()) {
            outputEnded = true;
            socket.getOutputStream().flush();
            socket.shutdownOutput();
        }
    }

    @Override
    public OutputStream getOutputStream() {
        requireOpen();
        if (out == null) {
            try {
                out = new FilterOutputStream(socket.getOutputStream()) {
                    @Override
                    public void write(byte[] b, int off, int len) throws IOException {
                        out.write(b, off, len);
                    }

                    @Override
                    public void close() throws IOException {
                        endOutput();
                    }
                };
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return out;
    }

    @Override
    public InputStream getInputStream() {
        requireOpen();
        if (in == null) {
            try {
                endOutput();
                in = new FilterInputStream(socket.getInputStream()) {
                    @Override
                    public void close() throws IOException {
                        socket.close();
                    }
                };
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return in;
    }

    @Override
    public void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
            // closing quietly
        }
    }

    @Override
    public String getAddress() {
        return "tcp://" + host + ":" + port;
    }

    @Override
    public String toString() {
        return "SocketConnection[" + getAddress() + "]";
    }
}
