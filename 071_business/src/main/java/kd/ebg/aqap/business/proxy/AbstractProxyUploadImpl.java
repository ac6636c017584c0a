/*
 * Sends a file's text to the front proxy as a simulator XML request and returns the proxy's status
 * message. doBiz switches the context charset to getCharSetName and packs the request, with
 * getUploadFile as the head's bizType. It sends the request over the front proxy connection,
 * parses the reply, and finally restores the charset. The context's process flag moves through
 * pack, connection, connected and parse as the call goes, so a failure is recorded against the
 * last stage reached.
 */
package kd.ebg.aqap.business.proxy;

import java.io.InputStream;
import java.io.OutputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Uploads a file's text through the front proxy, the counterpart of AbstractProxyDownloadImpl:
 * packs a simulator XML request with the file name and content, sends it, and checks both
 * response status levels. Bank files are written in the charset getCharSetName gives.
 */
public abstract class AbstractProxyUploadImpl extends AbstractBankXmlImpl {

    /**
     * 前置机identification的bizType
     */
    public abstract String getUploadFile();

    /**
     * The text written into the request's fileContent element.
     */
    public abstract String getFileContent();

    /**
     * 获取字符编码
     */
    public abstract String getCharSetName();

    /**
     * For implementations that let the content be replaced before the upload.
     */
    public void setFileContent(String content) {
        // The default refuses; subclasses that accept new content override it.
        throw new UnsupportedOperationException(getClass().getName() + " does not take new content");
    }

    /**
     * Uploads the content under the given file name; returns the front proxy's message.
     */
    public String doBiz(String fileName) {
        // The request's charset is read here and put back into the context in finally, after the
        // file charset has been used for packing and parsing.
        String loginCharSetName = RequestContextUtils.getCharset();
        try {
            // Must come before packing, because packUploadFileXML and parseUploadFileXML both read
            // the charset from the context.
            EBContext.getContext().setCharsetName(getCharSetName());
            EBContext.getContext().setProcessFlag(PROXY_PROCESS_PACK);
            String rqstStr = packUploadFileXML(fileName);
            String rspStr = sendAndRecvMsg(rqstStr);
            EBContext.getContext().setProcessFlag(PROXY_PROCESS_PARSE);
            return parseUploadFileXML(rspStr);
        } catch (Exception e) {
            // The failure is kept on the context before it is rethrown as a service exception;
            // failures from sending arrive already wrapped and are wrapped again.
            EBContext.getContext().setExceptionMsg(e);
            throw EBExceiptionUtil.serviceException(e);
        } finally {
            EBContext.getContext().setCharsetName(loginCharSetName);
        }
    }

    private String packUploadFileXML(String fileName) {
        // Shape: a simulator root with a head, then body/reqPara holding fileName and fileContent.
        Element simulator = JDomUtils.createRoot("simulator");
        Element head = AbstractProxyDownloadImpl.createHead(getUploadFile());
        JDomUtils.addChild(simulator, head);
        Element body = JDomUtils.addChild(simulator, "body");
        Element reqPara = JDomUtils.addChild(body, "reqPara");
        JDomUtils.addChild(reqPara, "fileName", fileName);
        JDomUtils.addChild(reqPara, "fileContent", getFileContent());
        return JDomUtils.root2String(simulator, EBContext.getContext().getCharsetName());
    }

    private String parseUploadFileXML(String rspStr) {
        Element root = JDomUtils.string2Root(rspStr, EBContext.getContext().getCharsetName());
        BankResponse rsp = AbstractProxyDownloadImpl.parseHeader(root);
        // First level: the head's response code must be exactly BIZ_SUCCESS, case included.
        if (!"BIZ_SUCCESS".equals(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("文件上传异常，%1$s %2$s。", "AbstractProxyUploadImpl_0", "ebg-aqap-business", new Object[0]),
                    rsp.getResponseCode(), rsp.getResponseMessage()));
        }
        Element body = JDomUtils.getChildElementNotNull(root, "body");
        Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");
        Element status = JDomUtils.getChildElementNotNull(rspPara, "status");
        String code = JDomUtils.getChildTextTrimNotNull(status, "code",
                ResManager.loadKDString("业务状态码", "AbstractProxyUploadImpl_1", "ebg-aqap-business", new Object[0]));
        String msg = JDomUtils.getChildTextTrim(status, "msg");
        // Second level: the body's status code may be BIZ_SUCCESS or SUCCESS in any case; e.g.
        // "success" passes, while "FAIL" throws with its code and message.
        if (!"BIZ_SUCCESS".equalsIgnoreCase(code) && !"SUCCESS".equalsIgnoreCase(code)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("文件上传失败，%1$s %2$s。", "AbstractProxyUploadImpl_2", "ebg-aqap-business", new Object[0]), code, msg));
        }
        // On success the status message is returned, not the code.
        return msg;
    }

    private String sendAndRecvMsg(String rqstStr) {
        try {
            EBContext.getContext().setProcessFlag(PROXY_PROCESS_CONNECTION);
            ConnectionFactory factory = getConnectionFactory();
            IConnection conn = getFrontProxyConnection(factory);
            openConnection(conn);
            EBContext.getContext().setProcessFlag(PROXY_PROCESS_CONNECTED);
            // The output is closed after sending and before the input is opened; the try blocks
            // close both streams again on exit.
            try (OutputStream os = getOutputStream(conn)) {
                send(os, rqstStr);
                closeOutputStreamQuietly(os);
                try (InputStream is = getInputStream(conn)) {
                    String rspStr = recv(is);
                    closeInputStreamQuietly(is);
                    return rspStr;
                }
            }
        } catch (Exception e) {
            // Any connection, send or receive failure reaches the caller as a service exception.
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}
