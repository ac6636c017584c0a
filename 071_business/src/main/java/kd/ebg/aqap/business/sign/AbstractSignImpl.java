/*
 * Sends a payload to a signing terminal and returns the signature that a subclass extracts from
 * the reply. Subclasses provide the payload through pack() or by transforming a caller-given
 * string in pack(String), plus the URI, HTTP headers and reply parser. doBiz runs pack,
 * signProcess and parse in that order while moving the EBContext process flag through the sign
 * stages. getConnectionFactory applies the subclass URI and headers to the framework factory
 * before the sign connection is created.
 */
package kd.ebg.aqap.business.sign;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public abstract class AbstractSignImpl extends AbstractBankXmlImpl
{
    EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractSignImpl.class);

    /**
     * 返回准备用来签名的xml
     */
    public abstract String pack();

    /**
     * By default the caller's string passes through unchanged; a subclass can override this to
     * wrap it before signing.
     */
    public String pack(String src)
    {
        return src;
    }

    /**
     * 解析签名响应的xml，返回签名串
     */
    public abstract String parse(String signedData);

    public abstract String getConnectionURI();

    public abstract Map<String, String> getHttpHeader();

    public String doBiz()
    {
        try
        {
            // 1. 打包待签名xml
            EBContext.getContext().setProcessFlag(SIGN_PROCESS_PACK);
            String srcSign = pack();
            // 2. 连接签名终端进行签名，返回签名后整串签名串
            String signed = signProcess(srcSign);
            // 3. 解析签名后的xml，获取签名
            EBContext.getContext().setProcessFlag(SIGN_PROCESS_PARSE);
            return parse(signed);
        }
        catch (Exception e)
        {
            // Errors from any stage are stored on the context, then rethrown as service
            // exceptions.
            EBContext.getContext().setExceptionMsg(e);
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * Runs the same three steps as doBiz(), but the text to sign comes from the caller and goes
     * through pack(String); here the pack flag is set after packing, just before signing.
     */
    public String doBiz(String srcSign)
    {
        try
        {
            // 1. 打包待签名xml
            srcSign = pack(srcSign);
            // 2. 连接签名终端进行签名，返回签名后整串签名串
            EBContext.getContext().setProcessFlag(SIGN_PROCESS_PACK);
            String signed = signProcess(srcSign);
            // 3. 解析签名后的xml，获取签名
            EBContext.getContext().setProcessFlag(SIGN_PROCESS_PARSE);
            return parse(signed);
        }
        catch (Exception e)
        {
            EBContext.getContext().setExceptionMsg(e);
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * 连接签名终端
     */
    private String signProcess(String rqstStr)
    {
        try
        {
            // 获取签名终端连接工厂
            ConnectionFactory factory = getConnectionFactory();
            // 发送组装签名报文并接收响应
            String rspStr = sendAndRecvMsg(factory, rqstStr);
            return rspStr;
        }
        catch (Exception e)
        {
            // Logged here as well as wrapped, so a signing failure reaches the log before doBiz
            // records it on the context.
            logger.error("签名过程发生异常", e);
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    @Override
    public ConnectionFactory getConnectionFactory()
    {
        ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
        String uri = getConnectionURI();
        // An empty URI leaves the factory's own URI in place, and a null header map adds no
        // headers; each map entry becomes one HTTP header.
        if (StringUtils.isNotEmpty(uri))
        {
            factory.setUri(uri);
        }
        Map<String, String> params = getHttpHeader();
        if (params != null)
        {
            for (Map.Entry<String, String> entry : params.entrySet())
            {
                String key = entry.getKey();
                String value = entry.getValue();
                factory.setHttpHeader(key, value);
            }
        }
        return factory;
    }

    /**
     * 发送和接收消息
     */
    private String sendAndRecvMsg(ConnectionFactory factory, String rqstStr)
    {
        try
        {
            EBContext.getContext().setProcessFlag(SIGN_PROCESS_CONNECTION);
            IConnection conn = factory.createSignConnection();
            openConnection(conn);
            EBContext.getContext().setProcessFlag(SIGN_PROCESS_CONNECTED);
            try (OutputStream os = conn.getOutputStream())
            {
                send(os, rqstStr);
                // The request stream is closed before the reply stream is opened, so the request
                // is complete before reading; try-with-resources closes each stream again on exit.
                IOUtils.closeOutputStreamQuietly(os);// 直接关流
                try (InputStream is = conn.getInputStream())
                {
                    String rspStr = recv(is);
                    IOUtils.closeInputStreamQuietly(is);
                    return rspStr;
                }
            }
        }
        catch (Exception e)
        {
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}
