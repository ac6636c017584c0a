/*
 * Stages payment attachments locally and sends them to a bank by SFTP, by HTTP or HTTPS multipart
 * upload, or over the inherited bank connection. prepareAttachment downloads any missing file into
 * a per-customer, per-bank-version directory. It gets each file from an open API URL, using app
 * and access tokens cached per customer, or from the attachment file service. Subclasses supply
 * pack and parse, and sendAndRecvMsg sends the packed request while tracking a process flag in
 * EBContext so that failures are classed as failed or unknown. setUploadStatus writes the outcome
 * back onto the attachments.
 */
package kd.ebg.aqap.business.file;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Preconditions;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.ebg.aqap.business.file.atomic.IUpload;
import kd.ebg.aqap.common.entity.biz.status.AttachmentState;
import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.aqap.common.model.repository.UserCertRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.conf.IParameter;
import kd.ebg.egf.common.framework.security.manage.AESCipherSecurity;
import kd.ebg.egf.common.framework.security.manage.CipherInfo;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.file.PayAttachment;
import kd.ebg.egf.common.utils.DesUtil;
import kd.ebg.egf.common.utils.file.FileCommonUtils;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public abstract class AbstractAttachmentImpl extends AbstractBankXmlImpl implements IUpload {
    EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractAttachmentImpl.class);

    /**
     * Browser-style user agent passed to the file service when a staged attachment is downloaded.
     */
    public final String userAgent = "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3497.100 Safari/537.36";
    /**
     * Shared by every HTTP and HTTPS upload: 10 s (10000 ms) to connect and 180 s (180000 ms) of
     * socket inactivity before the upload fails.
     */
    private RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(10000).setSocketTimeout(180000).build();

    /**
     * Reads the SFTP host, port, user, password and certificate file name from the bank parameters
     * and returns an open SFTP channel, or null when connecting fails. Callers must check for
     * null.
     */
    protected ChannelSftp getChannelSftp() {
        ChannelSftp channelSftp = null;
        EBContext context = EBContext.getContext();
        IParameter parameter = context.getParameter();
        String ftpIP = parameter.getBankParameter("upload_sftp_ip");
        String ftpPortStr = parameter.getBankParameter("upload_sftp_port");
        // IP and port are mandatory and fail fast with IllegalArgumentException; user, password
        // and certificate name may be empty.
        Preconditions.checkArgument(StringUtils.isNotEmpty(ftpIP), "sftp ip cannot be null");
        Preconditions.checkArgument(StringUtils.isNotEmpty(ftpPortStr), "sftp port cannot be null");
        String ftpCertPath = parameter.getBankParameter("upload_sftp_cert_path");
        String ftpUserName = parameter.getBankParameter("upload_sftp_user");
        String ftpPassword = parameter.getBankParameter("upload_sftp_cipher");
        // A non-numeric port throws NumberFormatException here, which the catch below does not
        // handle.
        int ftpPort = Integer.parseInt(ftpPortStr);
        try {
            // An empty certificate password is passed, so any key identity is added without a
            // passphrase.
            channelSftp = startConnect(ftpIP, ftpPort, ftpUserName, ftpPassword, ftpCertPath, "");
        } catch (JSchException | IOException e) {
            // Only JSch and IO errors are swallowed and logged; the method then returns the
            // still-null channel.
            logger.error("sftp连接异常", e);
        }
        return channelSftp;
    }

    /**
     * Builds a JSch session, optionally with a private-key identity, connects it, and opens an
     * sftp channel on it. The caller owns the returned channel and its session and must disconnect
     * them.
     */
    public ChannelSftp startConnect(String host, int port, String username, String ftpPassword, String ftpCertFileName, String ftpCertPassword) throws JSchException, IOException {
        JSch jsch = new JSch();

        logger.info("准备建立SFTP连接。");
        // Key login is attempted only when a certificate file name is configured and the
        // repository holds a certificate; otherwise the session relies on the password alone.
        if (!StringUtils.isEmpty(ftpCertFileName)) {
            String ftpCert = getFtpCert();
            if (StringUtils.isNotEmpty(ftpCert)) {
                File cert = FileCommonUtils.getFileByPath(getFtpCertPath(), ftpCertFileName);
                String ftpCertPath = getFtpCertPath() + File.separator + ftpCertFileName;
                File certFile = new File(getFtpCertPath() + File.separator, FilenameUtils.getName(ftpCertFileName));

                // The decrypted key is written to disk only when no file is already there, so an
                // existing file at that path is reused as is and not overwritten.
                if (!cert.exists()) {
                    logger.info("证书不存在，开始保存到对应目录:" + ftpCertPath);
                    FileUtils.write(certFile, ftpCert, StandardCharsets.UTF_8);
                    File fileByPath = FileCommonUtils.getFileByPath(ftpCertPath);
                    if (fileByPath.exists()) {
                        logger.info("证书保存成功");
                    }
                }

                // JSch loads the key from the file path, so the file must exist before addIdentity
                // runs.
                if (StringUtils.isEmpty(ftpCertPassword)) {
                    jsch.addIdentity(ftpCertPath);
                } else {
                    jsch.addIdentity(ftpCertPath, ftpCertPassword);
                }
            }
        }
        // The server must already be listed in this known_hosts file; otherwise connect throws JSchException.
        jsch.setKnownHosts(System.getProperty("user.home") + File.separator + ".ssh" + File.separator + "known_hosts");
        Session session = jsch.getSession(username, host, port);
        session.setConfig("StrictHostKeyChecking", "yes");
        session.setTimeout(600000);    //10分钟session连接超时断开
        // With no password and no identity, connect will fail authentication.
        if (!StringUtils.isEmpty(ftpPassword)) {
            session.setPassword(ftpPassword);
        }
        // Waits at most 30 s (30000 ms) for the SSH handshake and authentication.
        session.connect(30000);
        Channel channel;
        try {
            channel = session.openChannel("sftp");
            channel.connect();
        } catch (JSchException | RuntimeException e) {
            session.disconnect();
            throw e;
        }
        ChannelSftp sftp = (ChannelSftp) channel;
        logger.info("Connected to " + host + ".");
        return sftp;
    }

    /**
     * Looks up the certificate stored under key "ftp_cert_path" for the current bank login and
     * customer, decrypts its content and returns it as text, or null when none is stored.
     */
    private String getFtpCert() {
        UserCertRepository userCertRepository = SpringContextUtil.getBean(UserCertRepository.class);
        CertInfo certInfo = userCertRepository.findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID("ftp_cert_path", RequestContextUtils.getRequestContext().getBankLoginID(), RequestContextUtils.getRequestContext().getCustomID());
        if (certInfo == null) {
            //没有ftp证书时不使用证书登录
            return null;
        }
        CipherInfo cipherInfo = this.getCipherInfo(certInfo.getFileContent());
        // Decryption depends on the customer ID, the cipher version and the certificate ID, so all
        // three must match what was used when the certificate was stored.
        byte[] fileContent = DesUtil.decryptProxyCert(cipherInfo.getFileBytes(), certInfo.getCustomID(), cipherInfo.getCipherVersion(), certInfo.getCertID());
        return getKey(fileContent);
    }

    /**
     * Splits the stored cipher text into version and data, then Base64-decodes the data into the
     * file bytes.
     */
    private CipherInfo getCipherInfo(String data) {
        AESCipherSecurity security = SpringContextUtil.getBean(AESCipherSecurity.class);

        CipherInfo cipherInfo = security.getCipherInfo(data);

        // Version 0 uses the JDK decoder, which throws IllegalArgumentException on characters
        // outside the Base64 alphabet; other versions use commons-codec, which skips such
        // characters.
        if (cipherInfo.getCipherVersion() == 0) {
            cipherInfo.setFileBytes(Base64.getDecoder().decode(cipherInfo.getCipherData()));
        } else {
            cipherInfo.setFileBytes(org.apache.commons.codec.binary.Base64.decodeBase64(cipherInfo.getCipherData()));
        }
        return cipherInfo;
    }

    private String getKey(byte[] fileContent) {
        return StringUtils.byteToString(fileContent);
    }

    /**
     * Returns <user.dir>/cert/<customID> and creates it if absent; for user.dir /app and customer
     * C1 this gives /app/cert/C1.
     */
    private String getFtpCertPath() {
        EBContext context = EBContext.getContext();
        String customID = context.getCustomID();
        String storageRootPath = System.getProperty("user.dir");
        checkAndCreatePath(storageRootPath + File.separator + "cert" + File.separator + customID);
        return storageRootPath + File.separator + "cert" + File.separator + customID;
    }

    /**
     * 使用sftp方式上传
     */
    protected boolean uploadToBankBySFTP(ChannelSftp channelSftp, String overseaAttachmentPath, String fileName, String uploadDirectory) {
        // The directory change must succeed before the put, so the file is stored under fileName
        // inside uploadDirectory. A missing directory raises SftpException and the method returns
        // false.
        try {
            channelSftp.cd(uploadDirectory);
            // The local file is read from overseaAttachmentPath/fileName; if it is missing,
            // FileNotFoundException is caught by the IOException branch below.
            try (FileInputStream fis = new FileInputStream(overseaAttachmentPath + File.separator + fileName)) {
                // Errors during the transfer itself are caught here so that they are logged as
                // upload errors, separately from failures of cd or of opening the file.
                try {
                    channelSftp.put(fis, fileName);
                    logger.info(String.format("上传文件%s成功!", fileName));
                } catch (Exception e) {
                    logger.error("上传文件出错", e);
                    return false;
                }
                // Returns true only when put completed. The channel is left connected for the
                // caller to reuse or close.
                return true;
            }
        } catch (IOException e) {
            logger.error("找不到待上传文件" + overseaAttachmentPath, e);
            return false;
        } catch (SftpException e) {
            logger.error("SFTP上传异常。", e);
            return false;
        }


    }

    /**
     * 把附件下载到容器中，做上传银行的准备
     */
    protected void prepareAttachment(List<PayAttachment> attachments) {
        // The open API switch is read once and applies to every attachment in the list.
        boolean isUseOpenApi = OpenApiUtil.isUseOpenApi();
        attachments.forEach(payAttachment -> {
            String fileName = payAttachment.getFileName();
            String overseaAttachmentPath = getOverseaAttachmentPath(payAttachment.getBankVersionID());
            File file = FileCommonUtils.getFileByPath(overseaAttachmentPath, fileName);
            // Files already in the staging directory are reused and not downloaded again, so a
            // stale file with the same name is uploaded as is.
            if (!file.exists()) {
                //file service 服务调用需先下载附件到本地容器
                downloadFileFromFileServer(payAttachment, isUseOpenApi);
            }
        });
    }

    /**
     * 附件暂存地址
     */
    protected String getOverseaAttachmentPath(String bankVersionID) {
        // Gives /oversea/<customID>/<bankVersionID>/attachment; for customer C1 and version V2
        // this is /oversea/C1/V2/attachment, created on demand.
        return getPath(getStorageRootPath(), "attachment", bankVersionID);
    }

    /**
     * The root is absolute (a leading separator), not relative to the working directory, and is
     * created if absent.
     */
    private String getStorageRootPath() {
        EBContext context = EBContext.getContext();
        String customID = context.getCustomID();
        checkAndCreatePath(File.separator + "oversea" + File.separator + customID);
        return File.separator + "oversea" + File.separator + customID;
    }

    private String getPath(String rootPath, String path, String bankVersionID) {
        StringBuilder sb = new StringBuilder();
        // Order is root, then bank version, then the sub-folder name, so each bank version gets
        // its own attachment folder.
        sb.append(rootPath).append(File.separator).append(bankVersionID).append(File.separator).append(path);
        String fixedPath = sb.toString();
        checkAndCreatePath(fixedPath);
        return fixedPath;
    }

    /**
     * Creates the directory and any parents when absent. mkdirs reports failure by returning
     * false, so only exceptions it throws, such as a SecurityException, become a service exception
     * here.
     */
    private void checkAndCreatePath(final String path) {
        File file = FileCommonUtils.getFileByPath(path);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("创建路径: %s发生异常。", "AbstractAttachmentImpl_10", "ebg-aqap-business", new Object[0]), path), e);
            }
        }
    }

    /**
     * 用http方式上传附件
     * (方法重载，传入本地文件路径)
     *
     * @param requestUrl           http地址
     * @param localFilePath        本地文件路径
     * @param fileName             文件名
     * @param binaryBodyName       参数名称 一般为files
     * @param notFileNameBodyParam 不是文件附件的其他参数
     * @return 银行响应报文
     */
    protected String uploadToBankByHttp(String requestUrl, String localFilePath,
                                        String fileName,
                                        String binaryBodyName, Map<String, String> notFileNameBodyParam) {
        // Each call builds and closes its own client. Any failure, including the non-200 service
        // exception raised below, is logged and rethrown as a service exception carrying the cause
        // message.
        try (CloseableHttpClient httpClient = HttpClients.custom().setDefaultRequestConfig(requestConfig).build()) {
            return httpClientUpload(requestUrl, httpClient, localFilePath, fileName, binaryBodyName, notFileNameBodyParam);
        } catch (Exception e) {
            logger.error("上传文件异常：{}", e.getMessage());
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("上传文件异常：%s。", "AbstractAttachmentImpl_4", "ebg-aqap-business", new Object[0]), e.getMessage()), e);
        }
    }

    /**
     * 用http方式上传附件
     * (方法重载，传入文件字节)
     *
     * @param requestUrl           http地址
     * @param fileByte             文件内容
     * @param fileName             文件名
     * @param binaryBodyName       参数名称 一般为files
     * @param notFileNameBodyParam 不是文件附件的其他参数
     * @return 银行响应报文
     */
    protected String uploadToBankByHttp(String requestUrl, byte[] fileByte,
                                        String fileName,
                                        String binaryBodyName, Map<String, String> notFileNameBodyParam) {
        // Same as the path overload, but the file content is sent from memory.
        try (CloseableHttpClient httpClient = HttpClients.custom().setDefaultRequestConfig(requestConfig).build()) {
            return httpClientUpload(requestUrl, httpClient, fileByte, fileName, binaryBodyName, notFileNameBodyParam);
        } catch (Exception e) {
            logger.error("上传文件异常：{}", e.getMessage());
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("上传文件异常：%s。", "AbstractAttachmentImpl_4", "ebg-aqap-business", new Object[0]), e.getMessage()), e);
        }
    }

    /**
     * 用https方式上传附件
     * (方法重载，传入本地文件路径)
     *
     * @param requestUrl           http地址
     * @param localFilePath        本地文件路径
     * @param fileName             文件名
     * @param binaryBodyName       参数名称 一般为files
     * @param notFileNameBodyParam 不是文件附件的其他参数
     * @return 银行响应报文
     */
    protected String uploadToBankByHttps(String requestUrl, String localFilePath,
                                         String fileName,
                                         String binaryBodyName, Map<String, String> notFileNameBodyParam) {
        try {
            // Uses HttpClient's default SSL factory, which validates the server against the JVM's
            // default trust store and checks the host name.
            SSLConnectionSocketFactory csf = SSLConnectionSocketFactory.getSocketFactory();
            try (CloseableHttpClient httpClient = HttpClients.custom().setSSLSocketFactory(csf).setDefaultRequestConfig(requestConfig).build()) {
                return httpClientUpload(requestUrl, httpClient, localFilePath, fileName, binaryBodyName, notFileNameBodyParam);
            }
        } catch (Exception e) {
            logger.error("上传文件异常：{}", e.getMessage());
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("上传文件异常：%s。", "AbstractAttachmentImpl_4", "ebg-aqap-business", new Object[0]), e.getMessage()), e);
        }
    }

    /**
     * 用https方式上传附件
     * (方法重载，传入文件字节)
     *
     * @param requestUrl           http地址
     * @param fileByte             文件内容
     * @param fileName             文件名
     * @param binaryBodyName       参数名称 一般为files
     * @param notFileNameBodyParam 不是文件附件的其他参数
     * @return 银行响应报文
     */
    protected String uploadToBankByHttps(String requestUrl, byte[] fileByte,
                                         String fileName,
                                         String binaryBodyName, Map<String, String> notFileNameBodyParam) {
        try {
            SSLConnectionSocketFactory csf = SSLConnectionSocketFactory.getSocketFactory();
            // The HTTPS variant for in-memory file bytes; error handling matches the other upload
            // methods.
            try (CloseableHttpClient httpClient = HttpClients.custom().setSSLSocketFactory(csf).setDefaultRequestConfig(requestConfig).build()) {
                return httpClientUpload(requestUrl, httpClient, fileByte, fileName, binaryBodyName, notFileNameBodyParam);
            }
        } catch (Exception e) {
            logger.error("上传文件异常：{}", e.getMessage());
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("上传文件异常：%s。", "AbstractAttachmentImpl_4", "ebg-aqap-business", new Object[0]), e.getMessage()), e);
        }
    }

    /**
     * Builds a multipart POST with one binary part named binaryBodyName and one text part per map
     * entry, and returns the body only for HTTP 200.
     */
    private String httpClientUpload(String requestUrl, CloseableHttpClient httpClient, byte[] fileByte, String fileName, String binaryBodyName, Map<String, String> notFileNameBodyParam) throws IOException {
        logger.info("文件上传请求地址：{}", requestUrl);
        HttpPost httpPost = new HttpPost(requestUrl);
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        // The file part carries fileName as its filename, which the bank sees as the uploaded
        // file's name.
        builder.addBinaryBody(binaryBodyName, fileByte, ContentType.MULTIPART_FORM_DATA, fileName);
        // Text parts declare UTF-8 so that non-ASCII values are encoded correctly.
        ContentType contentType = ContentType.create("multipart/form-data", StandardCharsets.UTF_8);
        // The extra-parameter map must not be null; pass an empty map when there are none.
        for (Map.Entry<String, String> entry : notFileNameBodyParam.entrySet()) {
            builder.addTextBody(entry.getKey(), entry.getValue(), contentType);
        }
        HttpEntity entity = builder.build();
        httpPost.setEntity(entity);

        HttpResponse response = httpClient.execute(httpPost);
        int statusCode = response.getStatusLine().getStatusCode();
        // Only 200 counts as success; for example a 201 or a 302 redirect raises a service
        // exception with the code.
        if (statusCode == 200) {
            HttpEntity responseEntity = response.getEntity();
            // With no charset in the response Content-Type, EntityUtils decodes the body as
            // ISO-8859-1.
            String responseStr = EntityUtils.toString(responseEntity);
            logger.info("上传文件响应报文：" + responseStr);
            return responseStr;
        } else {
            logger.error("上传文件返回非200状态码:" + statusCode);
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("上传文件异常，银行返回http状态码%s", "AbstractAttachmentImpl_3", "ebg-aqap-business", new Object[0]), statusCode));
        }
    }

    private String httpClientUpload(String requestUrl, CloseableHttpClient httpClient, String localFilePath, String fileName, String binaryBodyName, Map<String, String> notFileNameBodyParam) throws IOException {
        logger.info("文件上传请求地址：{}", requestUrl);
        HttpPost httpPost = new HttpPost(requestUrl);
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        // The file is resolved as localFilePath + separator + fileName and read only when the
        // request is sent, so a missing file fails at execute time.
        builder.addBinaryBody(binaryBodyName, FileUtils.getFile(localFilePath + File.separator + fileName), ContentType.MULTIPART_FORM_DATA, fileName);
        ContentType contentType = ContentType.create("multipart/form-data", StandardCharsets.UTF_8);
        for (Map.Entry<String, String> entry : notFileNameBodyParam.entrySet()) {
            builder.addTextBody(entry.getKey(), entry.getValue(), contentType);
        }
        HttpEntity entity = builder.build();
        httpPost.setEntity(entity);

        HttpResponse response = httpClient.execute(httpPost);
        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode == 200) {
            HttpEntity responseEntity = response.getEntity();
            String responseStr = EntityUtils.toString(responseEntity);
            logger.info("上传文件响应报文：" + responseStr);
            return responseStr;
        } else {
            logger.error("上传文件返回非200状态码:" + statusCode);
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("上传文件异常，银行返回http状态码%s", "AbstractAttachmentImpl_3", "ebg-aqap-business", new Object[0]), statusCode));
        }
    }

    /**
     * Saves one attachment into its staging directory, either through the open API or through the
     * attachment file service, and fails with a service exception when the download fails.
     */
    private void downloadFileFromFileServer(PayAttachment payAttachment, boolean isUseOpenApi) {
        String path = payAttachment.getFilePath();
        String fileName = payAttachment.getFileName();
        String overseaAttachmentPath = getOverseaAttachmentPath(payAttachment.getBankVersionID());

        if (isUseOpenApi) {
            try {
                String customID = EBContext.getContext().getCustomID();
                String appToken = getAppToken(customID);
                String accessToken = getAccessToken(customID, appToken);
                StringBuilder requestUrlBuilder = new StringBuilder();
                // The download URL is expected to already contain a query string, since the token
                // is appended with "&".
                requestUrlBuilder.append(payAttachment.getDownloadUrl());
                requestUrlBuilder.append("&access_token=");
                requestUrlBuilder.append(accessToken);
                // Only the URL without the token is logged.
                logger.info("openapi下载附件请求url：{}", payAttachment.getDownloadUrl());
                OpenApiUtil.download(requestUrlBuilder.toString(), fileName, overseaAttachmentPath);
                logger.info("openapi下载附件成功,文件保存路径:" + overseaAttachmentPath + File.separator + fileName);
            } catch (Throwable e) {
                logger.error("通过openapi下载附件异常", e);
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("通过openapi下载附件异常%s", "AbstractAttachmentImpl_5", "ebg-aqap-business", new Object[0]), e.getMessage()));
            }
        } else {
            FileService fs = FileServiceFactory.getAttachmentFileService();
            String orignalPath = path;
            // A path with no "." is treated as an encrypted path and resolved through the file
            // service.
            if (!path.contains(".")) {
                /*路径不包含.则认为是加密路径，需要转换获取真正的地址*/
                orignalPath = fs.getFileServiceExt().getRealPath(path);
                logger.info(String.format("附件路径%s是加密的，转换后获得原始路径：%s", path, orignalPath));
                // The file name becomes the part after the last "/" of the real path, for example
                // "doc.pdf" from "a/b/doc.pdf". It and the path are written back to the
                // attachment, so later upload steps see the resolved name.
                fileName = orignalPath.substring(orignalPath.lastIndexOf("/") + 1);
                payAttachment.setFilePath(orignalPath);
                payAttachment.setFileName(fileName);
            }

            try (
                    OutputStream out = new FileOutputStream(overseaAttachmentPath + File.separator + fileName);
            ) {
                fs.download(orignalPath, out, userAgent);
                logger.info("从文件服务器下载文件成功，文件路径" + overseaAttachmentPath + File.separator + fileName);
            } catch (Throwable e) {
                // Removes the partial file so that prepareAttachment's existence check does not
                // treat a failed download as already staged.
                FileUtils.deleteQuietly(new File(overseaAttachmentPath + File.separator + fileName));
                logger.error("从文件服务器下载文件异常", e);
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("从文件服务器通过微服务下载文件异常%s", "AbstractAttachmentImpl_6", "ebg-aqap-business", new Object[0]), e.getMessage()));
            }
        }
    }

    /**
     * Returns the app token cached under <customNo>_aqap_app_token, or requests a new one with the
     * configured app ID and secret and caches it for 60 minutes.
     */
    private String getAppToken(String customNo) {
        String appTokenKey = customNo + "_aqap_app_token";

        try {
            String appToken = CosmicCache.get(appTokenKey);
            if (!StringUtils.isEmpty(appToken)) {
                return appToken;
            }

            try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
                HttpPost httpPost = new HttpPost(OpenApiUtil.getAppTokenUrlFromCosmic());
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("appId", OpenApiUtil.getAppIdCangqiong());
                jsonObject.put("appSecuret", OpenApiUtil.getAppSecuretCangqiong());
                String accountId = OpenApiUtil.getCosmicAccountId();
                // The configured account ID takes precedence; otherwise the current request
                // context's account ID is sent.
                if (Objects.nonNull(accountId)) {
                    jsonObject.put("accountId", accountId);
                } else {
                    jsonObject.put("accountId", RequestContext.get().getAccountId());
                }
                StringEntity entity = new StringEntity(jsonObject.toString());
                entity.setContentEncoding("utf-8");
                entity.setContentType("application/json");
                httpPost.setEntity(entity);
                logger.info("发送请求获取AppToken：" + httpPost.getURI());
                HttpResponse response = httpClient.execute(httpPost);
                String result = EntityUtils.toString(response.getEntity());

                JSONObject responseJson = JSONObject.parseObject(result);
                // The token is read from the "data" object; a response without it, such as an
                // error payload, raises a service exception with the whole response.
                JSONObject data = (JSONObject) responseJson.get("data");
                if (null == data) {
                    throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("苍穹返回报文没data数据 %s。", "AbstractAttachmentImpl_2", "ebg-aqap-business", new Object[0]), responseJson));
                }
                appToken = data.get("app_token").toString();
                // putIfAbsent keeps a value another caller already cached, so the first token
                // stored wins until it expires.
                CosmicCache.putIfAbsentWithExpire(appTokenKey, appToken, 60, TimeUnit.MINUTES);
                if (StringUtils.isEmpty(appToken)) {
                    throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("获取apptoken-苍穹返回错误：%s。", "AbstractAttachmentImpl_1", "ebg-aqap-business", new Object[0]), result));
                }

            } catch (Exception e) {
                logger.error("获取apptoken-苍穹返回错误：{}", e.getMessage());
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("获取apptoken-苍穹返回错误：%s。", "AbstractAttachmentImpl_1", "ebg-aqap-business", new Object[0]), e.getMessage()), e);
            }
            return appToken;
        } catch (Exception e) {
            logger.error("获取apptoken异常：{}", e.getMessage());
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * 获取accessToken
     */
    private String getAccessToken(String customNo, String appToken) {
        if (StringUtils.isEmpty(appToken)) {
            getAppToken(customNo);
        }
        String accessTokenKey = customNo + "_aqap_access_token";
        try {
            String accessToken = CosmicCache.get(accessTokenKey);
            if (!StringUtils.isEmpty(accessToken)) {
                return accessToken;
            }
            try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
                HttpPost httpPost = new HttpPost(OpenApiUtil.getAccessTokenUrlCangqiong());
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user", OpenApiUtil.getUserCangqiong());
                // The access-token request is signed by the app token passed in, so the app token
                // must be valid at this point.
                jsonObject.put("apptoken", appToken);
                // 账套id入参
                String accountId = OpenApiUtil.getCosmicAccountId();
                if (Objects.nonNull(accountId)) {
                    jsonObject.put("accountId", accountId);
                } else {
                    jsonObject.put("accountId", RequestContext.get().getAccountId());
                }
                StringEntity entity = new StringEntity(jsonObject.toString());
                entity.setContentEncoding("utf-8");
                entity.setContentType("application/json");
                httpPost.setEntity(entity);
                logger.info("发送请求获取AccessToken：" + httpPost.getURI());
                HttpResponse response = httpClient.execute(httpPost);
                String result = EntityUtils.toString(response.getEntity());

                JSONObject responseJson = JSONObject.parseObject(result);
                JSONObject data = (JSONObject) responseJson.get("data");
                if (null == data) {
                    throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("苍穹返回报文没data数据 %s。", "AbstractAttachmentImpl_2", "ebg-aqap-business", new Object[0]), result));
                }
                accessToken = data.get("access_token").toString();
                // The access token expires from the cache after half the app token's 60-minute
                // lifetime.
                CosmicCache.putIfAbsentWithExpire(accessTokenKey, accessToken, 30 * 60, TimeUnit.SECONDS);
                if (StringUtils.isEmpty(accessToken)) {
                    throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("获取apptoken-苍穹返回错误：%s。", "AbstractAttachmentImpl_1", "ebg-aqap-business", new Object[0]), result));
                }
            } catch (Exception e) {
                logger.error("getAccessToken-苍穹返回错误：{}", e.getMessage());
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("获取apptoken-苍穹返回错误：%s。", "AbstractAttachmentImpl_1", "ebg-aqap-business", new Object[0]), e.getMessage()), e);
            }
            return accessToken;
        } catch (Exception e) {
            logger.error("获取accesstoken异常：{}", e.getMessage());
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * Subclasses build the bank request message for one attachment; the result is what
     * sendAndRecvMsg sends.
     */
    public abstract String pack(PayAttachment payAttachment);

    /**
     * Copies the state's ID, English name and Chinese name into status, status name and status
     * message, and stores the bank's raw status and message alongside them.
     */
    protected void setUploadStatus(PayAttachment payAttachment, AttachmentState attachmentState, String bankStatus, String bankMsg) {
        payAttachment.setStatus(attachmentState.getId());
        payAttachment.setStatusName(attachmentState.getEnName());
        payAttachment.setStatusMsg(attachmentState.getCnName());
        payAttachment.setBankStatus(bankStatus);
        payAttachment.setBankMsg(bankMsg);
    }

    /**
     * Applies the same state and bank status and message to every attachment in the list, for
     * example after a batch upload.
     */
    protected void setUploadStatus(List<PayAttachment> payAttachments, AttachmentState attachmentState, String bankStatus, String bankMsg) {
        payAttachments.forEach(payAttachment -> {
            payAttachment.setStatus(attachmentState.getId());
            payAttachment.setStatusName(attachmentState.getEnName());
            payAttachment.setStatusMsg(attachmentState.getCnName());
            payAttachment.setBankStatus(bankStatus);
            payAttachment.setBankMsg(bankMsg);
        });
    }

    /**
     * 发送报文给银行，并处理接收银行的响应报文
     */
    protected String sendAndRecvMsg(String rqstStr) {
        try {
            // The process flag moves from CONNECTION to CONNECTED to PARSE; the catch blocks use
            // it to tell whether the bank could already have received the request.
            EBContext.getContext().setProcessFlag(PROCESS_CONNECTION);
            ConnectionFactory factory = getConnectionFactory();

            IConnection conn = getConnection(factory);
            openConnection(conn);

            EBContext.getContext().setProcessFlag(PROCESS_CONNECTED);
            try (OutputStream os = getOutputStream(conn)) {
                send(os, rqstStr);
                // The output stream is closed before reading, and try-with-resources closes it
                // again later.
                closeOutputStreamQuietly(os);
                try (InputStream is = getInputStream(conn)) {
                    String rspStr = recv(is);
                    EBContext.getContext().setProcessFlag(PROCESS_PARSE);
                    closeInputStreamQuietly(is);
                    return rspStr;
                }
            } catch (Throwable t) {
                String errorMsg = ResManager.loadKDString("附件上传请求报文发送后出现异常。", "AbstractAttachmentImpl_9", "ebg-aqap-business", new Object[0]);
                throw EBExceiptionUtil.payUnknownException(errorMsg, t);
            }
        } catch (Exception e) {
            EBContext.getContext().setExceptionMsg(e);
            int processFlag = EBContext.getContext().getProcessFlag();
            // A runtime exception raised once connected or parsing, including the pay-unknown
            // exception above, is rethrown unchanged so that it is not reported as a definite
            // failure.
            if (e instanceof RuntimeException && (processFlag == PROCESS_CONNECTED || processFlag == PROCESS_PARSE)) {
                throw (RuntimeException) e;
            }
            String errorMsg = "";
            // Failures while connecting or packing are definite failures; any other flag gives a
            // pay-fail exception with an empty message.
            if (EBContext.getContext().getProcessFlag() == PROCESS_CONNECTION) {
                errorMsg = ResManager.loadKDString("创建附件上传连接时出现异常。", "AbstractAttachmentImpl_7", "ebg-aqap-business", new Object[0]);
            } else if (PROCESS_PACK == EBContext.getContext().getProcessFlag()) {
                errorMsg = ResManager.loadKDString("打包附件上传请求报文出现异常。", "AbstractAttachmentImpl_8", "ebg-aqap-business", new Object[0]);
            }
            throw EBExceiptionUtil.payFailException(errorMsg, e);
        }
    }

    /**
     * Subclasses read the bank response for one attachment and record the result on it, for
     * example through setUploadStatus.
     */
    public abstract void parse(PayAttachment payAttachment, String responseData);
}
