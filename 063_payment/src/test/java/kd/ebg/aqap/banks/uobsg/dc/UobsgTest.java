/*
 * Pays through UOBSG_DC's overseas pay method into a temporary SFTP root and checks the uploaded
 * pain.001 text, the stored payment rows and the refusals. pay builds the job and each test calls
 * go() on it; the last test drives the timeout setting on a submitted payment.
 */
package kd.ebg.aqap.banks.uobsg.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.banks.RunFile;
import kd.ebg.aqap.example.Host;
import kd.ebg.egf.common.exception.EBPreCheckException;

/** UOBSG_DC through the Host: pain.001 files uploaded to the bank's SFTP stand-in; the status after a timeout. */
class UobsgTest {

    /**
     * The ftp user uob becomes the file name prefix; the upload path matches the upload folder
     * that pay creates.
     */
    static RunFile run() {
        return new RunFile("UOBSG_DC").login("charset", "UTF-8").login("ftp_user_name", "uob").login("ftp_password", "pw")
                .login("ftp_upload_path", "/upload");
    }

    /** An overseas pay of ACC (OverseaPayMethod), one detail per use, to the bank's SFTP. */
    static RunFile pay(RunFile run, String subBizType, String... uses) throws Exception {
        // Each call gets its own temporary root, with the upload folder created under it.
        Path root = Files.createTempDirectory("uob-sftp");
        Files.createDirectories(root.resolve("upload"));
        run.run.put("sftp", JSON.parseObject("{user:'uob',password:'pw'}").fluentPut("root", root.toString()));
        JSONArray details = new JSONArray();
        // One detail per use; a trailing "+" books that payment for tomorrow and is stripped from
        // useCN, and the nanoTime ids keep detail and batch ids apart between calls.
        for (int i = 0; i < uses.length; i++) {
            details.add(JSON.parseObject("{detailBizNo:'N" + i + "',accNo:'" + RunFile.ACC + "',amount:10.5,currency:'CNY',explanation:'INV',"
                    + "incomeAccNo:'2009',incomeAccName:'Supplier',incomeBankName:'DBS',incomeSwiftCode:'DBSSSGSGXXX',incomeCountry:'SG',"
                    + "incomeAddress:'1 Main St',payerFeeType:'01'}").fluentPut("useCN", uses[i].replace("+", ""))
                    .fluentPut("bookingTime", java.time.LocalDate.now().plusDays(uses[i].endsWith("+") ? 1 : 0) + " 00:00:00").fluentPut("detailSeqID", "D" + System.nanoTime()));
        }
        return run.job(new JSONObject().fluentPut("kind", "method").fluentPut("class", "kd.ebg.aqap.business.payment.OverseaPayMethod")
                .fluentPut("request", new JSONObject().fluentPut("header", JSON.parseObject("{customId:'C1',bizType:'pay',accNo:'" + RunFile.ACC
                        + "',currency:'CNY'}").fluentPut("subBizType", subBizType)).fluentPut("body", new JSONObject()
                        .fluentPut("batchSeqID", "B" + System.nanoTime()).fluentPut("details", details))).toJSONString());
    }

    @Test
    void fastAndGiroInOneBatchFile() throws Exception {
        Host.Outcome outcome = pay(run(), "overseaPay", "FAST", "GIRO").go();
        assertEquals(1, outcome.received.size());
        // Drops whitespace between tags so the checks below match adjacent elements whatever the
        // indentation.
        String file = outcome.received.get(0).replaceAll(">\\s+<", "><");
        String batch = RunFile.payments().get(0).getString("bank_batch_seq_id");
        assertTrue(file.startsWith("sftp upload/uob_FAST_" + batch + ".xml:"), file);
        // Two payments of 10.5 give NbOfTxs 2 and CtrlSum 21.00, and GIRO gets its own PmtInf in
        // the same file.
        assertTrue(file.contains("<NbOfTxs>2</NbOfTxs><CtrlSum>21.00</CtrlSum>") && file.contains("<Prtry>GIRO</Prtry>"), file);
        // FAST and GIRO are not wire transfers, so no charge bearer is written.
        assertTrue(!file.contains("<ChrgBr>"));
        RunFile.payments().forEach(p -> assertEquals(2, p.getInt("status_id")));
    }

    @Test
    void firstPaymentWithoutBookingTimeIsPacked() throws Exception {
        RunFile run = pay(run(), "overseaPay", "FAST", "FAST");
        // The booking time is removed from the first detail after the job is built, so packing
        // must fall back to today.
        run.run.getJSONObject("job").getJSONObject("request").getJSONObject("body").getJSONArray("details").getJSONObject(0).remove("bookingTime");
        assertEquals(1, run.go().received.size());
    }

    @Test
    void singleSettingSendsEachTelegraphicTransferAlone() throws Exception {
        Host.Outcome outcome = pay(run().property("uobsg_dc_pay", "single"), "overseaPay", "TT", "MEPS").go();
        assertEquals(2, outcome.received.size());
        // payerFeeType 01 maps to DEBT.
        assertTrue(outcome.received.get(0).contains("<ChrgBr>DEBT</ChrgBr>") && outcome.received.get(0).contains("<AdrLine>1 Main St</AdrLine>"));
        // The regex keeps only the part of impl_class_name from "tt." onward.
        assertEquals("tt.SingleTTPayImpl", RunFile.payments().get(0).getString("impl_class_name").replaceAll(".*\\.(tt\\.)", "$1"));

        // A subBizType of pay is refused by the pre-check.
        assertThrows(EBPreCheckException.class, () -> pay(run(), "pay", "FAST").go());
        // the bank takes one execution date a batch
        assertThrows(EBPreCheckException.class, () -> pay(run(), "overseaPay", "FAST", "FAST+").go());
    }

    @Test
    void submittedPaymentUnconfirmedAfterTheTimeout() throws Exception {
        // Submitted three hours ago: with a 4-hour timeout the row keeps status_id 2, and with 2
        // hours it moves to status_id 3.
        String submitted = "{submit_success_time:'" + LocalDateTime.now().minusHours(3).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) + "'}";
        run().property("uobsg_dc_pay_state_timeout", "4").submitted(submitted).go();
        assertEquals(2, RunFile.payments().get(0).getInt("status_id"));
        run().property("uobsg_dc_pay_state_timeout", "2").submitted(submitted).go();
        assertEquals(3, RunFile.payments().get(0).getInt("status_id"));
    }
}
