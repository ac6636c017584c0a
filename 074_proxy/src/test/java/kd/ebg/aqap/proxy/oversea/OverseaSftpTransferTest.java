/*
 * Checks the two SFTP clients against the fixture's bank server. OverseaSFTPUtils uploads with the
 * key the fixture stores and downloads while leaving the file on the server. SSHDSftpUtil logs in
 * with the ftp_password parameter and removes downloaded files when a running parameter asks it
 * to. Two negative cases show that a wrong password, or a known_hosts that lacks the server, makes
 * upload return false and write nothing. The four transfer tests set their parameters and call
 * context() before any client is used, and the last test covers the date placeholder in remote
 * paths.
 */
package kd.ebg.aqap.proxy.oversea;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.proxy.oversea.utils.OverseaSFTPUtils;
import kd.ebg.aqap.proxy.oversea.utils.SSHDSftpUtil;
import kd.ebg.egf.common.context.RequestContextUtils;

import org.junit.jupiter.api.Test;

class OverseaSftpTransferTest {

    @Test
    void jschUploadsAndDownloadsWithTheStoredKey() throws Exception {
        // The bank fixture is opened in try-with-resources, so it is closed even when an assertion
        // fails.
        try (OverseaBank bank = new OverseaBank()) {
            bank.sftpKey().context();
            Path pay = Files.write(bank.dir.resolve("PAY_001.xml"), "<pay/>".getBytes());
            OverseaSFTPUtils sftp = OverseaSFTPUtils.getInstance();

            // upload is given the session that connect() returns, and it reports true once the
            // file sits under the server's upload folder.
            assertTrue(sftp.upload(pay.toString(), sftp.connect()));
            assertEquals("<pay/>", bank.read(bank.remote.resolve("upload/PAY_001.xml")));

            bank.remoteFile("download/MT940_0101.txt", ":20:STMT");
            Path local = bank.dir.resolve("in");
            // Files under the server's download folder land in the local "in" folder, which this
            // test does not create first, unlike the sshd test.
            sftp.downloadAllFiles(local.toString(), "");
            assertEquals(":20:STMT", bank.read(local.resolve("MT940_0101.txt")));
            assertTrue(Files.exists(bank.remote.resolve("download/MT940_0101.txt")), "kept on the server");
        }
    }

    @Test
    void sshdUploadsAndDownloadsWithThePasswordAndDeletesWhenAsked() throws Exception {
        try (OverseaBank bank = new OverseaBank()) {
            bank.param("ftp_password", "secret").context();
            // is_need_delete_file is a running parameter rather than a bank parameter. With it set
            // to true, the sshd client removes each remote file after fetching it, as the last
            // assertion checks.
            RequestContextUtils.setRunningParam("is_need_delete_file", "true");
            Path pay = Files.write(bank.dir.resolve("PAY_002.xml"), "<pay2/>".getBytes());

            assertTrue(SSHDSftpUtil.getInstance().upload(pay.toString()));
            assertEquals("<pay2/>", bank.read(bank.remote.resolve("upload/PAY_002.xml")));

            bank.remoteFile("download/ACK_0101.xml", "<ack/>");
            Path local = bank.dir.resolve("in");
            Files.createDirectories(local);
            SSHDSftpUtil.getInstance().downloadAllFiles(local.toString());
            assertEquals("<ack/>", bank.read(local.resolve("ACK_0101.xml")));
            assertFalse(Files.exists(bank.remote.resolve("download/ACK_0101.xml")), "removed from the server");
        }
    }

    @Test
    void aWrongPasswordUploadsNothing() throws Exception {
        try (OverseaBank bank = new OverseaBank()) {
            bank.param("ftp_password", "wrong").context();
            Path pay = Files.write(bank.dir.resolve("PAY_003.xml"), "<pay3/>".getBytes());

            // A failed login shows up as a false return, not as an exception, and the file is
            // never written under upload.
            assertFalse(SSHDSftpUtil.getInstance().upload(pay.toString()));
            assertFalse(Files.exists(bank.remote.resolve("upload/PAY_003.xml")));
        }
    }

    @Test
    void aServerMissingFromKnownHostsGetsNothing() throws Exception {
        try (OverseaBank bank = new OverseaBank()) {
            bank.param("ftp_password", "secret").context();
            // The fixture's known_hosts is replaced with an empty file, so the server's host key
            // matches no entry and the upload must fail.
            Files.write(bank.dir.resolve("home/.ssh/known_hosts"), new byte[0]);
            Path pay = Files.write(bank.dir.resolve("PAY_004.xml"), "<pay4/>".getBytes());

            assertFalse(SSHDSftpUtil.getInstance().upload(pay.toString()));
            assertFalse(Files.exists(bank.remote.resolve("upload/PAY_004.xml")));
        }
    }

    @Test
    void theDownloadPathTakesTodaysDate() {
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        // The pattern yyyyMMdd always yields eight digits, so the expected path is /out/, then
        // today as eight digits, then /rec. A path without the placeholder comes back unchanged.
        assertEquals("/out/" + today + "/rec", OverseaSFTPUtils.getInstance().parseFormat("/out/${d'yyyyMMdd'}/rec"));
        assertEquals("/out/plain", OverseaSFTPUtils.getInstance().parseFormat("/out/plain"));
    }
}
