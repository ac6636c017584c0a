/*
 * Builds a download-file request for the front proxy, sends it over a framework connection and
 * returns the file content taken from the XML reply. doBiz drives the flow. It switches the shared
 * EBContext charset to getCharSetName, so packing and parsing encode and decode with it. It then
 * packs a simulator/head/body request, sends it through sendAndRecvMsg and parses the answer. The
 * EBContext process flag moves through the pack, connection, connected and parse stages as each
 * stage starts. The static createHead and parseHeader build and read the head block.
 */
package kd.ebg.aqap.business.proxy;

import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public abstract class AbstractProxyDownloadImpl extends AbstractBankXmlImpl
{
    /**
     * 前置机identification的bizType
     */
    public abstract String getDownloadFile();

    /**
     * 获取字符编码
     */
    public abstract String getCharSetName();

    /**
     * Stamps the head with a new number from Sequence.genSequence, so each call gets its own
     * sequence value.
     */
    public static Element createHead(String bizType)
    {
        return createHead(bizType, Sequence.genSequence());
    }

    public static Element createHead(String bizType, String seqno)
    {
        // reqDate uses BASIC_ISO_DATE (eight digits: year, month, day) and reqTime uses
        // hour-minute-second joined by hyphens, e.g. 14-05-09; both come from the local clock at
        // call time.
        Element head = new Element("head");
        JDomUtils.addChild(head, "reqDate", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(head, "reqTime", LocalTime.now().format(DateTimeFormatter.ofPattern("HH-mm-ss")));
        JDomUtils.addChild(head, "bizType", bizType);
        JDomUtils.addChild(head, "sequence", seqno);

        return head;
    }

    /**
     * Reads only the head of a reply: a missing rspcode makes getChildTextNotNull fail, naming the
     * field by its localized label, while a missing rspMsg becomes blank; the caller judges the
     * code.
     */
    public static BankResponse parseHeader(Element root)
    {
        Element Head = JDomUtils.getChildElementNotNull(root, "head");
        String IBSReturnCode = JDomUtils.getChildTextNotNull(Head, "rspcode", ResManager.loadKDString("响应码", "AbstractProxyDownloadImpl_0", "ebg-aqap-business", new Object[0]));
        String IBSReturnMsg = JDomUtils.getChildTextNullAsBlank(Head, "rspMsg");
        BankResponse response = new BankResponse();
        response.setResponseCode(IBSReturnCode);
        response.setResponseMessage(IBSReturnMsg);
        return response;
    }

    public String doBiz(String fileName)
    {
        // The unit-test reply and the charset in use on entry are captured first; finally puts
        // that charset back whatever the outcome, because the body overwrites it in the shared
        // context.
        String rspStr = EBContext.getContext().getUnitTestData();
        String loginCharSetName = RequestContextUtils.getCharset();
        try
        {
            EBContext.getContext().setCharsetName(getCharSetName());
            EBContext.getContext().setProcessFlag(PROXY_PROCESS_PACK);
            // 1. 打包下载文件请求报文
            String rqstStr = packDownlaodFileXML(fileName);
            // The request is packed even in test mode, so packing errors still surface; when test
            // data is present it is returned as is, and nothing is sent or parsed.
            boolean isTest = EBContext.getContext().isUnitTest();
            if (isTest && !StringUtils.isEmpty(rspStr))// 测试流程
            {
                return rspStr;// 直接返回测试数据
            }
            else// 正常流程
            {
                // 2. 连接前置机并发送请求，获取响应
                rspStr = sendAndRecvMsg(rqstStr);
                // 3. 解析响应XML，获取文件内容
                EBContext.getContext().setProcessFlag(PROXY_PROCESS_PARSE);
                return parseDownlaodFileXML(rspStr);
            }
        }
        catch (Exception e)
        {
            // Any failure from packing, sending or parsing is recorded on the context and then
            // rethrown through EBExceiptionUtil.serviceException.
            EBContext.getContext().setExceptionMsg(e);
            throw EBExceiptionUtil.serviceException(e);
        }
        finally
        {
            EBContext.getContext().setCharsetName(loginCharSetName);
        }
    }

    private String packDownlaodFileXML(String fileName)
    {
        // <simulator>
        Element simulator = JDomUtils.createRoot("simulator");

        // <head>
        Element head = createHead(getDownloadFile());
        JDomUtils.addChild(simulator, head);

        // <body>
        Element body = JDomUtils.addChild(simulator, "body");
        // <reqPara>
        Element reqPara = JDomUtils.addChild(body, "reqPara");
        //  <fileName>
        JDomUtils.addChild(reqPara, "fileName", fileName);

        // Serialized with the charset that doBiz put on the context before calling.
        return JDomUtils.root2String(simulator, EBContext.getContext().getCharsetName());
    }

    private String parseDownlaodFileXML(String rspStr)
    {
        // <simulator>
        Element root = JDomUtils.string2Root(rspStr, EBContext.getContext().getCharsetName());
        // <head>
        BankResponse rsp = parseHeader(root);
        // The head code must equal BIZ_SUCCESS exactly and case-sensitively; anything else, even
        // SUCCESS, fails here with the code and message in the error.
        if (!"BIZ_SUCCESS".equals(rsp.getResponseCode()))
        {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("文件下载异常，%1$s %2$s。", "AbstractProxyDownloadImpl_4", "ebg-aqap-business", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage()));
        }
        // <body>
        Element body = JDomUtils.getChildElementNotNull(root, "body");
        // <rspPara>
        Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");
        // <status>
        Element status = JDomUtils.getChildElementNotNull(rspPara, "status");
        String ReturnCode = JDomUtils.getChildTextTrimNotNull(status, "code",
                ResManager.loadKDString("业务状态码", "AbstractProxyDownloadImpl_2", "ebg-aqap-business", new Object[0]));
        String ReturnMsg = JDomUtils.getChildTextTrim(status, "msg");
        // The body status is looser than the head: BIZ_SUCCESS or SUCCESS in any letter case
        // passes, so a reply must clear both checks.
        if (!"BIZ_SUCCESS".equalsIgnoreCase(ReturnCode) && !"SUCCESS".equalsIgnoreCase(ReturnCode))
        {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("文件下载失败，%1$s %2$s。", "AbstractProxyDownloadImpl_5", "ebg-aqap-business", new Object[0]), ReturnCode, ReturnMsg));
        }
        // The content is returned as trimmed text with no further decoding.
        String fileContent = JDomUtils.getChildTextTrim(rspPara, "fileContent");
        return fileContent;
    }

    /**
     * <p>
     * 连接前置机
     * </p>
     */
    private String sendAndRecvMsg(String rqstStr)
    {
        try
        {
            // The flag stays at connection until openConnection returns, so a failure while
            // obtaining or opening the connection is reported against that stage.
            EBContext.getContext().setProcessFlag(PROXY_PROCESS_CONNECTION);
            ConnectionFactory factory = getConnectionFactory();
            IConnection conn = getFrontProxyConnection(factory);
            openConnection(conn);
            EBContext.getContext().setProcessFlag(PROXY_PROCESS_CONNECTED);
            try (OutputStream os = getOutputStream(conn))
            {
                // The request stream is closed before the reply stream is opened, so the request
                // is complete before reading; try-with-resources closes each stream again on exit.
                send(os, rqstStr);
                closeOutputStreamQuietly(os);
                try (InputStream is = getInputStream(conn))
                {
                    String rspStr = recv(is);
                    closeInputStreamQuietly(is);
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
