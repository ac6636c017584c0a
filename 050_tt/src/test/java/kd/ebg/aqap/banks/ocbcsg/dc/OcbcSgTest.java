/*
 * Tests that drive OCBCSG_DC's overseas telegraphic transfer through RunFile. run() builds the
 * login, and tt() creates a fresh SFTP root with an "in" folder and submits one payment detail to
 * OverseaPayMethod. Each test then checks the text received and the first stored payment. It
 * checks the uploaded file's name prefix, its fixed-width record and the payee fields, while the
 * last test seeds an already submitted payment and checks its status against the timeout setting.
 */
package kd.ebg.aqap.banks.ocbcsg.dc;

import static kd.ebg.aqap.banks.RunFile.ACC;
import static kd.ebg.aqap.banks.RunFile.payments;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import kd.ebg.aqap.banks.RunFile;

/** OCBCSG_DC through the Host: fixed-width TT files uploaded to the bank's SFTP stand-in; the status after a timeout. */
class OcbcSgTest {

    static RunFile run() {
        // The upload path "/in" is the folder tt() creates under the SFTP root, and "KDCORP" is
        // the file prefix expected when the account has no prefix property of its own.
        return new RunFile("OCBCSG_DC").login("charset", "UTF-8").login("ftp_user_name", "ocbc").login("ftp_password", "pw")
                .login("ftp_upload_path", "/in").login("pay_file_name", "KDCORP");
    }

    /** A TT of ACC through OverseaPayMethod (the JSON laid over the detail) to the SFTP stand-in. */
    static RunFile tt(RunFile run, String json) throws Exception {
        // Each call gets its own temporary root, so a test sees only the file it uploaded.
        Path root = Files.createTempDirectory("ocbc-sftp");
        Files.createDirectories(root.resolve("in"));
        // The SFTP user and password match the login's ftp_user_name and ftp_password, so the
        // upload can authenticate.
        run.run.put("sftp", JSON.parseObject("{user:'ocbc',password:'pw'}").fluentPut("root", root.toString()));
        // detailSeqID takes a nanoTime suffix so repeated runs never reuse a detail id.
        JSONObject detail = JSON.parseObject("{detailBizNo:'N1',accNo:'" + ACC + "',amount:10.5,currency:'USD',useCN:'TT',explanation:'INV 7',"
                + "incomeAccNo:'2009',incomeAccName:'Supplier',incomeAddress:'1 Main St',incomeBankName:'DBS',incomeSwiftCode:'DBSSSGSGXXX',"
                + "incomeCountry:'SG',payerFeeType:'01'}").fluentPut("detailSeqID", "D" + System.nanoTime());
        // The test's JSON is laid over the defaults key by key, so "{}" keeps every default and
        // "{incomeAddress:' '}" changes only the address.
        detail.putAll(JSON.parseObject(json));
        // The header's accNo and currency repeat the detail's, and the batch id is also made
        // unique with nanoTime.
        return run.job(new JSONObject().fluentPut("kind", "method").fluentPut("class", "kd.ebg.aqap.business.payment.OverseaPayMethod")
                .fluentPut("request", new JSONObject().fluentPut("header", JSON.parseObject("{customId:'C1',bizType:'pay',subBizType:'overseaPay',"
                        + "accNo:'" + ACC + "',currency:'USD'}")).fluentPut("body", new JSONObject().fluentPut("batchSeqID", "B" + System.nanoTime())
                        .fluentPut("details", new JSONArray().fluentAdd(detail)))).toJSONString());
    }

    /**
     * Row one leaves the account prefix empty, so the login's KDCORP names the file; row two sets
     * ACCPRE for ACC, and that prefix is expected instead.
     */
    @ParameterizedTest
    @CsvSource({"'',KDCORP,OUR", "ACCPRE,ACCPRE,OUR"})
    void telegraphicTransferFileUploadedUnderItsPrefix(String accountPrefix, String prefix, String charges) throws Exception {
        RunFile run = run().row("aqap_iso_currency", "{number:'USD',name:'USD',enable:'1'}");
        // The CSV value '' arrives as an empty string, so only the second row sets the property.
        if (!accountPrefix.isEmpty()) {
            run.property("OCBCSG_DC_PAY_FILE_PREFIX", accountPrefix, ACC);
        }
        List<String> received = tt(run, "{}").go().received;

        // The file name must contain the bank batch id stored on the payment, followed by "_".
        String batch = payments().get(0).getString("bank_batch_seq_id");
        String file = received.get(0);
        assertTrue(file.startsWith("sftp in/" + prefix + "_TELE_ALLSWIFT_" + batch + "_"), file);
        String record = file.substring(file.indexOf('\n') + 1);
        // %-16s left-justifies the bank detail id in 16 columns, so "X1" becomes "X1" plus 14
        // spaces, followed by ACC, four spaces and "USD".
        assertTrue(record.startsWith("TT  " + String.format("%-16s", payments().get(0).getString("bank_detail_seq_id")) + ACC + "    USD"), record);
        // %16s right-justifies the charges code in 16 columns, so "OUR" follows "USD10.5" after 13
        // spaces.
        assertTrue(record.contains("USD10.5" + String.format("%16s", charges)) && record.contains("Supplier") && record.contains("DBSSSGSGXXX"), record);
        assertEquals(2, payments().get(0).getInt("status_id"));
    }

    @Test
    void transferWithoutPayeeCountryKeepsTheRecordBlank() throws Exception {
        // incomeCountry is overlaid as null, and the record must not carry the text "null" in its
        // place.
        List<String> received = tt(run().row("aqap_iso_currency", "{number:'USD',name:'USD',enable:'1'}"), "{incomeCountry:null}").go().received;

        assertTrue(!received.get(0).contains("null"), received.get(0));
    }

    @Test
    void transferWithoutPayeeAddressFailsUnsent() throws Exception {
        // With an address of one space, nothing is uploaded and the payment ends with status 5.
        List<String> received = tt(run().row("aqap_iso_currency", "{number:'USD',name:'USD',enable:'1'}"), "{incomeAddress:' '}").go().received;

        assertTrue(received.isEmpty());
        assertEquals(5, payments().get(0).getInt("status_id"));
    }

    /**
     * The payment was submitted three hours ago: a four-hour timeout leaves status 2, while a
     * two-hour timeout gives status 3.
     */
    @ParameterizedTest
    @CsvSource({"4,2", "2,3"})
    void submittedTransferUnconfirmedAfterTheTimeout(String hours, int status) throws Exception {
        // The submit time uses the "yyyy-MM-dd HH:mm:ss" pattern that the seeded payment row
        // carries.
        String submitted = LocalDateTime.now().minusHours(3).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        run().property("OCBCSG_DC_PAY_STATE_TIMEOUT", hours).submitted("{submit_success_time:'" + submitted
                + "',impl_class_name:'kd.ebg.aqap.banks.ocbcsg.dc.services.payment.tt.PayImpl'}").go();

        assertEquals(status, payments().get(0).getInt("status_id"));
    }
}
