/*
 * Uploads files to and downloads files from an SFTP server, using connection settings read from
 * the bank parameters of the current EBContext. connect reads those settings and retries
 * startConnect, which may write a stored private key under a per-customer directory, adds it as a
 * JSch identity, enforces known_hosts checking and opens an sftp channel. downloadAllFiles expands
 * the date placeholder in the download path with parseFormat, lists the remote directory, drops
 * directory entries and passes the rest to downloadBatchFiles. The key text comes from getFtpCert,
 * which loads the certificate record, Base64-decodes it through getCipherInfo and decrypts it with
 * DesUtil. The upload and batch-download paths disconnect both the channel and its session when
 * they finish, so a ChannelSftp handed to upload cannot be used again afterwards.
 */
package kd.ebg.aqap.proxy.oversea.utils;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.util.CollectionUtils;
import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.aqap.common.model.repository.UserCertRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.conf.IParameter;
import kd.ebg.egf.common.framework.security.manage.AESCipherSecurity;
import kd.ebg.egf.common.framework.security.manage.CipherInfo;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.DesUtil;
import kd.ebg.egf.common.utils.file.FileCommonUtils;
import kd.ebg.egf.common.utils.string.StringUtils;

public class OverseaSFTPUtils {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(OverseaSFTPUtils.class);

    /**
     * Lazily creates the single shared instance; synchronized so that two threads calling this at
     * the same moment cannot each create one.
     */
    public static synchronized OverseaSFTPUtils getInstance() {
        if(instance == null) {
            instance = new OverseaSFTPUtils();
        }
        return instance;
    }

    private static OverseaSFTPUtils instance = null;

    private OverseaSFTPUtils() {
    }


    /**
     * 上传文件
     * @param uploadFilePath  上传的源文件
     */
    public boolean upload(String uploadFilePath, ChannelSftp sftp) {
        // Resolves the path to a File and delegates; the caller supplies an already connected
        // channel, which the upload closes.
        return upload(FileCommonUtils.getFileByPath(uploadFilePath),sftp);
    }


    /**
     * 上传文件
     * @param uploadFile  上传的源文件
     */
    public boolean upload(File uploadFile, ChannelSftp sftp) {
        // The remote directory is the bank parameter ftp_upload_path, used as is; unlike the
        // download path it is not passed through parseFormat. Any exception here, such as a
        // missing context or parameter, is logged and reported as false.
        try {
            EBContext context = EBContext.getContext();
            IParameter parameter = context.getParameter();
            String ftpPath = parameter.getBankParameter("ftp_upload_path");
            return upload(ftpPath, uploadFile,sftp);
        } catch (Exception e) {
            logger.error("SFTP上传文件失败。",e);
            return false;
        }
    }

    /**
     * Failures are logged rather than thrown, so the caller cannot tell a failed download from an
     * empty directory. ignoreFile is a file-name prefix to skip, and desFileDir is the local
     * target directory.
     */
    public void downloadAllFiles(String desFileDir, String ignoreFile){
        ChannelSftp sftp = null;
        try {
            EBContext context = EBContext.getContext();
            IParameter parameter = context.getParameter();
            String ftpPath = parameter.getBankParameter("ftp_download_path");
            ftpPath = parseFormat(ftpPath);
            sftp = connect();
            logger.info("建立SFTP连接成功。");
            // ls returns a Vector of LsEntry objects for the remote path.
            Vector allFiles = sftp.ls(ftpPath);
            Iterator iterator = allFiles.iterator();
            while (iterator.hasNext()){
                ChannelSftp.LsEntry downloadFile = (ChannelSftp.LsEntry) iterator.next();
                boolean dir = downloadFile.getAttrs().isDir();
                if (dir){
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // walking the Vector, and the count logged next covers only the non-directory
                    // entries left.
                    iterator.remove();
                }
            }
            logger.info("SFTP路径为："+ ftpPath+"，获取到文件数："+allFiles.size());
            downloadBatchFiles(ftpPath, allFiles, desFileDir, sftp,ignoreFile);
        } catch (SftpException e) {
            logger.error("获取待下载文件列表失败。", e);
        } catch (Exception e) {
            logger.error("SFTP下载文件失败。", e);
        } finally {
            logger.info("释放SFTP连接开始。");
            try {
                if(sftp != null) {
                    Session session = sftp.getSession();
                    sftp.disconnect();
                    if(session != null) {
                        session.disconnect();
                    }
                }
            } catch (JSchException e){
                logger.error("释放SFTP连接异常",e);
            }
            logger.info("释放SFTP连接成功。");
        }
    }

