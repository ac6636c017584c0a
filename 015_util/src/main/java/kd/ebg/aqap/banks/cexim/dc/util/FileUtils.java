/*
 * Prepares a batch payment file and uploads it to the bank through the front proxy.
 * getFileInfoNodes turns payments into delimited file text, an MD5 digest and a file name, all
 * held in a FileInfoNode. uploadFile wraps the name and content in a frontProxyRequst XML and
 * sends it over a connection obtained through the inherited AbstractImpl helpers. It then parses
 * the reply into the file message it returns. The EBContext charset is used for the digest, the
 * request XML and the decoded reply, so all three agree.
 */
package kd.ebg.aqap.banks.cexim.dc.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.impl.AbstractImpl;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.apache.commons.codec.binary.Base64;
import org.jdom2.Element;

public class FileUtils extends AbstractImpl {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(FileUtils.class);

    /**
     * Placed between every pair of columns in a file line. When two separators meet, the column
     * between them is empty.
     */
    public static String SEPARATOR = "|@|";
    /**
     * Header type that packUplaodFileXML writes for upload requests.
     */
    private static String uploadFile = "upload";//文件上传
    public static String LINESEPARTOR = "\n";


    /**
     * A null or empty list returns a node with nothing set. The file name is the first payment's
     * bank batch sequence id plus .txt, so batch B01 gives B01.txt. If the charset is unsupported,
     * the error is only logged, and the node keeps its content and name without an MD5.
     */
    public FileInfoNode getFileInfoNodes(List<PaymentInfo> infos) {
        FileInfoNode node = new FileInfoNode();
        if (null != infos && infos.size() > 0) {
            String content = packFileContent(infos);
            node.setFileContent(content);
            try {
                String md5 = this.getMD5(content, EBContext.getContext().getCharsetName());
                logger.info("进出口银行文件md5={}", md5);
                node.setMd5(md5);
            } catch (UnsupportedEncodingException e) {
                logger.error("字符集转换失败", e);
            }
            node.setFileName(infos.get(0).getBankBatchSeqID() + ".txt");
        }
        return node;
    }


    /**
     * Any exception from packing, sending or parsing is wrapped by
     * EBExceiptionUtil.serviceException. This includes the service exceptions that
     * parseUplaodFileXML throws for a rejected upload.
     */
    public String uploadFile(String bizSeqId, FileInfoNode fileInfoNode) {
        try {
            //打包文件上传的报文
            String rqstStr = packUplaodFileXML(fileInfoNode);
            //发送报文，解析结果
            String rspStr = sendAndRecvMsg(rqstStr, bizSeqId);
            return parseUplaodFileXML(rspStr);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }


    /**
     * Writes one line per payment, each ended by a newline. Columns are: 1 detail sequence id, 2
     * payee account, 3 payee name, 4 to 9 empty, 10 the same-bank flag (01 same bank, 02
     * otherwise), 11 amount, 12 to 52 empty, 53 explanation, 54 and 55 empty. The list must not be
     * null.
     */
    public String packFileContent(List<PaymentInfo> infos) {
        int size = infos.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            sb.append(infos.get(i).getBankDetailSeqId());
            sb.append(SEPARATOR);
            sb.append(infos.get(i).getIncomeAccNo());
            sb.append(SEPARATOR);
            sb.append(infos.get(i).getIncomeAccName());
            sb.append(SEPARATOR);
            // Seven separators after the name leave six empty columns before the flag.
            sb.append(SEPARATOR);
            sb.append(SEPARATOR);
            sb.append(SEPARATOR);
            sb.append(SEPARATOR);
            sb.append(SEPARATOR);
            sb.append(SEPARATOR);
            sb.append(infos.get(i).is2SameBank() ? "01" : "02");
            sb.append(SEPARATOR);
            sb.append(infos.get(i).getAmount().toString());
            // Forty-two separators after the amount leave 41 empty columns before the explanation.
            // Changing this count shifts every later column.
            appends(sb, 42, SEPARATOR);
            sb.append(infos.get(i).getExplanation());
            sb.append(SEPARATOR);
            sb.append(SEPARATOR);
            sb.append(LINESEPARTOR);
        }
        return sb.toString();

    }

    /**
     * Appends val size times; a size of zero or less appends nothing.
     */
    private void appends(StringBuilder sb, int size, String val) {
        for (int i = 0; i < size; i++) {
            sb.append(val);
        }
    }


    /**
     * Returns null for null or empty input. The bytes come from the given charset, so the same
     * text can hash differently under another charset. Each digest byte becomes two uppercase hex
     * digits and the whole string is then lowercased, so byte -1 prints as FF and ends as ff, for
     * 32 characters in total.
     */
    public String getMD5(String s, String charset) throws UnsupportedEncodingException {
        if (StringUtils.isEmpty(s)) {
            return null;
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ignored) {
        }
        // If no MD5 provider is available, the result is an empty string rather than an exception.
        if (md5 != null) {
            md5.update(s.getBytes(charset));
        }
        StringBuilder sb = new StringBuilder();
        if (md5 != null) {
            for (byte b : md5.digest()) {
                sb.append(String.format("%02X", b));
            }
        }
        return sb.toString().toLowerCase(Locale.ENGLISH);
    }


