/*
 * Builds and sends a multipart/form-data POST that carries the encrypted request fields and one or
 * more files to the bank's /cdcserver/upload endpoint. sendFileMsg joins the file paths with ';',
 * fills the form fields, builds the URL from bank parameters and calls doPostFileUp. doPostFileUp
 * opens the connection with a generated boundary. It then writes the plain fields, the file parts
 * and the closing boundary in that order, and reads the reply back as text. The boundary given to
 * getHttpConnection for the Content-Type header is the same one every write helper uses, and the
 * server splits the body on it.
 */
package kd.ebg.aqap.banks.cmb.opa.service.payment.oversea.upload;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmb.opa.BankBusinessConfig;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.file.CleanPathUtil;

/**
 * DC Server Helper Method
 */
public class DCHelper {
    static EBGLogger logger = EBGLogger.getInstance().getLogger(DCHelper.class);
    /**
     * 边界前缀
     */
    private static final String BOUNDARY_PREFIX = "--";
    /**
     * 回车换行
     */
    private static final String LINE_END = "\r\n";

    /**
     * Appended after the host and the optional port by getUploadUrl.
     */
    private static final String UPLOAD_URI = "/cdcserver/upload";

    public static String sendFileMsg(String encryptData, List<String> filePaths, String funcode) {
        StringBuilder sb = new StringBuilder();
        // Joins the paths into one ';'-separated string, which writeFileAttachment splits again
        // into one file part each. For example, [/a/x.pdf, /a/y.pdf] becomes /a/x.pdf;/a/y.pdf, so
        // a path must not itself contain ';'.
        for (int i = 0; i < filePaths.size(); i++) {
            sb.append(filePaths.get(i));
            if (i != (filePaths.size() - 1)) {
                sb.append(';');
            }
        }
        return sendFileMsg(encryptData, sb.toString(), funcode);
    }