    /**
     * Key authentication is set up only when a certificate file name is given and a stored key is
     * found; otherwise the session relies on the password alone. connect passes the ftp_cert_path
     * parameter here as the file name inside the per-customer cert directory.
     */
    public ChannelSftp startConnect(String host, int port, String username, String ftpPassword, String ftpCertFileName, String ftpCertPassword) throws JSchException {
        JSch jsch = new JSch();
        Session session;
        logger.info("准备建立SFTP连接。");
        if (!StringUtils.isEmpty(ftpCertFileName)){
            String ftpCert = getFtpCert();
            if (StringUtils.isNotEmpty(ftpCert)){
                File cert = FileCommonUtils.getFileByPath(getFtpCertPath(),ftpCertFileName);
                String ftpCertPath = getFtpCertPath() + File.separator + ftpCertFileName;
                // The key is written to disk when the file is missing or its content differs from
                // the stored certificate.
                if (!cert.exists() || certChanged(cert, ftpCert)){
                    logger.info("证书不存在，开始保存到对应目录:"+ftpCertPath);
                    FileContentWriterUtil.writeUTF8FileContent(ftpCertPath, ftpCert);
                    File fileByPath = FileCommonUtils.getFileByPath(ftpCertPath);
                    if (fileByPath.exists()){
                        logger.info("证书保存成功");
                    }
                }
                if (StringUtils.isEmpty(ftpCertPassword)){
                    // With no passphrase the key file must be unencrypted.
                    jsch.addIdentity(ftpCertPath);
                }else {
                    jsch.addIdentity(ftpCertPath,ftpCertPassword);
                }
            }
        }
        // Because StrictHostKeyChecking is yes, the server's host key must already be in the
        // known_hosts file of the user running the process; an unknown or changed key makes
        // session.connect throw JSchException.
        jsch.setKnownHosts(System.getProperty("user.home") + File.separator + ".ssh" + File.separator + "known_hosts");
        session = jsch.getSession(username, host, port);
        session.setConfig("StrictHostKeyChecking", "yes");
        // 2*60*1000 = 120000 ms socket timeout for reads on the open session, separate from the
        // 10000 ms limit on establishing the connection below.
        session.setTimeout(2*60*1000);
        if (!StringUtils.isEmpty(ftpPassword)){
            session.setPassword(ftpPassword);
        }
        session.connect(10000);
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
     * 连接SFTP服务器，失败时按间隔重试
     */
    public ChannelSftp connect() throws JSchException{
        EBContext context = EBContext.getContext();
        IParameter parameter = context.getParameter();
        String ftpIP = parameter.getBankParameter("ip");
        String ftpPortStr = parameter.getBankParameter("exchangePort");
        String ftpCertPath = parameter.getBankParameter("ftp_cert_path");
        String ftpUserName = parameter.getBankParameter("ftp_user_name");
        String ftpPassword = parameter.getBankParameter("ftp_password");
        String ftpCertPassword = parameter.getBankParameter("ftp_cert_password");
        // A missing or non-numeric exchangePort throws NumberFormatException here; it is not a
        // JSchException, so no retry happens.
        int ftpPort = Integer.parseInt(ftpPortStr);

        int count = 0;
        int timeoutCount = 3;
        int time = 5;
        // With count starting at 0 and timeoutCount 3, attempts 1 to 3 each fail and are followed
        // by a 5 s wait; the fourth failure raises count to 4, which exceeds 3, so its exception
        // is rethrown. That makes four attempts and 15 s of waiting, plus connect timeouts.
        while (count <= timeoutCount) {
            try {
                return startConnect(ftpIP, ftpPort, ftpUserName, ftpPassword, ftpCertPath, ftpCertPassword);
            } catch (JSchException e) {
                if (++count <= timeoutCount){
                    logger.error("SFTP建立连接出错",e);
                    try {
                        Thread.sleep(time * 1000);
                    } catch (InterruptedException ie) {
                        logger.error(ie.getMessage());
                    }
                    logger.error("准备第" + (count) + "次重连");
                }else {
                    logger.info("SFTP重连已超出最大次数");
                    throw e;
                }
            }
        }
        return null;
    }


    /**
     * put writes the stream under the local file's name in the directory that cd selected; JSch's
     * default put mode overwrites an existing remote file.
     */
    private boolean upload(String directory, File uploadFile, ChannelSftp sftp) {
        if (!uploadFile.exists()) {
            logger.error("上传文件失败，待上传文件[" + uploadFile.getAbsolutePath() + "]不存在");
            return false;
        } else {
            FileInputStream fis = null;
            boolean uploaded;
            try {
                sftp.cd(directory);
                fis = new FileInputStream(uploadFile);
                try {
                    sftp.put(fis, uploadFile.getName());
                    logger.info("上传文件成功!");
                    // uploaded is assigned only on this path; every failing path returns false
                    // before reaching the final return.
                    uploaded = true;
                } catch (Exception e) {
                    logger.error("上传文件出错",e);
                    return false;
                }
            } catch (FileNotFoundException e) {
                logger.error("找不到待上传文件" + uploadFile.getAbsolutePath(), e);
                return false;
            } catch (SftpException e) {
                logger.error("SFTP连接异常。", e);
                return false;
            } finally {
                try {
                    sftp.disconnect();
                    clear(sftp.getSession());
                    if (fis != null) {
                        fis.close();
                    }
                }catch (JSchException | IOException e){
                    logger.error("关闭SFTP连接出错",e);
                }
            }
            return uploaded;
        }
    }

    /**
     * Each entry is fetched into saveFilePath under its remote name, and a failure on one file is
     * logged without stopping the rest. The channel and session are disconnected after the loop,
     * including when cd fails.
     */
    private void downloadBatchFiles(String directory, Vector downloadFiles, String saveFilePath, ChannelSftp sftp, String ignoreFilePrefix) {
        if (downloadFiles == null || downloadFiles.isEmpty()) {
            return;
        }
        File saveFile = FileCommonUtils.getFileByPath(saveFilePath);
        // A path that does not exist is never a directory, so in effect mkdirs runs whenever the
        // path is missing.
        if (!saveFile.exists() && !saveFile.isDirectory()) {
            saveFile.mkdirs();
        }
        String is_need_delete_file = null;
        Map<String, String> runningParams = EBContext.getContext().getRunningParams();
        if (!CollectionUtils.isEmpty(runningParams)) {
        is_need_delete_file = EBContext.getContext().getRunningParams().get("is_need_delete_file");
        }
        // Boolean.parseBoolean returns false for null or any text other than "true" in any case,
        // so remote files are deleted only when the running parameter is explicitly true.
        boolean need_delete_file = Boolean.parseBoolean(is_need_delete_file);
        try {
            logger.info("切换到Sftp目录：" + directory);
            sftp.cd(directory);
            int length = downloadFiles.size();
            for (int i = 0; i < length; i++) {
                ChannelSftp.LsEntry downloadFile =  (ChannelSftp.LsEntry) downloadFiles.get(i);
                String downloadFileName = downloadFile.getFilename();
                // 下载文件时排除忽略文件
                if (".".equalsIgnoreCase(downloadFileName) || "..".equalsIgnoreCase(downloadFileName)
                        || (StringUtils.isNotEmpty(ignoreFilePrefix) && downloadFileName.startsWith(ignoreFilePrefix))) {
                    continue;
                }
                try {
                    sftp.get(downloadFileName, saveFilePath);
                    logger.info("下载文件" + downloadFileName + "到" + saveFilePath + "成功");
                    if (need_delete_file) {
                        try {
                            // Deletion uses the directory joined with "/" and the name; a failed
                            // delete is logged and the file still counts as downloaded.
                            sftp.rm(directory + "/" + downloadFileName);
                            logger.info("下载文件完成后删除sftp上对应文件成功");
                        } catch (SftpException e) {
                            logger.error("删除sftp上文件：" + downloadFileName + "失败,忽略此步", e);
                        }
                    }
                } catch (SftpException e) {
                    logger.error("下载文件" + downloadFileName + "失败:{}",e.getMessage());
                }
            }
        } catch (SftpException e) {
            logger.error("切换到Sftp目录异常", e.getMessage());
        }
        try {
            sftp.disconnect();
            clear(sftp.getSession());
        }catch (JSchException e){
            logger.error("关闭SFTP连接出错",e);
        }

    }

    private static boolean certChanged(File cert, String ftpCert) {
        try {
            // The whole file is read as UTF-8 and compared with the stored key text, so any
            // difference, including trailing whitespace, counts as a change.
            return !ftpCert.equals(new String(Files.readAllBytes(cert.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            // An unreadable file counts as changed so that startConnect rewrites it.
            return true;
        }
    }

    private void clear(Session session){
        // Only a session that is still connected is disconnected, so calling this twice or with
        // null does nothing.
        if (session != null && session.isConnected()){
            session.disconnect();
        }
    }

    /**
     * Looks up the certificate stored under the config ID "ftp_cert_path" for the bank login and
     * custom ID of the current request context. A null return makes startConnect skip key
     * authentication.
     */
    public static String getFtpCert(){
        UserCertRepository userCertRepository = SpringContextUtil.getBean(UserCertRepository.class);
        CertInfo certInfo = userCertRepository.findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID("ftp_cert_path", RequestContextUtils.getRequestContext().getBankLoginID(),RequestContextUtils.getRequestContext().getCustomID());
        if (certInfo == null){
            return null;
        }
        CipherInfo cipherInfo = getCipherInfo(certInfo.getFileContent());
        // Decryption is keyed by the record's custom ID, the cipher version and the certificate
        // ID.
        byte[] fileContent = DesUtil.decryptProxyCert(cipherInfo.getFileBytes(), certInfo.getCustomID(), cipherInfo.getCipherVersion(), certInfo.getCertID());
        return getKey(fileContent);
    }

    /**
     * Version 0 data is decoded with the strict java.util decoder, which rejects characters
     * outside the Base64 alphabet; other versions use commons-codec, which skips such characters,
     * for example line breaks.
     */
    private static CipherInfo getCipherInfo(String data) {
        AESCipherSecurity security = SpringContextUtil.getBean(AESCipherSecurity.class);
        CipherInfo cipherInfo = security.getCipherInfo(data);
        if (cipherInfo.getCipherVersion() == 0) {
            cipherInfo.setFileBytes(Base64.getDecoder().decode(cipherInfo.getCipherData()));
        } else {
            cipherInfo.setFileBytes(org.apache.commons.codec.binary.Base64.decodeBase64(cipherInfo.getCipherData()));
        }

        return cipherInfo;
    }

    private static String getKey(byte[] fileContent) {
        return StringUtils.byteToString(fileContent);
    }

    /**
     * Returns user.dir/cert/customID, creating it if missing; startConnect calls this twice, and
     * each call repeats the check.
     */
    private String getFtpCertPath() {
        EBContext context = EBContext.getContext();
        String customID = context.getCustomID();
        String storageRootPath = System.getProperty("user.dir");
        checkAndCreatePath(storageRootPath + File.separator + "cert" + File.separator + customID);
        return storageRootPath + File.separator + "cert" + File.separator + customID;
    }

    private void checkAndCreatePath(String path) {
        File file = FileCommonUtils.getFileByPath(path);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                // Only an exception thrown by mkdirs is turned into a service exception carrying
                // the path.
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("创建路径: %s发生异常。", "OverseaSFTPUtils_2", "ebg-aqap-proxy" ,new Object[0]), path),e);
            }
        }
    }