    /**
     * bankMsg is sent empty. The file content travels as the text of bankFile and the name as
     * fileName, and the whole request is serialized with the context charset.
     */
    public String packUplaodFileXML(FileInfoNode fileInfoNode) {
        Element simulator = JDomUtils.createRoot("frontProxyRequst");
        Element head = createHead(uploadFile);
        JDomUtils.addChild(simulator, head);
        Element body = JDomUtils.addChild(simulator, "body");
        String bankTransSeqId = "";
        JDomUtils.addChild(body, "bankMsg", bankTransSeqId);
        JDomUtils.addChild(body, "fileName", fileInfoNode.getFileName());
        JDomUtils.addChild(body, "bankFile", fileInfoNode.getFileContent());
        return JDomUtils.root2String(simulator, EBContext.getContext().getCharsetName());
    }

    /**
     * Uses Sequence.genSequence from the aqap utils, not the gen18Sequence that CommonPacker uses.
     */
    public static Element createHead(String bizType) {
        return createHead(bizType, Sequence.genSequence());
    }

    public static Element createHead(String bizType, String seqno) {
        Element head = new Element("header");
        JDomUtils.addChild(head, "sequence", seqno);
        JDomUtils.addChild(head, "type", bizType);
        return head;
    }

    /**
     * Opens a front-proxy connection, writes the request and then reads the whole reply.
     * Try-with-resources closes the input stream first, then the output stream. A failure at any
     * step is rethrown as a service exception.
     */
    public String sendAndRecvMsg(String rqstStr, String bizSeqId) {
        String rspStr = "";
        try {
            ConnectionFactory connectionFactory = getConnectionFactory();
            IConnection conn = getFrontProxyConnection(connectionFactory);
            openConnection(conn);
            try (OutputStream os = getOutputStream(conn)) {
                // 发送请求
                send(os, rqstStr);
                // 读取返回
                try (InputStream is = getInputStream(conn)) {
                    rspStr = recv(is);
                } catch (Exception e) {
                    throw EBExceiptionUtil.serviceException(e);
                }
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(e);
            }
            return rspStr;
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }


    /**
     * A header returnCode of 0001 aborts; other codes go on to the body. bankMsg is Base64 text,
     * decoded with the context charset and split on the pipe character into flag, error code,
     * error message and file message. Fewer than four parts makes the array access throw. A flag
     * other than SUCCESS, ignoring case, raises a service exception with the code and message;
     * otherwise the fourth part is returned.
     */
    public String parseUplaodFileXML(String rspStr) {
        Element root = JDomUtils.string2Root(rspStr, EBContext.getContext().getCharsetName());
        BankResponse rsp = parseHeader(root);
        if ("0001".equalsIgnoreCase(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("文件上传异常 ,%1$s %2$s", "FileUtils_0", "ebg-aqap-banks-cexim-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage()));
        }
        Element body = JDomUtils.getChildElementNotNull(root, "body");
        String bankMsg = null;

        try {
            byte[] content = Base64.decodeBase64(JDomUtils.getChildText(body, "bankMsg"));
            bankMsg = new String(content, EBContext.getContext().getCharsetName());
        } catch (UnsupportedEncodingException e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("解析银行响应内容节点bankMsg发生异常", "FileUtils_1", "ebg-aqap-banks-cexim-dc", new Object[0]), e);
        }
        String[] strs = StringUtils.split(bankMsg, "|");
        String flag = strs[0];//SUCCESS
        String errorCodeString = strs[1];
        String errorMsg = strs[2];
        String fileMsg = strs[3];
        if (!"SUCCESS".equalsIgnoreCase(flag)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("文件上传失败 ,%1$s %2$s", "FileUtils_2", "ebg-aqap-banks-cexim-dc", new Object[0]), errorCodeString, errorMsg));
        }
        return fileMsg;
    }

    /**
     * returnCode is read through the not-null lookup with a localized field label, while a missing
     * returnMsg becomes blank. The result carries only the code and message.
     */
    public static BankResponse parseHeader(Element root) {
        Element Head = JDomUtils.getChildElementNotNull(root, "header");
        String IBSReturnCode = JDomUtils.getChildTextNotNull(Head, "returnCode", ResManager.loadKDString("响应码", "FileUtils_3", "ebg-aqap-banks-cexim-dc", new Object[0]));
        String IBSReturnMsg = JDomUtils.getChildTextNullAsBlank(Head, "returnMsg");
        BankResponse response = new BankResponse();
        response.setResponseCode(IBSReturnCode);
        response.setResponseMessage(IBSReturnMsg);
        return response;
    }


}