    public static String sendFileMsg(String encryptData, String filePath, String funcode) {
        /**
         * 设置普通的表单参数
         */
        Map<String, Object> map = new HashMap<String, Object>();
        // UID comes from the bank parameter lgnnam of the current request context. Each map entry
        // becomes a plain form part, and the parts follow HashMap iteration order, not insertion
        // order.
        String loginName = RequestContextUtils.getBankParameterValue("lgnnam");
        map.put("UID", loginName);
        // INSPLAT is added only in SaaS cloud mode.
        if (BankBusinessConfig.isSaasCloud()) {
            map.put("INSPLAT", "KINGDEE");
        }
        map.put("ALG", "SM");
        map.put("FUNCODE", funcode);
        /**
         * 设置需要上传的文件路径
         */
        Map<String, String> filePathMap = new HashMap<String, String>(1);
        String paramName = "multipartFile";
        // All paths travel in the single multipartFile entry, so every file is sent under that
        // same form name.
        filePathMap.put(paramName, filePath);
        String url = getUploadUrl(); // 取请求地址

        logger.info("附件上传请求地址：" + url);
        try {
            // DATA holds the request already encrypted by MsgPacker. Any failure while posting or
            // reading is rethrown as a service exception with the original as cause.
            map.put("DATA", encryptData);
            // 调用Post请求发送文件
            String res = doPostFileUp(url, map, filePathMap);

            return res;
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("交互失败。",
                    "PostUtil_0", "ebg-note-banks-cmb-opa", new Object[0]), e);
        }
    }

    public static String getUploadUrl() {
        String exchangeProtocol = RequestContextUtils.getBankParameterValue("exchangeProtocol");
        String host = RequestContextUtils.getBankParameterValue("ip");
        String port = RequestContextUtils.getBankParameterValue("exchangePort");
        if ("HTTPS".equalsIgnoreCase(exchangeProtocol) && "443".equalsIgnoreCase(port)) {
            port = "";
        } else {
            port = ":" + port;
        }
        /**
         * 域名+端口+URI
         */
        StringBuilder sb = new StringBuilder();
        // The protocol is lower-cased with an English locale, so HTTPS becomes https whatever the
        // default locale is.
        sb.append(exchangeProtocol.toLowerCase(Locale.ENGLISH)).append("://")
                .append(host).append(port).append(UPLOAD_URI);
        return sb.toString();
    }

    public static String getTime() {
        // Formats the current local time as 14 digits, from year down to seconds, with a new
        // formatter built on each call.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateFormat.format(new Date());
    }

    /*
     * Get Connection of HttpsURLConnection
     * */
    public static HttpURLConnection getHttpConnection(String httpUrl, String boundary) throws NoSuchAlgorithmException, IOException, KeyManagementException, KeyStoreException {
        HttpURLConnection connection = null;
        URL url = new URL(httpUrl);
        // 创建SSLContext对象，并使用默认的信任管理器初始化
        SSLContext sslcontext = SSLContext.getInstance("TLSv1.2");
        // Initialising with a null KeyStore loads the JVM's default trust store, and the first
        // X509TrustManager found is the one the TLS 1.2 context uses.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        X509TrustManager defaultTm = null;
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                defaultTm = (X509TrustManager) tm;
                break;
            }
        }
        sslcontext.init(null, new TrustManager[]{defaultTm}, new SecureRandom());
        // This sets the default socket factory for HttpsURLConnection instances created afterwards
        // in the JVM, not only for this connection.
        HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());
        connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        // Allows 15 seconds to connect and 60 seconds to read. A timeout surfaces as an
        // IOException, which sendFileMsg turns into a service exception.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(60000);
        connection.setInstanceFollowRedirects(true); // HttpUrLConnection，对于https和http，该字段的默认值为true
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        return connection;
    }

    /*
     * 写入普通表单参数
     * */
    public static void writeParamValue(DataOutputStream out, String boundary, Map<String, Object> paramValues)
            throws IOException {
        // A null or empty map writes nothing. Otherwise each entry becomes one form-data part
        // through writeSimpleFormField.
        if (paramValues != null && !paramValues.isEmpty()) {
            for (Map.Entry<String, Object> entry : paramValues.entrySet()) {
                // 写入每个表单字段的头信息
                writeSimpleFormField(boundary, out, entry);
            }
        }
    }

    /*
     * 写入需要上传的文件，多个路径以分号分隔
     * */
    public static void writeFileAttachment(DataOutputStream out, String boundary, Map<String, String> filePathMap)
            throws IOException {
        if (filePathMap != null && !filePathMap.isEmpty()) {
            for (Map.Entry<String, String> filePath : filePathMap.entrySet()) {
                // Only the multipartFile key is split on ';'. Under multipartFile, a;b gives two
                // file parts, while under any other key it stays one path.
                if ("multipartFile".equals(filePath.getKey())) {
                    if (filePath.getValue().contains(";")) {
                        String[] filePaths = filePath.getValue().split(";");
                        for (String realPath : filePaths) {
                            // 写入每个文件的二进制数据
                            writeFile(filePath.getKey(), realPath, boundary, out);
                        }
                    } else {
                        // 写入每个文件的二进制数据
                        writeFile(filePath.getKey(), filePath.getValue(), boundary, out);
                    }
                } else {
                    writeFile(filePath.getKey(), filePath.getValue(), boundary, out);
                }
            }
        }

    }

    /*
     * 写结束边界
     * */
    public static void writeLine(DataOutputStream out, String boundary) throws IOException {
        // The closing delimiter is --boundary-- followed by CRLF, and it must come after all parts
        // so the server sees the body end.
        String endStr = BOUNDARY_PREFIX + boundary + BOUNDARY_PREFIX + LINE_END;
        out.write(endStr.getBytes());
        out.flush();
    }

    /*
     * 解析Http Connection的响应内容
     * */
    public static String parseHttpResponse(HttpURLConnection connection) throws IOException {
        // 读取服务端响应结果
        boolean isFail = connection.getResponseCode() != HttpURLConnection.HTTP_OK;
        // A non-200 status reads the error stream instead of the input stream, so an HTTP error
        // body comes back as a string rather than throwing here.
        InputStream is = isFail ? connection.getErrorStream() : connection.getInputStream();
        String response;
        StringBuilder sbf = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));) {
            String temp;
            // On failure every line is kept with a CRLF after it. For example, error lines a and b
            // give a, CRLF, b, CRLF.
            if (isFail) {
                while ((temp = br.readLine()) != null) {
                    sbf.append(temp);
                    sbf.append(LINE_END);
                }
            } else {
                boolean firstLine = true;
                while ((temp = br.readLine()) != null) {
                    if (!firstLine) {
                        firstLine = false;
                        sbf.append(LINE_END);
                    }
                    sbf.append(temp);
                }
            }
            response = sbf.toString();
        } finally {
            // 关闭输入流
            if (is != null)
                is.close();
        }
        return response;
    }

    /*
     * 描述：通过POST方式发送文件给指定服务器
     * 参数：httpUrl -- 服务器地址
     * 参数：paramValues -- 表单参数值Map列表，Key指定表单名称，Value指定表单参数
     * 参数：filePathMap -- 需要发送的文件列表，Key为指定表单名称，Value指定文件路径
     * 返回值 -- 服务器返回内容
     * */
    public static String doPostFileUp(String httpUrl, Map<String, Object> paramValues, Map<String, String> filePathMap)
            throws Exception {
        HttpURLConnection connection = null;
        try {
            // The boundary is CDCBoundary followed by the current millisecond clock value. It goes
            // into the Content-Type header and into every part.
            String boundary = "CDCBoundary" + System.currentTimeMillis();
            connection = getHttpConnection(httpUrl, boundary);

            // Try-with-resources closes the output stream before the reply is read, which
            // completes the request body.
            try (DataOutputStream out = new DataOutputStream(connection.getOutputStream());) {
                // 写普通表单参数值
                writeParamValue(out, boundary, paramValues);
                // 写上传文件内容
                writeFileAttachment(out, boundary, filePathMap);
                // 写结束边界
                writeLine(out, boundary);
            }

            return parseHttpResponse(connection);
        } finally {
            // Disconnect runs whether the post succeeded or threw.
            safeClose(connection);
        }
    }

    public static void safeClose(HttpURLConnection connection) {
        if (connection != null) {
            try {
                // A failure to disconnect is only logged, so it cannot replace the result or
                // exception of doPostFileUp.
                connection.disconnect();
            } catch (Exception e) {
                logger.error("IOException", e);
            }
        }
    }

    /**
     * 写单独的表单字段
     *
     * @param boundary 边界信息
     * @param out      服务端输出流
     * @param entry    表单项
     * @throws IOException 写入失败
     */
    public static void writeSimpleFormField(String boundary,
                                            DataOutputStream out,
                                            Map.Entry<String, Object> entry) throws IOException {
        // Each plain field part is --boundary and CRLF, the Content-Disposition header, an empty
        // line, then the value's toString() and CRLF.
        StringBuilder boundaryStr = new StringBuilder(BOUNDARY_PREFIX)
                .append(boundary)
                .append(LINE_END);
        out.write(boundaryStr.toString().getBytes());

        StringBuilder contentDispositionStr = new StringBuilder(String.format(
                "Content-Disposition: form-data; name=\"%s\"", entry.getKey()))
                .append(LINE_END)
                .append(LINE_END);
        out.write(contentDispositionStr.toString().getBytes());

        StringBuilder valueStr = new StringBuilder(entry.getValue().toString())
                .append(LINE_END);
        out.write(valueStr.toString().getBytes());
    }

    /**
     * 写具体的文件到输出流
     *
     * @param paramName 参数名称
     * @param filePath  文件路径
     * @param boundary  边界
     * @param out       输出流
     * @throws IOException 读写文件失败
     */
    public static void writeFile(String paramName, String filePath, String boundary, DataOutputStream out)
            throws IOException {
        StringBuilder boundaryStr = new StringBuilder(BOUNDARY_PREFIX)
                .append(boundary)
                .append(LINE_END);
        out.write(boundaryStr.toString().getBytes());

        // The path passes through CleanPathUtil.cleanString before use, and only its last segment
        // is sent as the filename, so /data/att/x.pdf goes out as x.pdf.
        File file = new File(CleanPathUtil.cleanString(filePath));
        String fileName = file.getName();

        String contentDispositionStr = String.format(
                "Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"",
                paramName, fileName) + LINE_END;
        out.write(contentDispositionStr.getBytes());

        // Every file is sent as application/octet-stream whatever its type. The blank line after
        // this header marks where the binary content starts.
        String contentType = "Content-Type: application/octet-stream"
                + LINE_END
                + LINE_END;
        out.write(contentType.getBytes());

        try (FileInputStream fis = new FileInputStream(file);) {
            // The file is copied in 1024-byte chunks, and the trailing CRLF closes the part before
            // the next boundary.
            byte[] buffer = new byte[1024];
            int readLen;
            while ((readLen = fis.read(buffer)) != -1) {
                out.write(buffer, 0, readLen);
            }
            out.write(LINE_END.getBytes());
        }
    }

}
