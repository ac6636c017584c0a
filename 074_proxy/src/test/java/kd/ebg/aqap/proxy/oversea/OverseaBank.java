package kd.ebg.aqap.proxy.oversea;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import bank.front.SftpBankServer;
import kd.bos.orm.EntityStore;
import kd.ebg.egf.common.context.EBContext;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;

/**
 * An oversea bank for a test: its SFTP server over a temporary folder, one bank login pointing at
 * it (user "bank"), this machine trusting its host key, local oversea files under the same
 * temporary folder, and the run context of the login.
 */
final class OverseaBank implements AutoCloseable {

    static final String VERSION = "TEST_H2H";
    static final String LOGIN = "TEST_H2H_01";
    static final String CUSTOMER = "C001";

    final Path dir;
    final Path remote;
    final SftpBankServer server;
    private final Map<String, String> savedProperties = new HashMap<>();
    private KeyPair clientKey;

    OverseaBank() throws IOException {
        EntityStore.clear();
        dir = Files.createTempDirectory("oversea-bank");
        remote = Files.createDirectories(dir.resolve("sftp"));
        Files.createDirectories(remote.resolve("upload"));
        Files.createDirectories(remote.resolve("download"));
        server = new SftpBankServer(remote, "bank", "secret");
        Path ssh = Files.createDirectories(dir.resolve("home").resolve(".ssh"));
        Files.write(ssh.resolve("known_hosts"), (server.knownHostsLine() + "\n").getBytes(StandardCharsets.UTF_8));
        property("user.home", dir.resolve("home").toString());
        property("user.dir", Files.createDirectories(dir.resolve("work")).toString());
        property("ebg.oversea.root", dir.resolve("local").toString());

        Map<String, Object> bank = new HashMap<>();
        bank.put("number", VERSION);
        bank.put("name", "Test H2H");
        bank.put("enable", "1");
        EntityStore.put("aqap_bank", bank);
        Map<String, Object> login = new HashMap<>();
        login.put("number", LOGIN);
        login.put("bank_version_id", VERSION);
        login.put("custom_id", CUSTOMER);
        login.put("enable", "1");
        EntityStore.put("aqap_bank_login", login);
        param("ip", "127.0.0.1");
        param("exchangePort", String.valueOf(server.getPort()));
        param("charset", "UTF-8");
        param("ftp_user_name", "bank");
        param("ftp_upload_path", "/upload");
        param("ftp_download_path", "/download");
    }

    private void property(String key, String value) {
        savedProperties.put(key, System.getProperty(key));
        System.setProperty(key, value);
    }

    OverseaBank param(String key, String value) {
        Map<String, Object> row = new HashMap<>();
        row.put("bank_login_id", LOGIN);
        row.put("bank_config_id", key);
        row.put("bank_config_value", value);
        EntityStore.put("aqap_bank_login_config", row);
        return this;
    }

    /** A bank login certificate (stored as plain Base64, cipher version 0). */
    OverseaBank cert(String bankConfigId, String content) {
        Map<String, Object> row = new HashMap<>();
        row.put("bank_config_id", bankConfigId);
        row.put("bank_login_id", LOGIN);
        row.put("bank_version_id", VERSION);
        row.put("custom_id", CUSTOMER);
        row.put("type", "2");
        row.put("file_name", bankConfigId);
        row.put("bank_config_value_tag", Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8)));
        EntityStore.put("aqap_bd_cert", row);
        return this;
    }

    /** The SFTP login key: stored under "ftp_cert_path" (PKCS#1 PEM) and authorized on the server. */
    OverseaBank sftpKey() throws NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        clientKey = generator.generateKeyPair();
        server.authorize(clientKey.getPublic());
        param("ftp_cert_path", "sftp_key.pem");
        try {
            byte[] pkcs1 = PrivateKeyInfo.getInstance(clientKey.getPrivate().getEncoded()).parsePrivateKey().toASN1Primitive().getEncoded();
            return cert("ftp_cert_path", "-----BEGIN RSA PRIVATE KEY-----\n"
                    + Base64.getMimeEncoder(64, new byte[]{'\n'}).encodeToString(pkcs1) + "\n-----END RSA PRIVATE KEY-----\n");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Installs the login's run context (after the parameters are set). */
    EBContext context() {
        EBContext context = EBContext.builder().customID(CUSTOMER).bankVersionID(VERSION).bankLoginID(LOGIN)
                .bizName("oversea").build();
        EBContext.setContext(context);
        EBContext.initParameter();
        return context;
    }

    Path remoteFile(String path, String content) throws IOException {
        Path file = remote.resolve(path);
        Files.createDirectories(file.getParent());
        return Files.write(file, content.getBytes(StandardCharsets.UTF_8));
    }

    String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    @Override
    public void close() throws IOException {
        EBContext.destroy();
        server.close();
        savedProperties.forEach((k, v) -> {
            if (v == null) {
                System.clearProperty(k);
            } else {
                System.setProperty(k, v);
            }
        });
        EntityStore.clear();
    }
}
