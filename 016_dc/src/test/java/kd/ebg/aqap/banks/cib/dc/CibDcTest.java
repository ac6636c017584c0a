/*
 * Tests the CIB_DC services in two ways: through Host.run, which takes a job with its setup rows,
 * context and ordered bank replies, and through AttachmentUploadTask against a local
 * BankFrontServer. A remittance first asks for the org id and then sends the remittance, so each
 * remittance run supplies ORG before the remittance answer. Payment state is read from the stored
 * aqap_bd_paymentinfo row. The query test copies that row into a second run's setup, so the query
 * starts from the submitted payment.
 */
package kd.ebg.aqap.banks.cib.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import bank.front.BankFrontServer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.ebg.aqap.business.payment.bank.BankAttachmentRequest;
import kd.ebg.aqap.business.payment.task.AttachmentUploadTask;
import kd.ebg.aqap.example.Host;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.service.file.PayAttachmentService;

/** Industrial Bank (CIB_DC): the cross-border remittance, its status and its attachment, the stand-in answering in FOX XML. */
class CibDcTest {

    /**
     * Payer account, used both in the account setup row and in the remittance job.
     */
    static final String ACC = "11701000000001";

    /**
     * Builds a Host job: setup rows per entity, the context, the job and the replies as a JSON
     * array. The setup holds a currency, the bank, the login with CID K1001, and the account with
     * its English name.
     */
    static JSONObject run(String job, String... replies) {
        JSONObject run = JSON.parseObject("{setup:{aqap_iso_currency:[{number:'USD',name:'USD',enable:'1'}],"
                + "aqap_bank:[{number:'CIB_DC',name:'CIB',enable:'1'}],"
                + "aqap_bank_login:[{number:'L1',bank_version_id:'CIB_DC',custom_id:'C1',enable:'1'}],"
                + "aqap_bank_login_config:[{bank_login_id:'L1',bank_config_id:'CID',bank_config_value:'K1001'}],"
                + "aqap_bank_acnt:[{number:'" + ACC + "',name:'福州示例公司',en_accname:'FUZHOU DEMO CO',custom_id:'C1',bank_login_id:'L1',"
                + "bank_version_id:'CIB_DC',iso_currency:'USD',enable:'1'}]},context:{customId:'C1',bankVersion:'CIB_DC',bankLogin:'L1'}}");
        run.put("job", JSON.parseObject(job));
        run.put("replies", JSONArray.parseArray(JSON.toJSONString(replies)));
        return run;
    }

    /** An answer of one transaction: STATUS/CODE and, when given, the processing code. */
    static String answer(String trn, String code, String prcCode, String rsbody) {
        // Wraps one transaction answer under SECURITIES_MSGSRSV1, after a sign-on with CODE 0.
        // MESSAGE is m followed by the code, and the XFERPRCSTS block is left out when prcCode is
        // null.
        return "<?xml version=\"1.0\" encoding=\"GBK\"?><FOX><SIGNONMSGSRSV1><SONRS><STATUS><CODE>0</CODE></STATUS></SONRS></SIGNONMSGSRSV1>"
                + "<SECURITIES_MSGSRSV1><" + trn + "><STATUS><CODE>" + code + "</CODE><MESSAGE>m" + code + "</MESSAGE></STATUS><RSBODY>" + rsbody
                + (prcCode == null ? "" : "<XFERPRCSTS><XFERPRCCODE>" + prcCode + "</XFERPRCCODE><MESSAGE>" + prcCode + "</MESSAGE></XFERPRCSTS>")
                + "</RSBODY></" + trn + "></SECURITIES_MSGSRSV1></FOX>";
    }

    /**
     * Org-id answer with ORG88, which the remittance must then carry as LAND_ORG.
     */
    static final String ORG = answer("ORGIDQUERYTRNRS", "0", null, "<ORG_ID>ORG88</ORG_ID>");

    static String remit() {
        // nanoTime gives each run its own batch id; the detail id is the batch id with 1 appended.
        String batch = "R" + System.nanoTime();
        // The test expects payerFeeType 03 to reach the request as FEE_MODE SHA, and the account's
        // English name as PAYER_NAME.
        return "{kind:'method',class:'kd.ebg.aqap.business.payment.OverseaPayMethod',request:{header:{customId:'C1',bizType:'pay',"
                + "subBizType:'overseaPay',accNo:'" + ACC + "',currency:'USD'},body:{batchSeqID:'" + batch + "',details:[{detailSeqID:'" + batch
                + "1',detailBizNo:'" + batch + "1',accNo:'" + ACC + "',currency:'USD',payCurrency:'USD',amount:1200,explanation:'GOODS',"
                + "incomeAccNo:'DE8937040044',incomeAccName:'BERLIN GMBH',incomeBankName:'COMMERZBANK',incomeSwiftCode:'COBADEFF',"
                + "incomeCountry:'DEU',payerFeeType:'03'}]}}}";
    }

    static DynamicObject payment() {
        // The first stored payment row.
        return EntityStore.rows("aqap_bd_paymentinfo").get(0);
    }

