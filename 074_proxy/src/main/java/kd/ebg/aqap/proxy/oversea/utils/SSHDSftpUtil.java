/*
 * Moves files between a local directory and a bank's SFTP server using Apache MINA SSHD, with all
 * connection settings read from the current request's bank parameters. Each public transfer first
 * calls getSSHClient for a started client, then connect to open and authenticate a session, and
 * stops the client in a finally block once the transfer ends. The connect method authenticates
 * with a password, a private key or both. It writes the key text to a local file under the working
 * directory and rewrites that file only when its content changes. Downloads copy every plain file
 * in the remote download directory and can delete each one remotely afterwards, while uploads put
 * one local file into the remote upload directory.
 */
package kd.ebg.aqap.proxy.oversea.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import kd.bos.orm.util.CollectionUtils;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.conf.IParameter;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.future.ConnectFuture;
import org.apache.sshd.client.keyverifier.KnownHostsServerKeyVerifier;
import org.apache.sshd.client.keyverifier.RejectAllServerKeyVerifier;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.common.config.keys.FilePasswordProvider;
import org.apache.sshd.common.keyprovider.FileKeyPairProvider;
import org.apache.sshd.sftp.client.SftpClient;
import org.apache.sshd.sftp.client.SftpClientFactory;

public class SSHDSftpUtil {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(SSHDSftpUtil.class);

    private static SSHDSftpUtil instance = null;

    /**
     * Lazily creates the single shared instance, and the method is synchronized so that concurrent
     * first calls create only one. The instance has no fields, so every call reads its settings
     * afresh from EBContext.
     */
    public static synchronized SSHDSftpUtil getInstance(){
        if(instance==null){
            instance = new SSHDSftpUtil();
        }
        return instance;
    }

    private SSHDSftpUtil(){}

    /**
     * Failures that surface as IOException are logged and not rethrown, so the caller gets no
     * signal beyond the log.
     */
    public void  downloadAllFiles(String desFileDir) {
        String is_need_delete_file = null;
        Map<String, String> runningParams = EBContext.getContext().getRunningParams();
        if (!CollectionUtils.isEmpty(runningParams)) {
            is_need_delete_file = EBContext.getContext().getRunningParams().get("is_need_delete_file");
        }

        // Boolean.parseBoolean returns true only for "true" in any letter case, so a missing
        // parameter, null or "yes" all leave remote files in place.
        boolean need_delete_file = Boolean.parseBoolean(is_need_delete_file);
        String sftpDownloadPath = RequestContextUtils.getBankParameterValue("ftp_download_path");
        SshClient sshClient = getSSHClient();
        // The session is closed by try-with-resources before the finally block stops the client
        // that owns it.
        try (ClientSession session = connect(sshClient)){
            SftpClientFactory factory = SftpClientFactory.instance();
            int count = 0;
            try (SftpClient sftp = factory.createSftpClient(session)) {
                // The absolute, normalized local directory is the boundary that every target path
                // must stay inside.
                Path localDir = Paths.get(desFileDir + File.separator).toAbsolutePath().normalize();
                Iterable<SftpClient.DirEntry> dirEntries = sftp.readDir(sftpDownloadPath);
                for (SftpClient.DirEntry entry : dirEntries) {
                    boolean isDirectory = entry.getAttributes().isDirectory();
                    // Subdirectories are skipped, so the download does not recurse.
                    if(!isDirectory){
                        Path resolve = Paths.get(desFileDir + File.separator + entry.getFilename());
                        Path normalized = resolve.toAbsolutePath().normalize();
                        // A name such as "../x" normalizes to a path outside localDir, and "." or
                        // an empty name normalizes to localDir itself, so both cases are skipped
                        // instead of written.
                        if (!normalized.startsWith(localDir) || normalized.equals(localDir)) {
                            logger.error("sftp文件名不合法，跳过：" + entry.getFilename());
                            continue;
                        }
                        // entries only carry the bare file name, so read it from the listed directory
                        String remoteDir = sftpDownloadPath.endsWith("/") ? sftpDownloadPath : sftpDownloadPath + "/";
                        try (InputStream read = sftp.read(remoteDir + entry.getFilename(), SftpClient.OpenMode.Read)) {
                            // An existing local file with the same name is overwritten, and count
                            // is increased only after the copy finishes.
                            Files.copy(read, resolve, StandardCopyOption.REPLACE_EXISTING);
                            count++;
                        }
                        // Deletion runs only after the copy succeeded, because a failed read or
                        // copy throws out of the loop first. A failed delete is logged, and the
                        // remaining entries are still processed.
                        if(need_delete_file){
                            String path=sftpDownloadPath;
                            if(!path.endsWith("/")){
                                path=path+"/";
                            }
                            try {
                                sftp.remove(path+entry.getFilename());
                            } catch (Exception e) {
                                logger.error("删除sftp上文件："+entry.getFilename()+"失败,忽略此步",e);
                            }
                        }
                    }
                }
                logger.info("SFTP路径为："+sftpDownloadPath+"，成功下载到文件数："+count);
            }
        } catch (IOException e) {
            logger.error("从银行sftp下载文件异常", e);
        } finally {
            if(sshClient!=null){
                sshClient.stop();
            }
        }
    }

