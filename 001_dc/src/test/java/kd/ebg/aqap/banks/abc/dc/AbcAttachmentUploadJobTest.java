/*
 * Drives the host's scheduled AttachmentUploadJob over stored ABC_DC attachment rows. Each test
 * checks the messages the bank side received and the rows left in EntityStore. job builds each run
 * on top of AbcDcTest.remittance, then adds SFTP login settings and two rows: BB1, a failed upload
 * at try 3, and BB2, already past 30 tries. Host.run uses the scripted replies in order, and
 * stored reads an attachment back by its batch seq. The three tests cover a re-upload linked by
 * CMRB82, an SFTP server missing from known_hosts, and a CMRB81 the bank refuses.
 */
package kd.ebg.aqap.banks.abc.dc;

import static kd.ebg.aqap.banks.abc.dc.AbcRun.has;
import static kd.ebg.aqap.banks.abc.dc.AbcRun.ok;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import bank.front.SftpBankServer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.ebg.aqap.example.Host;

/**
 * The host's schedule AttachmentUploadJob resubmitting ABC_DC's failed attachments: CMRB81 per file,
 * then CMRB82 naming an index file put on the bank's SFTP server (the Host's stand-in, upload_sftp_*).
 */
class AbcAttachmentUploadJobTest {

    /** Batch BB1: one failed upload of the stored remittance D1 (third try); BB2 used up its 30 retries. */
    private static AbcRun job(String fileName, String... replies) throws Exception {
        // remittance adds the payment with detail D1 and bank reference R77; both attachment rows
        // name detail D1, and the first test expects CMRB82 to carry R77.
        AbcRun run = AbcDcTest.remittance(new AbcRun("{kind:'task',class:'kd.ebg.aqap.business.payment.schedule.AttachmentUploadJob'}", replies))
                .login("upload_sftp_user", "abc").login("upload_sftp_cipher", "pw").login("upload_sftp_path", "/")
                .row("aqap_pay_attachment", attachment("BB1", fileName, 5, "3"))
                .row("aqap_pay_attachment", attachment("BB2", "old.pdf", 3, "31"));
        // With this sftp entry, the index-file write shows up among the received messages as text
        // starting with "sftp <name>:"; the known_hosts test removes it to reach a real server.
        run.run.put("sftp", JSON.parseObject("{user:'abc',password:'pw'}"));
        // Maps the row's file_path to the file's content, so the file the job uploads exists.
        run.run.put("files", JSON.parseObject("{'/attachments/" + fileName + "':'%PDF-1.4 invoice'}"));
        return run;
    }

    /**
     * retries is stored quoted in reversed1 and status as a number; the tests expect "3" to become
     * "4" after a try and "31" to stay as it is.
     */
    private static String attachment(String batch, String fileName, int status, String retries) {
        return "{bank_batch_seq_id:'" + batch + "',bank_detail_seq_id:'D1',custom_id:'C001',bank_version_id:'ABC_DC',bank_login_id:'ABC01',"
                + "impl_class_name:'kd.ebg.aqap.banks.abc.dc.service.payment.oversea.AttachmentUploadImpl',file_name:'" + fileName
                + "',file_path:'/attachments/" + fileName + "',status:" + status + ",reversed1:'" + retries + "'}";
    }

    private static DynamicObject stored(String batch) {
        return EntityStore.rows("aqap_pay_attachment").stream().filter(a -> batch.equals(a.getString("bank_batch_seq_id"))).findFirst().get();
    }

