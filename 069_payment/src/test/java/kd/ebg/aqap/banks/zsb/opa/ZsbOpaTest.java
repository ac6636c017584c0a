/*
 * Exercises ZSB_OPA domestic payment, cross-border payment and attachment upload through the Host.
 * Each scenario scripts the platform's JSON answers in call order, with the token answer first
 * wherever a token is fetched, then inspects the received JSON requests and the stored payment
 * status.
 */
package kd.ebg.aqap.banks.zsb.opa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.banks.RunFile;
import kd.ebg.aqap.business.payment.bank.BankAttachmentResponse;
import kd.ebg.aqap.example.Host;

/** ZSB_OPA through the Host: the stand-in is the bank's open platform (token, API calls, the SDK's upload). */
class ZsbOpaTest {

    /**
     * A successful token answer; TK1 is what the later requests must carry as their token.
     */
    static final String TOKEN = "{resultcode:'000000',body:{token:'TK1'}}";

    static RunFile run() {
        // The login's openid is OID9 and its protocol HTTP, so SdkInit builds an http gateway
        // address; USD is added as an enabled currency for the cross-border case.
        return new RunFile("ZSB_OPA").login("openid", "OID9").login("exchangeProtocol", "HTTP").login("charset", "UTF-8")
                .charset("UTF-8").row("aqap_iso_currency", "{number:'USD',name:'USD',enable:'1'}");
    }

    /**
     * A platform answer whose resultdesc and desc echo the code and the payStatus with a "d" or
     * "s" prefix.
     */
    static String ans(String code, String payStatus) {
        return "{resultcode:'" + code + "',resultdesc:'d" + code + "',body:{payStatus:'" + payStatus + "',desc:'s" + payStatus + "'}}";
    }

    static JSONObject sent(Host.Outcome outcome, int i) {
        return JSON.parseObject(outcome.received.get(i));
    }

    @Test
    void domesticPayWithTokenThenItsStatus() throws Exception {
        // Request 0 is the token call and request 1 the payment, answered with payStatus 2.
        Host.Outcome paid = run().pay("pay", "{sameBank:false}").replies(TOKEN, ans("000000", "2")).go();
        assertEquals("OID9", sent(paid, 0).getJSONObject("body").getString("customerId"));
        JSONObject pay = sent(paid, 1);
        assertEquals("trans_commonPay", pay.getString("serviceId"));
        assertEquals("TK1", pay.getString("token"));
        assertEquals("1", pay.getJSONObject("body").getString("payeeBankFlag"));
        assertEquals(2, RunFile.payments().get(0).getInt("status_id"));

        Host.Outcome queried = run().replies(ans("000000", "1")).queryPay().go();
        assertEquals(RunFile.payments().get(0).getString("bank_detail_seq_id"), sent(queried, 0).getJSONObject("body").getString("tradeId"));
        assertEquals(4, RunFile.payments().get(0).getInt("status_id"));

        // the platform refuses the token: nothing is paid
        Host.Outcome refused = run().pay("pay", "{}").replies("{resultcode:'E401',resultdesc:'denied'}").go();
        // Only the token request is received, because the refused token stops the payment before
        // it is sent.
        assertEquals(1, refused.received.size());
        assertEquals(5, RunFile.payments().get(0).getInt("status_id"));
    }

    static RunFile crossBorder() {
        // A cross-border USD payment booked for today; the job class is switched to
        // OverseaPayMethod so the run takes the cross-border path.
        RunFile run = run().pay("overseaPay", "{sameBank:false,currency:'USD',payCurrency:'USD',useCN:'TT',incomeCountry:'US',accCountry:'CN',"
                + "incomeAddress:'1 Main St',incomeSwiftCode:'BOFAUS3N',declareFlag:'1',payerFeeType:'01',explanation:'INV 7',txCode:'121010',"
                + "payerAddress:'8 Bund Rd',bookingTime:'" + java.time.LocalDate.now() + " 00:00:00'}");
        run.run.getJSONObject("job").put("class", "kd.ebg.aqap.business.payment.OverseaPayMethod");
        return run;
    }

    @Test
    void crossBorderPayThenItsStatus() throws Exception {
        // the payer's name goes abroad in English: a Chinese account name without an English one is refused, nothing sent
        Host.Outcome refused = crossBorder().replies(TOKEN).go();
        assertTrue(refused.received.isEmpty());
        assertEquals(5, RunFile.payments().get(0).getInt("status_id"));

        RunFile run = crossBorder();
        // Giving the payer account an English name lets the same payment through.
        run.run.getJSONObject("setup").getJSONArray("aqap_bank_acnt").getJSONObject(0).put("en_accname", "Example Ltd");
        Host.Outcome paid = run.replies(TOKEN, ans("000000", "1")).go();
        JSONObject body = sent(paid, 1).getJSONObject("body");
        assertEquals("excross_commonForeignCurPay", sent(paid, 1).getString("serviceId"));
        assertEquals("Example Ltd", body.getString("payerName"));
        // The test expects payerFeeType 01 to go out as feeType OUR, and the payee bank name id as
        // 0.
        assertEquals("OUR", body.getString("feeType"));
        assertEquals("0", body.getString("payeeBankNameId"));
        // The cross-border answer of payStatus 1 ends at the same status as the domestic payment's
        // 2.
        assertEquals(2, RunFile.payments().get(0).getInt("status_id"));

        // A status answer of 3 then changes it to the status that the refused attempts gave.
        run().replies(ans("000000", "3")).queryPay().go();
        assertEquals(5, RunFile.payments().get(0).getInt("status_id"));
    }

    @Test
    void attachmentUploadedThroughTheSdk() throws Exception {
        // The file is written in the attachment folder for customer C1 and version ZSB_OPA, where
        // the upload is expected to find it.
        Path folder = Files.createDirectories(Paths.get("/oversea/C1/ZSB_OPA/attachment"));
        Files.write(folder.resolve("zsb-invoice.png"), new byte[] {1, 2, 3});
        Host.Outcome outcome = run().service("file.atomic.IUpload", "upload", "payment.bank.BankAttachmentRequest",
                "{payAttachments:[{customID:'C1',bankVersionID:'ZSB_OPA',bankLoginID:'L1',fileName:'zsb-invoice.png',bankBatchSeqID:'BB1'}]}")
                .replies(TOKEN, "{resultcode:'000000',resultdesc:'ok',fileid:'F77'}").go();
        // The upload answer's fileid becomes the attachment's file id in the response.
        assertEquals("F77", ((BankAttachmentResponse) outcome.result).getPayAttachments().get(0).getFileID());
        JSONObject upload = sent(outcome, 1);
        // The upload request must carry the fixed file text, the token from the first answer and
        // the batch id BB1 as filegroup.
        assertEquals("AQID", upload.getString("file"));
        assertEquals("TK1", upload.getString("token"));
        assertTrue("BB1".equals(upload.getString("filegroup")));
    }
}