    /**
     * Returns the names of the non-directory entries that ls reports for the given path; a null
     * listing gives an empty list.
     */
    public static List<String> lsFile(ChannelSftp sftp, String file) throws Exception {
        List<String> list = new ArrayList<>(10);
        Vector vv = sftp.ls(file);
        if (vv != null) {
            for (int ii = 0; ii < vv.size(); ii++) {
                Object obj = vv.elementAt(ii);
                if (obj instanceof ChannelSftp.LsEntry) {
                    ChannelSftp.LsEntry entry = (ChannelSftp.LsEntry) obj;
                    if (!entry.getAttrs().isDir()) {
                        list.add(entry.getFilename());
                    }
                }
            }
        }
        return list;
    }

    /**
     * Only the first "${" and the first "}" are used. For "/out/${d'yyyyMMdd'}/x", the content
     * d'yyyyMMdd' becomes today's date in yyyyMMdd form, giving "/out/" plus that date plus "/x".
     * Content without a d' or dt' marker is kept without its braces, so "${abc}" becomes "abc".
     */
    public String parseFormat(String ftpPath) {
        int index =  ftpPath.indexOf("${");
        int index2 =  ftpPath.indexOf("}");
        if (index == -1||index2 == -1){
            return ftpPath;
        }
        // If "}" comes before "${", substring throws; the catch below logs it and returns the path
        // unchanged.
        String head = ftpPath.substring(0, index);
        String content = ftpPath.substring(index + 2, index2);
        String tail = ftpPath.substring(index2 + 1);
        try {
            // d' formats with LocalDate, so time fields are not allowed in its pattern. The
            // pattern runs up to the last quote in the content. d' is not looked for when the
            // content holds dt', whose pattern may end in d' (as in dt'yyyyMMdd').
            int dIndex = content.indexOf("dt'") == -1 ? content.indexOf("d'") : -1;
            if (dIndex != -1){
                String dHead = content.substring(0, dIndex);
                String dContent = content.substring(dIndex + 2);
                int dIndex2 = dContent.lastIndexOf("'");
                if (dIndex2 == -1){
                    logger.info("动态解析内容不符合规则：{}。", ftpPath);
                    return ftpPath;
                }
                // Text after the last quote in the content is kept unformatted after the date.
                String dTail = dContent.substring(dIndex2 + 1);
                dContent = dContent.substring(0, dIndex2);
                // A pattern letter LocalDate cannot supply, such as HH, throws here, and the catch
                // returns the original path.
                dContent = LocalDate.now().format(DateTimeFormatter.ofPattern(dContent));
                content = dHead + dContent +dTail;
            }
            // dt' formats with LocalDateTime.
            int dtIndex = content.indexOf("dt'");
            if (dtIndex != -1){
                String dHead = content.substring(0, dtIndex);
                String dContent = content.substring(dtIndex + 3);
                int dIndex2 = dContent.lastIndexOf("'");
                if (dIndex2 == -1){
                    logger.info("动态解析内容不符合规则：{}。", ftpPath);
                    return ftpPath;
                }
                String dTail = dContent.substring(dIndex2 + 1);
                dContent = dContent.substring(0, dIndex2);
                dContent = LocalDateTime.now().format(DateTimeFormatter.ofPattern(dContent));
                content = dHead + dContent +dTail;
            }
            // The path is rebuilt from the text before "${", the formatted content and the text
            // after "}".
            return head + content +tail;
        }catch (Exception e){
            logger.info("动态解析出现异常,返回原路径：{}。", ftpPath);
        }
        return ftpPath;
    }

}
