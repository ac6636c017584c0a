// Stand-in for an oversea bank's SFTP server: an Apache SSHD SFTP server on loopback over a local folder.
package bank.front;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.PublicKey;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.sshd.common.config.keys.AuthorizedKeyEntry;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.config.keys.PublicKeyEntryResolver;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * Listens on 127.0.0.1 (a free port) and serves the folder as the SFTP root ("/" is the folder).
 * One user logs in with its password or with one of the authorized public keys. The host key is an
 * RSA key made at start; {@link #knownHostsLine()} is the line an SSH client's known_hosts needs
 * to trust it.
 */
public class SftpBankServer implements AutoCloseable {

    private final SshServer server;
    private final Path root;
    private final List<PublicKey> authorizedKeys = new CopyOnWriteArrayList<>();
    private final PublicKey hostKey;

    public SftpBankServer(Path root, String user, String password) throws IOException {
        this.root = root.toAbsolutePath();
        SimpleGeneratorHostKeyProvider hostKeys = new SimpleGeneratorHostKeyProvider();
        hostKeys.setAlgorithm(KeyUtils.RSA_ALGORITHM);
        hostKeys.setKeySize(2048);
        Iterable<KeyPair> pairs = hostKeys.loadKeys(null);
        this.hostKey = pairs.iterator().next().getPublic();
        server = SshServer.setUpDefaultServer();
        server.setHost(InetAddress.getLoopbackAddress().getHostAddress());
        server.setPort(0);
        server.setKeyPairProvider(hostKeys);
        server.setPasswordAuthenticator((u, p, session) -> user.equals(u) && password != null && password.equals(p));
        server.setPublickeyAuthenticator((u, key, session) -> user.equals(u)
                && authorizedKeys.stream().anyMatch(k -> KeyUtils.compareKeys(k, key)));
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        server.setFileSystemFactory(new VirtualFileSystemFactory(this.root));
        server.start();
    }

    /** Lets the user log in with the key of this OpenSSH public key line ("ssh-rsa AAAA..."). */
    public SftpBankServer authorize(String publicKeyLine) throws IOException {
        try {
            AuthorizedKeyEntry entry = AuthorizedKeyEntry.parseAuthorizedKeyEntry(publicKeyLine.trim());
            authorizedKeys.add(entry.resolvePublicKey(null, PublicKeyEntryResolver.FAILING));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        return this;
    }

    /** Lets the user log in with this key. */
    public SftpBankServer authorize(PublicKey key) {
        authorizedKeys.add(key);
        return this;
    }

    public int getPort() {
        return server.getPort();
    }

    public Path getRoot() {
        return root;
    }

    /** The known_hosts line for this server: "[127.0.0.1]:port ssh-rsa AAAA...". */
    public String knownHostsLine() {
        return "[" + server.getHost() + "]:" + getPort() + " " + PublicKeyEntry.toString(hostKey);
    }

    @Override
    public void close() throws IOException {
        server.stop(true);
    }
}