    @Test
    void failedAttachmentIsUploadedAgainAndLinkedToItsPayment() throws Exception {
        String name = "invoice-" + System.nanoTime() + ".pdf";
        List<String> received = Host.run(job(name, ok("CMRB81", "<Corp><UFileId>U1</UFileId></Corp>"), ok("CMRB82", "")).run).received;

        // BB2 sends nothing, so there are three messages: CMRB81 for BB1's file, CMRB82, then the
        // index write.
        assertEquals(3, received.size(), received.toString());
        has(received.get(0), "<CCTransCode>CMRB81</CCTransCode>", "<DbAccNo>012345678901234</DbAccNo>", "<BatchFileName>" + name + "</BatchFileName>");
        has(received.get(1), "<CCTransCode>CMRB82</CCTransCode>", "<NUM_SEQ_REQ>R77</NUM_SEQ_REQ>", "<AMT_UFILE>1</AMT_UFILE>");
        // 15 is the length of "<BatchFileName>", so this cuts the index file's name out of CMRB82.
        String index = received.get(1).substring(received.get(1).indexOf("<BatchFileName>") + 15, received.get(1).indexOf("</BatchFileName>"));
        // The index line joins the file id U1 from CMRB81's reply, the extension and the file name
        // with "|_|".
        assertTrue(received.get(2).startsWith("sftp " + index + ":\nU1|_|pdf|_|" + name + "|_|"), received.get(2));

        assertEquals(4, stored("BB1").getInt("status"), "SUCCESS");
        assertEquals("U1", stored("BB1").getString("file_id"));
        assertEquals("4", stored("BB1").getString("reversed1"), "one more try");
        assertEquals(3, stored("BB2").getInt("status"), "no more tries after 30");
        assertEquals("31", stored("BB2").getString("reversed1"));
        assertEquals("2", EntityStore.rows("aqap_biz_task").get(0).getString("status"), "the task's record ends");
    }

    @Test
    void serverMissingFromKnownHostsGetsNoIndexFile() throws Exception {
        Path served = Files.createTempDirectory("unlisted-sftp");
        String home = System.getProperty("user.home");
        try (SftpBankServer server = new SftpBankServer(served, "abc", "pw")) {
            // A fresh user.home has no .ssh/known_hosts, so the local server's host key is unknown
            // and nothing may land in its folder.
            System.setProperty("user.home", Files.createTempDirectory("home-without-known-hosts").toString());
            AbcRun run = job("unlisted-" + System.nanoTime() + ".pdf", ok("CMRB81", "<Corp><UFileId>U1</UFileId></Corp>"), ok("CMRB82", ""));
            // Without the sftp entry, the job uses the IP and port settings to reach the real
            // local server.
            run.run.remove("sftp");
            run.login("upload_sftp_ip", "127.0.0.1").login("upload_sftp_port", String.valueOf(server.getPort()));

            Host.run(run.run);
            try (Stream<Path> files = Files.list(served)) {
                assertEquals(0, files.count());
            }
        } finally {
            // user.home is a JVM-wide property, so it is put back for the tests that run later.
            System.setProperty("user.home", home);
        }
    }

    @Test
    void bankRefusingTheFileLeavesItFailedAndTellsThePayment() throws Exception {
        AbcRun run = job("refused-" + System.nanoTime() + ".pdf", AbcRun.answer("CMRB81", "2011", ""));
        run.setup.getJSONArray("aqap_bd_paymentinfo").getJSONObject(0)
                .fluentPut("version", 1).put("update_time", "2026-12-01 10:00:00");
        List<String> received = Host.run(run.run).received;

        // Without a file id from CMRB81 there is nothing to link, so no CMRB82 or index file
        // follows.
        assertEquals(1, received.size(), "nothing to link: " + received);
        DynamicObject attachment = stored("BB1");
        assertEquals(5, attachment.getInt("status"), "FAIL");
        assertEquals("2011", attachment.getString("bank_status"));
        assertEquals("账户不存在", attachment.getString("bank_msg"));
        // A refused try still counts: reversed1 goes from "3" to "4" while status stays 5.
        assertEquals("4", attachment.getString("reversed1"));
        assertTrue(EntityStore.rows("aqap_bd_paymentinfo").get(0).getString("bank_msg").startsWith("附件上传银行失败"), "the payment without a message gets the tip alone");
    }
}
