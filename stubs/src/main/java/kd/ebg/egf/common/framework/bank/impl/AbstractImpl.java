// Replacement for the plug-in framework's (kd.ebg.egf) base of bank calls: connect, send, receive in the run's charset.
package kd.ebg.egf.common.framework.bank.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceptionEnum;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.util.IOUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The steps of one exchange with a bank: a {@link ConnectionFactory} set up from the run's bank
 * login (and the bank's {@link #configFactory}), a connection, the request written and the reply
 * read in {@link #getCharSetName()}.
 */
public abstract class AbstractImpl {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractImpl.class);

    /** Stages of a bank call, recorded in the context's process flag. */
    public static final int PROCESS_PACK = EBExceptionEnum.PACK_EXCEPTION.getId();
    public static final int PROCESS_CONNECTION = EBExceptionEnum.CONNECTION_EXCEPTION.getId();
    public static final int PROCESS_CONNECTED = EBExceptionEnum.CONNECTED_EXCEPTION.getId();
    public static final int PROCESS_PARSE = EBExceptionEnum.PARSE_EXCEPTION.getId();
    /** Stages of a call to the sign server. */
    public static final int SIGN_PROCESS_PACK = 11;
    public static final int SIGN_PROCESS_CONNECTION = 12;
    public static final int SIGN_PROCESS_CONNECTED = 13;
    public static final int SIGN_PROCESS_PARSE = 14;
    /** Stages of a call to the local front proxy. */
    public static final int PROXY_PROCESS_PACK = 21;
    public static final int PROXY_PROCESS_CONNECTION = 22;
    public static final int PROXY_PROCESS_CONNECTED = 23;
    public static final int PROXY_PROCESS_PARSE = 24;

    /** Boundary of a multipart/form-data request body a bank service writes itself. */
    public static final String BOUNDARY = "----EBGFormBoundary7MA4YWxkTrZu0gW";

    /** A factory for the run's bank login, adjusted by {@link #configFactory}. */
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
        configFactory(factory);
        return factory;
    }

    /** Sets the bank's own path and headers; nothing by default. */
    public void configFactory(ConnectionFactory factory) {
    }

    public IConnection getConnection(ConnectionFactory factory) {
        return factory.createConnection();
    }

    public IConnection getFrontProxyConnection(ConnectionFactory factory) {
        return factory.createFrontProxyConnection();
    }

    public void openConnection(IConnection connection) {
        LOG.debug("connect {}", connection.getAddress());
        connection.openConnection();
    }

    public OutputStream getOutputStream(IConnection connection) {
        return connection.getOutputStream();
    }

    public InputStream getInputStream(IConnection connection) {
        return connection.getInputStream();
    }

    /** Writes the request in the run's charset. */
    public void send(OutputStream outputStream, String request) {
        try {
            outputStream.write(request.getBytes(Charset.forName(getCharSetName())));
            outputStream.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads the whole reply in the run's charset. */
    public String recv(InputStream inputStream) {
        return IOUtils.readFully(inputStream, getCharSetName());
    }

    /** The charset of the run's bank login. */
    public String getCharSetName() {
        return RequestContextUtils.getCharset();
    }

    public void closeOutputStreamQuietly(OutputStream outputStream) {
        IOUtils.closeOutputStreamQuietly(outputStream);
    }

    public void closeInputStreamQuietly(InputStream inputStream) {
        IOUtils.closeInputStreamQuietly(inputStream);
    }
}
