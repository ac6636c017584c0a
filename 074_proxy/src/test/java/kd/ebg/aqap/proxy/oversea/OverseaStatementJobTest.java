/*
 * Runs the scheduled oversea file job twice against one bank fixture and checks what its handlers
 * leave in the entity store. Two payments at status 2 are seeded. The first run fetches an MT942
 * intraday report, an ACK and a file no handler claims, and the second run adds the MT940
 * end-of-day statement. The store keeps its rows between runs, so the second run's assertions test
 * that details are not duplicated and that the single balance row is replaced. Small helpers read
 * rows back from EntityStore by entity name.
 */
package kd.ebg.aqap.proxy.oversea;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.ebg.aqap.proxy.oversea.utils.OverseaFileStorageUtil;

import org.junit.jupiter.api.Test;

/**
 * The scheduled job fetches a bank's files over SFTP and its MT940, MT942 and ACK handlers turn
 * them into details, balances and payment states.
 */
class OverseaStatementJobTest {

    /**
     * The two :61: lines give a 150.00 debit with reference kd0001 and a 200.00 credit with
     * reference NONREF. The :64: line gives an available balance of 1050.00 USD, and the test
     * handlers skip the :13D: and :34F: lines.
     */
    private static final String MT942 = ":20:INTRA1\n:25:0123456789\n:28C:1/1\n:34F:USD0,\n:13D:2601051030+0800\n"
            + ":61:2601050105D150,00NTRFkd0001//BR001\n:86:PAY SUPPLIER A\n"
            + ":61:2601050105C200,00NTRFNONREF//BR002\n:86:INCOMING B\n:64:C260105USD1050,00\n";
    /**
     * The statement repeats both intraday transactions and adds a 20.00 charge. :62F: gives a
     * current balance of 1030.00 and :64: an available balance of 1025.00, while the :60F: opening
     * balance is not read by the test handlers.
     */
    private static final String MT940 = ":20:STMT1\n:25:0123456789\n:28C:5/1\n:60F:C260104USD1000,00\n"
            + ":61:2601050105D150,00NTRFkd0001//BR001\n:86:PAY SUPPLIER A\n"
            + ":61:2601050105C200,00NTRFNONREF//BR002\n:86:INCOMING B\n"
            + ":61:2601050105D20,00NCHGNONREF//BR003\n:86:BANK CHARGE\n:62F:C260105USD1030,00\n:64:C260105USD1025,00\n";

