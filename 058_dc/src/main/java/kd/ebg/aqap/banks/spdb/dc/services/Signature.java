/*
 * Signs outgoing SPDB bodies and verifies incoming ones through the customer's sign server. sign
 * posts the plain body and returns the text between the sign tags. validateSignedData takes the
 * bank's signature element, posts it for verification and returns the recovered text. Both go
 * through call, which opens a fresh HTTP connection per request, and through check, which rejects
 * any result other than 0. The shared instance holds no state, so each call depends only on the
 * current run's login parameters.
 */
package kd.ebg.aqap.banks.spdb.dc.services;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * The customer's sign server (login keys signIp, default the login's ip, and signPort, default its exchange
 * port), over HTTP: a body posted with {@code Content-Type: INFOSEC_SIGN/1.0} is answered
 * {@code <result>0</result><sign>signature</sign>}; a bank signature posted with {@code INFOSEC_VERIFY_SIGN/1.0}
 * is answered {@code <result>0</result><sic>signed text</sic>}. Any other result fails the call.
 */
public class Signature {

    private static final Signature INSTANCE = new Signature();

    public static Signature getInstance() {
        return INSTANCE;
    }

    /** The signature of the body text. */
    public String sign(String plain) {
        String answer = call("INFOSEC_SIGN/1.0", plain);
        check(answer, ResManager.loadKDString("报文签名失败", "Signature_0", "ebg-aqap-banks-spdb-dc"));
        return between(answer, "sign");
    }

    /** The text the bank signed (its body), once the sign server has verified the answer's signature. */
    public String validateSignedData(String rspStr) {
        // The signature is cut from the raw answer text rather than parsed as XML, so a length
        // prefix before it does not matter.
        String signature = between(rspStr, "signature");
        if (StringUtils.isEmpty(signature)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回报文中没有签名数据。", "Signature_1", "ebg-aqap-banks-spdb-dc"));
        }
        String answer = call("INFOSEC_VERIFY_SIGN/1.0", signature);
        check(answer, ResManager.loadKDString("银行返回报文验签失败", "Signature_2", "ebg-aqap-banks-spdb-dc"));
        return between(answer, "sic");
    }

    private static void check(String answer, String what) {
        // A missing result tag gives null, which also fails and is reported as result=null.
        String result = between(answer, "result");
        if (!"0".equals(result)) {
            throw EBExceiptionUtil.serviceException(String.format("%s: result=%s", what, result));
        }
    }

    private static String between(String text, String tag) {
        if (text == null) {
            return null;
        }
        // Takes the first opening tag and the last closing tag. For <result>0</result>, start is
        // 0, end is 9 and the text begins at 0+6+2=8, giving 0. If either tag is missing, or the
        // closing tag comes before the opening one, the result is null.
        int start = text.indexOf("<" + tag + ">");
        int end = text.lastIndexOf("</" + tag + ">");
        if (start < 0 || end < start) {
            return null;
        }
        return text.substring(start + tag.length() + 2, end).trim();
    }

    private static String call(String contentType, String content) {
        ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
        String signIp = RequestContextUtils.getBankParameterValue("signIp");
        String signPort = RequestContextUtils.getBankParameterValue("signPort");
        if (StringUtils.isNotEmpty(signIp)) {
            factory.setHost(signIp.trim());
        }
        // A non-numeric signPort throws NumberFormatException here, outside the IOException
        // handling.
        if (StringUtils.isNotEmpty(signPort)) {
            factory.setPort(Integer.parseInt(signPort.trim()));
        }
        factory.setProtocol("HTTP");
        factory.setUri("");
        factory.setHttpHeader("Content-Type", contentType);
        String charset = RequestContextUtils.getCharset();
        IConnection connection = factory.createConnection();
        try {
            connection.openConnection();
            // The whole body is written and its stream closed before the answer is read. An
            // unsupported charset name raises UnsupportedEncodingException, which is an
            // IOException and is reported as a connection failure.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(content.getBytes(charset));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads until the stream reports no more bytes, then decodes the collected bytes
                // in the run's charset.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), charset);
            }
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("连接签名服务器%s失败：%s", "Signature_3",
                    "ebg-aqap-banks-spdb-dc"), connection.getAddress(), e.getMessage()), e);
        } finally {
            connection.close();
        }
    }
}