    /**
     * Returns true only when the file was put on the server. The client is stopped in every case.
     */
    public boolean upload(String uploadFilePath){
        SshClient sshClient = getSSHClient();
        try {
            return upload(uploadFilePath, sshClient);
        } finally {
            if(sshClient!=null){
                sshClient.stop();
            }
        }
    }

    private boolean upload(String uploadFilePath, SshClient sshClient) {
        try (ClientSession session = connect(sshClient)) {
            return upload(Paths.get(uploadFilePath), session);
        } catch (IOException e) {
            // Connection or authentication failures that surface as IOException end up here and
            // return false.
            logger.error("建立sftp连接异常", e);
            return false;
        }
    }

    private boolean upload(Path uploadFilePath, ClientSession session) {
        SftpClientFactory factory = SftpClientFactory.instance();
        try(SftpClient sftp = factory.createSftpClient(session);){
            EBContext context = EBContext.getContext();
            IParameter parameter = context.getParameter();
            String sftpUploadPath = parameter.getBankParameter("ftp_upload_path");
            // The remote name is the upload directory, a slash and the local file name. For
            // example, ftp_upload_path "/in" with local path "/data/a.xml" gives "/in/a.xml".
            sftp.put(uploadFilePath, sftpUploadPath + "/" + uploadFilePath.getFileName());
            logger.info("上传文件成功!");
            return true;
        }catch (Exception e) {
            // Any failure while opening the SFTP channel or during the put is logged and turned
            // into false.
            logger.error("上传文件出错", e);
            return false;
        }
    }

    /**
     * Returns a session that has already been authenticated. The exchangePort parameter must hold
     * an integer, because Integer.parseInt throws NumberFormatException otherwise.
     */
    public ClientSession connect(SshClient client) throws IOException {
        EBContext context = EBContext.getContext();
        IParameter parameter = context.getParameter();
        String sftpIP = parameter.getBankParameter("ip");
        String sftpPortStr = parameter.getBankParameter("exchangePort");
        String sftpCertPath = parameter.getBankParameter("ftp_cert_path");
        String sftpUserName = parameter.getBankParameter("ftp_user_name");
        String sftpPassword = parameter.getBankParameter("ftp_password");
        String sftpCertPassword = parameter.getBankParameter("ftp_cert_password");
        int sftpPort = Integer.parseInt(sftpPortStr);

        ConnectFuture connectFuture = client.connect(sftpUserName, sftpIP, sftpPort);
        // The call waits up to 5000 ms for the TCP and SSH handshake, and verify throws if that
        // time runs out or the connection fails.
        ClientSession session = connectFuture.verify(5000).getSession();
        // The password and key identities are optional and independent, so both can be registered
        // and authentication can try either one.
        if(StringUtils.isNotEmpty(sftpPassword)){
            session.addPasswordIdentity(sftpPassword);
        }
        if(StringUtils.isNotEmpty(sftpCertPath)){
            String ftpCert = OverseaSFTPUtils.getFtpCert();
            if (StringUtils.isNotEmpty(ftpCert)){
                // The key file lives at user.dir/cert/<customID>/<ftp_cert_path>, so each customer
                // keeps a separate copy.
                String parentPath = System.getProperty("user.dir") + File.separator+"cert"+ File.separator + context.getCustomID();
                Path path = Paths.get(parentPath);
                if(!Files.exists(path)){
                    Files.createDirectories(path);
                }
                Path certPath = Paths.get(parentPath + File.separator + sftpCertPath);
                // The file is rewritten only when it is missing or its UTF-8 content differs from
                // the current key text, so an unchanged key is not rewritten on every connect.
                if(!Files.exists(certPath) || !ftpCert.equals(new String(Files.readAllBytes(certPath), StandardCharsets.UTF_8))){
                    logger.info("证书不存在或已变更，开始保存证书内容到对应目录:"+certPath);
                    Files.deleteIfExists(certPath);
                    FileContentWriterUtil.writeUTF8FileContent(certPath.toString(),ftpCert);
                    if(Files.exists(certPath)){
                        logger.info("证书保存成功");
                    }
                }
                // The key pair is loaded from the cached file, and the passphrase is used only
                // when one is configured.
                FileKeyPairProvider fileKeyPairProvider = new FileKeyPairProvider(certPath);
                if(StringUtils.isNotEmpty(sftpCertPassword)){
                    fileKeyPairProvider.setPasswordFinder(FilePasswordProvider.of(sftpCertPassword));
                }
                session.setKeyIdentityProvider(fileKeyPairProvider);
            }
        }
        // This waits up to 5000 ms for authentication to finish and throws if it fails, so the
        // caller never receives an unauthenticated session.
        session.auth().verify(5000);
        return session;
    }

    public SshClient getSSHClient() {
        // The client is started before it is returned, and the caller must call stop on it.
        SshClient client = SshClient.setUpDefaultClient();
        // The server must already be listed in known_hosts, as for the JSch connections.
        client.setServerKeyVerifier(new KnownHostsServerKeyVerifier(RejectAllServerKeyVerifier.INSTANCE,
                Paths.get(System.getProperty("user.home"), ".ssh", "known_hosts")));
        client.start();
        return client;
    }
}
