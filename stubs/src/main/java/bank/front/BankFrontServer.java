// Stand-in for a bank's front machine: a loopback server (HTTP and raw TCP) answering each request with the run's next reply.
package bank.front;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * Listens on 127.0.0.1. A connection whose first bytes are an HTTP request line is read as HTTP (headers, then
 * Content-Length or chunked body) and answered with a 200 carrying the next reply; any other connection is read as
 * raw TCP until the client stops sending, then answered with the next reply and closed. Every request body is kept.
 */
public class BankFrontServer implements AutoCloseable {

    private final ServerSocket server;
    private final Charset charset;
    private final Deque<String> replies = new ConcurrentLinkedDeque<>();
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final Thread acceptor;

    public BankFrontServer(Charset charset, List<String> replies) throws IOException {
        this.charset = charset;
        this.replies.addAll(replies);
        this.server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        this.acceptor = new Thread(this::acceptLoop, "bank-front");
        this.acceptor.setDaemon(true);
        this.acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The request bodies received so far, in order. */
    public List<String> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                serve(socket);
            } catch (IOException e) {
                if (server.isClosed()) {
                    return;
                }
            }
        }
    }

    private void serve(Socket socket) throws IOException {
        socket.setSoTimeout(10000);
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        byte[] head = new byte[5];
        int n = readUpTo(in, head);
        String start = new String(head, 0, n, charset).toUpperCase(Locale.ROOT);
        // The reply ignores the request. Each connection takes the next queued reply in order, and
        // once the queue runs out every caller gets an empty answer.
        String reply = replies.poll();
        if (reply == null) {
            reply = "";
        }
        // Only POST, GET and PUT request lines are read as HTTP. Any other method, such as HEAD or
        // DELETE, falls to the raw-TCP branch and gets the bare reply with no status line or
        // headers.
        if (start.startsWith("POST ") || start.startsWith("GET ") || start.startsWith("PUT ")) {
            received.add(readHttpBody(in));
            byte[] body = reply.getBytes(charset);
            // The status is 200 for every HTTP request, whatever its path or body. No error status
            // is ever sent.
            String header = "HTTP/1.1 200 OK\r\nContent-Type: text/plain; charset=" + charset.name()
                    + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
            out.write(header.getBytes(charset));
            out.write(body);
        } else {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            buf.write(head, 0, n);
            readUntilQuiet(in, buf);
            received.add(new String(buf.toByteArray(), charset));
            out.write(reply.getBytes(charset));
        }
        out.flush();
        socket.shutdownOutput();
    }

    private static int readUpTo(InputStream in, byte[] b) throws IOException {
        int n = 0;
        while (n < b.length) {
            int r = in.read(b, n, b.length - n);
            if (r < 0) {
                break;
            }
            n += r;
        }
        return n;
    }

    private String readHttpBody(InputStream in) throws IOException {
        StringBuilder headers = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0) {
            headers.append((char) c);
            if (headers.length() >= 4 && headers.substring(headers.length() - 4).equals("\r\n\r\n")) {
                break;
            }
        }
        String lower = headers.toString().toLowerCase(Locale.ROOT);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int idx = lower.indexOf("content-length:");
        if (idx >= 0) {
            int len = Integer.parseInt(lower.substring(idx + 15, lower.indexOf('\r', idx)).trim());
            byte[] b = new byte[len];
            body.write(b, 0, readUpTo(in, b));
        } else if (lower.contains("transfer-encoding: chunked")) {
            while (true) {
                String sizeLine = readLine(in);
                int size = Integer.parseInt(sizeLine.split(";")[0].trim(), 16);
                if (size == 0) {
                    readLine(in);
                    break;
                }
                byte[] b = new byte[size];
                body.write(b, 0, readUpTo(in, b));
                readLine(in);
            }
        }
        return new String(body.toByteArray(), charset);
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    /** Raw TCP: reads until the client closes its side or sends nothing more for a moment. */
    private static void readUntilQuiet(InputStream in, ByteArrayOutputStream buf) throws IOException {
        byte[] b = new byte[8192];
        try {
            while (true) {
                int wait = 0;
                // A raw request ends once 300 ms pass with nothing waiting, polled every 20 ms. A
                // client that pauses longer mid-message is answered before the rest arrives.
                while (in.available() == 0 && wait < 300) {
                    Thread.sleep(20);
                    wait += 20;
                }
                if (in.available() == 0) {
                    return;
                }
                int r = in.read(b);
                if (r < 0) {
                    return;
                }
                buf.write(b, 0, r);
            }
        } catch (SocketTimeoutException | InterruptedException e) {
            // what arrived is what the request was
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
