// Replacement for the plug-in framework's (kd.ebg.egf) HTTP(S) connection to a bank: one request, one reply.
package kd.ebg.egf.common.framework.communication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import kd.ebg.egf.common.framework.communication.util.IOUtils;

/**
 * Posts the bytes written to {@link #getOutputStream()} to the URL and gives the response body as
 * {@link #getInputStream()}. HTTPS accepts the front machine's certificate whatever its issuer
 * (front machines use their own certificates). A status of 400 or above fails with the body text.
 */
public class HttpConnection implements IConnection {

    private final String url;
    private final String method;
    private final Map<String, String> headers;
    private final String charset;
    private final int timeout;
    private HttpURLConnection conn;
    private ByteArrayOutputStream body;
    private InputStream in;

    public HttpConnection(String url, String method, Map<String, String> headers, String charset, int timeout) {
        this.url = url;
        this.method = method == null ? "POST" : method;
        this.headers = headers;
        this.charset = charset;
        this.timeout = timeout;
    }

    @Override
    public void openConnection() {
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn instanceof HttpsURLConnection) {
                HttpsURLConnection https = (HttpsURLConnection) conn;
                https.setSSLSocketFactory(trustAll().getSocketFactory());
                https.setHostnameVerifier((h, s) -> true);
            }
            conn.setRequestMethod(method);
            conn.setDoInput(true);
            conn.setDoOutput(!"GET".equalsIgnoreCase(method));
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            boolean hasType = false;
            for (Map.Entry<String, String> h : headers.entrySet()) {
                if (h.getValue() == null) {
                    continue;
                }
                conn.setRequestProperty(h.getKey(), h.getValue());
                hasType |= "Content-Type".equalsIgnoreCase(h.getKey());
            }
            if (!hasType) {
                conn.setRequestProperty("Content-Type", "text/xml;charset=" + charset);
            }
            conn.connect();
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot connect to " + url + ": " + e.getMessage(), e);
        }
    }

    private static SSLContext trustAll() {
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }}, new SecureRandom());
            return ctx;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private void requireOpen() {
        if (conn == null) {
            openConnection();
        }
    }

    @Override
    public OutputStream getOutputStream() {
        requireOpen();
        if (body == null) {
            body = new ByteArrayOutputStream();
        }
        return body;
    }

    @Override
    public InputStream getInputStream() {
        requireOpen();
        if (in != null) {
            return in;
        }
        try {
            if (conn.getDoOutput()) {
                byte[] bytes = body == null ? new byte[0] : body.toByteArray();
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(bytes);
                    out.flush();
                }
            }
            int code = conn.getResponseCode();
            if (code >= 400) {
                InputStream err = conn.getErrorStream();
                String text = err == null ? "" : IOUtils.readFully(err, charsetOf(conn, charset));
                String message = conn.getResponseMessage();
                conn.disconnect();
                throw new IOException("HTTP " + code + " " + message + " from " + url
                        + (text.isEmpty() ? "" : ": " + text));
            }
            in = conn.getInputStream();
            return in;
        } catch (IOException e) {
            throw new UncheckedIOException(e.getMessage(), e);
        }
    }

    private static String charsetOf(HttpURLConnection c, String def) {
        String type = c.getContentType();
        if (type != null) {
            int i = type.toLowerCase().indexOf("charset=");
            if (i >= 0) {
                String cs = type.substring(i + 8).split(";")[0].trim().replace("\"", "");
                if (Charset.isSupported(cs)) {
                    return cs;
                }
            }
        }
        return def;
    }

    @Override
    public void close() {
        if (conn != null) {
            conn.disconnect();
        }
    }

    @Override
    public String getAddress() {
        return url;
    }

    @Override
    public String toString() {
        return "HttpConnection[" + url + "]";
    }
}