    @Test
    void intradayThenEndOfDayFilesGiveDetailsBalancesAndPaymentStates() throws Exception {
        try (OverseaBank bank = new OverseaBank()) {
            // Sets the password used to log in and the sftp_is_use_sshd option before the context
            // is built.
            bank.param("ftp_password", "secret").param("sftp_is_use_sshd", "true").context();
            payment("P1", "B0001", "kd0001");
            payment("P2", "B0002", "kd0002");
            bank.remoteFile("download/MT942_20260105_1.txt", MT942);
            bank.remoteFile("download/ACK_B0002.xml", "<Ack><BatchId>B0002</BatchId><Status>RJCT</Status><Reason>ACCOUNT CLOSED</Reason></Ack>");
            bank.remoteFile("download/README.txt", "no handler takes this");

            runJob();

            // There is one detail per :61: line of the MT942, and the credit is kept even though
            // no payment matches it.
            assertEquals(2, EntityStore.rows("aqap_oversea_detail").size());
            DynamicObject intraday = single("aqap_oversea_balance");
            assertEquals(0, new BigDecimal("1050").compareTo(intraday.getBigDecimal("available_balance")));
            assertFalse(intraday.getBoolean("is_final"));
            // kd0001 is reported as a debit, which moves its payment from status 2 to 4.
            assertEquals(4, payment("kd0001").getInt("status_id"), "debited in the report: success");
            assertEquals(5, payment("kd0002").getInt("status_id"), "rejected in the ACK: fail");
            assertEquals("ACCOUNT CLOSED", payment("kd0002").getString("bank_msg"));
            assertEquals(Arrays.asList("MT942"), fileTypes());
            // The processed MT942 moves to the backup folder. README starts with none of the
            // MT940, MT942 or ACK prefixes, so it stays in the temporary download folder.
            assertTrue(Files.exists(Paths.get(OverseaFileStorageUtil.getMT942BakFilePath(OverseaBank.VERSION), "MT942_20260105_1.txt")));
            assertTrue(Files.exists(Paths.get(OverseaFileStorageUtil.getDownloadFileTempPath(OverseaBank.VERSION), "README.txt")), "unclaimed files stay");

            // next run: the end-of-day statement; the intraday report is fetched again
            bank.remoteFile("download/MT940_20260105.txt", MT940);
            runJob();

            List<DynamicObject> details = EntityStore.rows("aqap_oversea_detail");
            // Of the three MT940 transactions, only BANK CHARGE is new. The count goes from 2 to
            // 3, and the new one is the last row.
            assertEquals(3, details.size(), "transactions already reported are not saved twice");
            assertEquals("BANK CHARGE", details.get(2).getString("explanation"));
            DynamicObject closing = single("aqap_oversea_balance");
            assertEquals(0, new BigDecimal("1030").compareTo(closing.getBigDecimal("current_balance")));
            assertEquals(0, new BigDecimal("1025").compareTo(closing.getBigDecimal("available_balance")), "the intraday report does not replace it");
            assertTrue(closing.getBoolean("is_final"));
        }
    }

    /**
     * The handlers reach the job as fully qualified class names in a list under "handlers", next
     * to the bank version.
     */
    private static void runJob() {
        Map<String, Object> params = new HashMap<>();
        params.put("bankVersion", OverseaBank.VERSION);
        params.put("handlers", Arrays.asList(TestHandlers.Mt940.class.getName(), TestHandlers.Mt942.class.getName(),
                TestHandlers.Ack.class.getName()));
        new OverseaFileScheduleJob().execute(RequestContext.get(), params);
    }

    /**
     * Seeds a payment at status 2. Its bank_detail_seq_id is the reference a :61: line matches,
     * its bank_batch_seq_id is what an ACK BatchId matches, and its batch id is BATCH- followed by
     * the detail seq.
     */
    private static void payment(String detailSeq, String bankBatch, String bankDetailSeq) {
        Map<String, Object> row = new HashMap<>();
        row.put("batch_seq_id", "BATCH-" + detailSeq);
        row.put("detail_seq_id", detailSeq);
        row.put("bank_batch_seq_id", bankBatch);
        row.put("bank_detail_seq_id", bankDetailSeq);
        row.put("custom_id", OverseaBank.CUSTOMER);
        row.put("bank_version_id", OverseaBank.VERSION);
        row.put("bank_login_id", OverseaBank.LOGIN);
        row.put("acc_no", "0123456789");
        row.put("amount", new BigDecimal("150.00"));
        row.put("currency", "USD");
        row.put("status_id", 2);
        row.put("version", 0);
        EntityStore.put("aqap_bd_paymentinfo", row);
    }

    /**
     * Optional.get throws NoSuchElementException when no row carries that reference, which fails
     * the test.
     */
    private static DynamicObject payment(String bankDetailSeq) {
        return EntityStore.rows("aqap_bd_paymentinfo").stream()
                .filter(r -> bankDetailSeq.equals(r.getString("bank_detail_seq_id"))).findFirst().get();
    }

    /**
     * Fails with the entity name as the message unless the store holds exactly one row of that
     * entity.
     */
    private static DynamicObject single(String entity) {
        List<DynamicObject> rows = EntityStore.rows(entity);
        assertEquals(1, rows.size(), entity);
        return rows.get(0);
    }

    private static List<String> fileTypes() {
        return EntityStore.rows("aqap_bank_file").stream().map(r -> r.getString("file_type")).collect(Collectors.toList());
    }
}
