// Replacement for the plug-in framework's (kd.ebg.egf) connection factory: the bank login's address, protocol, charset and headers.
package kd.ebg.egf.common.framework.communication;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.conf.IParameter;

/**
 * Where and how a bank call connects. {@link #getInstanceAutoInit()} reads the run's bank login:
 * {@code ip}, {@code exchangePort}, {@code exchangeProtocol} (HTTP, HTTPS or TCP), {@code exchangeUri},
 * {@code charset} and {@code timeout} (minutes). A bank's code then sets its path and headers.
 * Sign-server and front-proxy connections take their own keys of the same login.
 */
public class ConnectionFactory {

    /** Default timeout of a bank login, in minutes. */
    public static final int DEFAULT_TIMEOUT_MINUTES = 3;

    private String protocol = "HTTP";
    private String host;
    private int port;
    private String uri = "";
    private String charset = EBContext.DEFAULT_CHARSET;
    private int timeout = DEFAULT_TIMEOUT_MINUTES * 60 * 1000;
    private final String httpMethod = "POST";
    private final Map<String, String> httpHeaders = new LinkedHashMap<>();

    public ConnectionFactory() {
    }

    /** A factory set up from the run's bank login (its exchange address). */
    public static ConnectionFactory getInstanceAutoInit() {
        ConnectionFactory f = new ConnectionFactory();
        IParameter p = RequestContextUtils.getParameter();
        f.setHost(p.getBankParameter("ip"));
        f.setPort(parseInt(p.getBankParameter("exchangePort"), 0));
        String protocol = p.getBankParameter("exchangeProtocol");
        f.setProtocol(isEmpty(protocol) ? "HTTP" : protocol);
        String exchangeUri = p.getBankParameter("exchangeUri");
        f.setUri(isEmpty(exchangeUri) ? "" : exchangeUri);
        f.setCharset(RequestContextUtils.getCharset());
        f.setTimeOut(parseInt(p.getBankParameter("timeout"), DEFAULT_TIMEOUT_MINUTES) * 60 * 1000);
        return f;
    }

    /** A connection to the exchange address in the factory's protocol. */
    public IConnection createConnection() {
        return create(protocol, host, port, uri, timeout);
    }

    /**
     * A connection to the login's sign server: {@code signIp} (default the login's ip),
     * {@code signPort}, {@code signProtocol} (default TCP), {@code signUri} (default this factory's path).
     */
    public IConnection createSignConnection() {
        IParameter p = RequestContextUtils.getParameter();
        String ip = p.getBankParameter("signIp");
        String protocolName = p.getBankParameter("signProtocol");
        String signUri = p.getBankParameter("signUri");
        return create(isEmpty(protocolName) ? "TCP" : protocolName,
                isEmpty(ip) ? host : ip,
                parseInt(p.getBankParameter("signPort"), port),
                isEmpty(signUri) ? uri : signUri, timeout);
    }

    /**
     * A connection to the login's local front proxy: {@code frontProxyIp} (default the login's ip),
     * {@code frontProxy_Port} (or {@code frontProxy_port}), {@code frontProxyProtocol} (default HTTP),
     * {@code frontProxy_timeOut} (minutes, default 5).
     */
    public IConnection createFrontProxyConnection() {
        IParameter p = RequestContextUtils.getParameter();
        String ip = p.getBankParameter("frontProxyIp");
        String portText = p.getBankParameter("frontProxy_Port");
        if (isEmpty(portText)) {
            portText = p.getBankParameter("frontProxy_port");
        }
        String protocolName = p.getBankParameter("frontProxyProtocol");
        int minutes = parseInt(p.getBankParameter("frontProxy_timeOut"), 5);
        return create(isEmpty(protocolName) ? "HTTP" : protocolName,
                isEmpty(ip) ? host : ip, parseInt(portText, port), uri, minutes * 60 * 1000);
    }

    private IConnection create(String protocolName, String toHost, int toPort, String path, int timeoutMillis) {
        if (isEmpty(toHost)) {
            throw new IllegalStateException("The bank login has no address (parameter ip).");
        }
        String proto = protocolName.trim().toUpperCase(Locale.ENGLISH);
        if (proto.startsWith("HTTP")) {
            boolean https = proto.startsWith("HTTPS");
            return new HttpConnection(buildUrl(https, toHost, toPort, path), httpMethod,
                    new LinkedHashMap<>(httpHeaders), charset, timeoutMillis);
        }
        if (proto.startsWith("TCP") || proto.startsWith("SOCKET")) {
            return new SocketConnection(toHost, toPort, timeoutMillis);
        }
        throw new IllegalArgumentException("Unsupported exchange protocol: " + protocolName);
    }

    private static String buildUrl(boolean https, String toHost, int toPort, String path) {
        String p = path == null ? "" : path.trim();
        String lower = p.toLowerCase(Locale.ENGLISH);
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return p;
        }
        String h = toHost.trim();
        String hl = h.toLowerCase(Locale.ENGLISH);
        if (hl.startsWith("http://") || hl.startsWith("https://")) {
            h = h.substring(h.indexOf("://") + 3);
            if (h.endsWith("/")) {
                h = h.substring(0, h.length() - 1);
            }
        }
        StringBuilder sb = new StringBuilder(https ? "https://" : "http://").append(h);
        if (toPort > 0 && h.indexOf(':') < 0) {
            sb.append(':').append(toPort);
        }
        if (!p.isEmpty() && !p.startsWith("/")) {
            sb.append('/');
        }
        sb.append(p);
        return sb.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int parseInt(String s, int def) {
        if (isEmpty(s)) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public String getProtocol() { return protocol; }
    public void setProtocol(String protocol) { this.protocol = protocol; }
    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
    public String getUri() { return uri; }
    /** The request path (or a whole http(s) URL); replaces the login's exchangeUri. */
    public void setUri(String uri) { this.uri = uri == null ? "" : uri; }
    public String getCharset() { return charset; }
    public void setCharset(String charset) { this.charset = charset; }
    public void setTimeOut(int timeoutMillis) { this.timeout = timeoutMillis; }
    public void setHttpHeader(String name, String value) { httpHeaders.put(name, value); }

    @Override
    public String toString() {
        return protocol + "://" + host + ":" + port + uri;
    }
}