    @Test
    void remittanceSubmittedThenQueriedPaid() throws Exception {
        // Replies are used in order: first the org id, then the remittance answer with PROCESSING.
        Host.Outcome paid = Host.run(run(remit(), ORG, answer("OUTWARDREMITAPPLYTRNRS", "0", "PROCESSING", "")));

        // A PROCESSING answer leaves the payment at status 2.
        assertEquals(2, payment().getInt("status_id"), "SUBMITED");
        // The first request is the org query, and it carries the login's CID from the setup.
        assertTrue(paid.received.get(0).contains("<ORGIDQUERYTRNRQ>") && paid.received.get(0).contains("<CID>K1001</CID>"));
        String remit = paid.received.get(1);
        assertTrue(remit.contains("<LAND_ORG>ORG88</LAND_ORG>") && remit.contains("<FEE_MODE>SHA</FEE_MODE>")
                && remit.contains("<PAYER_NAME>FUZHOU DEMO CO</PAYER_NAME>") && remit.contains("<IN_OUT_FLAG>2</IN_OUT_FLAG>"), remit);
        // Copies every property of the stored payment into a setup row for the query run.
        JSONArray saved = new JSONArray();
        DynamicObject p = payment();
        JSONObject copy = new JSONObject();
        p.propertyNames().forEach(n -> copy.put(n, p.get(n)));
        saved.add(copy);
        // The query looks up the batch by batch_seq_id, and its PAYOUT reply is expected to move
        // the payment to status 4.
        JSONObject query = run("{kind:'method',class:'kd.ebg.aqap.business.payment.QueryPayMethod',request:{header:{customId:'C1'},"
                + "body:{batchSeqId:'" + p.getString("batch_seq_id") + "'}}}", answer("OUTWARDREMITQUERYTRNRS", "0", "PAYOUT", ""));
        query.getJSONObject("setup").put("aqap_bd_paymentinfo", saved);

        Host.Outcome queried = Host.run(query);

        assertEquals(4, payment().getInt("status_id"), "SUCCESS");
        // The query sends the payment's bank detail serial as CLT_REF_NO.
        assertTrue(queried.received.get(0).contains("<CLT_REF_NO>" + p.getString("bank_detail_seq_id") + "</CLT_REF_NO>"));
    }

    @Test
    void remittanceTheBankFailsIsFailed() throws Exception {
        // A FAIL processing code on submission fails the payment at once and keeps FAIL as its
        // bank status.
        Host.run(run(remit(), ORG, answer("OUTWARDREMITAPPLYTRNRS", "0", "FAIL", "")));

        assertEquals(5, payment().getInt("status_id"), "FAIL");
        assertEquals("FAIL", payment().getString("bank_status"));
    }

    @Test
    void attachmentUploadedThenReferencedByTheRemittance() throws Exception {
        // Writes the file under kd.fileservice.root, or under kd-fileservice in the temp directory
        // when that property is unset, at the attachment's file_path cib/invoice.pdf.
        File stored = new File(System.getProperty("kd.fileservice.root", new File(System.getProperty("java.io.tmpdir"), "kd-fileservice").getPath()),
                "cib/invoice.pdf");
        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), "INVOICE".getBytes(StandardCharsets.UTF_8));
        // This test does not use Host.run, so it clears the store and loads the rows itself.
        EntityStore.clear();
        // Two replies in order: the upload answer with FILE_ID FID77, then the transaction answer
        // that references it.
        try (BankFrontServer bank = new BankFrontServer(Charset.forName("GBK"), Arrays.asList("<FOX><FILE_INFO><FILE_ID>FID77</FILE_ID></FILE_INFO></FOX>",
                answer("OUTREMITIMGUPLOADTRNRS", "0", null, "")))) {
            // Reuses the setup from run() and adds the server's address and port as login
            // settings.
            JSONObject setup = run("{}").getJSONObject("setup");
            setup.getJSONArray("aqap_bank_login_config").add(JSON.parseObject("{bank_login_id:'L1',bank_config_id:'ip',bank_config_value:'127.0.0.1'}"));
            setup.getJSONArray("aqap_bank_login_config").add(JSON.parseObject("{bank_login_id:'L1',bank_config_id:'exchangePort',bank_config_value:'"
                    + bank.getPort() + "'}"));
            // An attachment row at status 3 for batch BB1 and detail BD1, which the task is
            // expected to move to 4.
            setup.put("aqap_pay_attachment", JSON.parseArray("[{custom_id:'C1',bank_version_id:'CIB_DC',bank_login_id:'L1',bank_batch_seq_id:'BB1',"
                    + "bank_detail_seq_id:'BD1',file_name:'invoice.pdf',file_path:'cib/invoice.pdf',status:3,"
                    + "impl_class_name:'kd.ebg.aqap.banks.cib.dc.services.payment.oversea.AttachmentUploadImpl'}]"));
            // Loads the rows of every setup entity into the store.
            setup.keySet().forEach(entity -> setup.getJSONArray(entity).forEach(r -> EntityStore.put(entity, (JSONObject) r)));
            EBContext context = EBContext.builder().customID("C1").bankVersionID("CIB_DC").bankLoginID("L1").build();
            BankAttachmentRequest request = new BankAttachmentRequest();
            request.setPayAttachments(PayAttachmentService.getInstance().findByBankBatchSeqId("BB1"));

            // the upload task of the batch, as AttachmentUploadUtil/AttachmentUploadJob hand it to the pool
            new AttachmentUploadTask(request, context).doBiz();

            assertEquals(4, EntityStore.rows("aqap_pay_attachment").get(0).getInt("status"), "SUCCESS");
            // The first request carries the file content and a bizCode form field.
            assertTrue(bank.getReceived().get(0).contains("INVOICE") && bank.getReceived().get(0).contains("name=\"bizCode\""));
            // The second request carries FID77 and detail BD1 as CLT_REF_NO.
            assertTrue(bank.getReceived().get(1).contains("<FILE_ID>FID77</FILE_ID>") && bank.getReceived().get(1).contains("<CLT_REF_NO>BD1</CLT_REF_NO>"));
        } finally {
            // The context is destroyed in finally, whatever the outcome.
            EBContext.destroy();
        }
    }
}
