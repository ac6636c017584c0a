/*
 * Tests the NBB_OPA attachment upload through RunFile, against JSON answers queued by nbb and
 * built by answer. Before the tests run, files writes the attachments into the local oversea
 * folder for customer C1. One test calls the IUpload service directly and reads the attachment
 * back. The other runs the Upload task as a job so that UploadUtil picks up the batch's
 * aqap_pay_attachment rows, and then reads the static uploaded field the task set.
 */
package kd.ebg.aqap.banks.nbb.opa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import kd.bos.context.RequestContext;
import kd.bos.schedule.executor.AbstractTask;
import kd.ebg.aqap.banks.RunFile;
import kd.ebg.aqap.banks.nbb.opa.services.utils.UploadResponse;
import kd.ebg.aqap.banks.nbb.opa.services.utils.UploadUtil;
import kd.ebg.aqap.business.payment.bank.BankAttachmentResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.model.file.PayAttachment;
import kd.ebg.aqap.example.Host;

/** NBB_OPA's attachment upload: a multipart post to the open platform answered in its JSON. */
class NbbOpaTest {

    /**
     * Set by the Upload task during run.go() and read afterwards, so it holds only the last run's
     * result.
     */
    static UploadResponse uploaded;

    @BeforeAll
    static void files() throws Exception {
        // The path follows the customer C1 and the version NBB_OPA used in the requests below.
        Path folder = Files.createDirectories(Paths.get("/oversea/C1/NBB_OPA/attachment"));
        Files.write(folder.resolve("a.pdf"), "A".getBytes());
        Files.write(folder.resolve("b.pdf"), "B".getBytes());
        // a failed fetch from the file service leaves an empty file behind (AbstractAttachmentImpl)
        Files.deleteIfExists(folder.resolve("c.pdf"));
    }

    static RunFile nbb(String... replies) {
        // An exchangeProtocol of HTTP makes AttachmentUploadImpl build an http URL and post over
        // plain HTTP.
        return new RunFile("NBB_OPA").login("exchangeProtocol", "HTTP").replies(replies);
    }

    static String answer(String fileCode) {
        // An empty file code gives an error answer with no data; any other code gives "000000"
        // with that fileCode.
        return fileCode.isEmpty() ? "{code:'E1001',msg:'文件格式不支持'}" : "{code:'000000',msg:'ok',data:{fileCode:'" + fileCode + "'}}";
    }

    @ParameterizedTest
    @CsvSource({"a.pdf,F9,4,F9", "a.pdf,'',5,", "c.pdf,F9,5,"})
    void attachmentUploadedAndItsFileCodeKept(String file, String fileCode, int status, String bankRef) throws Exception {
        Host.Outcome outcome = nbb(answer(fileCode)).service("file.atomic.IUpload", "upload", "payment.bank.BankAttachmentRequest",
                "{payAttachments:[{customID:'C1',bankVersionID:'NBB_OPA',fileName:'" + file + "',filePath:'/x/" + file + "',bankBatchSeqID:'BB1'}]}").go();

        PayAttachment attachment = ((BankAttachmentResponse) outcome.result).getPayAttachments().get(0);
        assertEquals(status, attachment.getStatus().intValue());
        assertEquals(bankRef, attachment.getBankRefID());
        assertEquals(file.equals("c.pdf") ? 0 : 1, outcome.received.size());
    }

    /** The host's call of UploadUtil for a payment's batch. */
    public static class Upload extends AbstractTask {
        @Override
        public void execute(RequestContext requestContext, Map<String, Object> map) {
            PaymentInfo payment = new PaymentInfo();
            payment.setBankBatchSeqID("BB1");
            uploaded = UploadUtil.getInstance().uploadAttachment(payment);
        }
    }

    @ParameterizedTest
    @CsvSource({"F1,F2,success,2", "F1,'',fail,0", ",,notExist,0"})
    void batchAttachmentsGiveTheirFileCodesOnlyWhenAllAreTaken(String first, String second, String status, int codes) throws Exception {
        RunFile run = nbb(answer(String.valueOf(first)), answer(String.valueOf(second))).job("{kind:'task',class:'" + Upload.class.getName() + "'}");
        // A null first value (the empty CSV cell) adds no attachment rows, so nothing is uploaded.
        for (String file : first == null ? new String[0] : new String[] {"a.pdf", "b.pdf"}) {
            run.row("aqap_pay_attachment", "{bank_batch_seq_id:'BB1',custom_id:'C1',bank_version_id:'NBB_OPA',bank_login_id:'L1',file_name:'" + file + "'}");
        }
        Host.Outcome outcome = run.go();

        assertEquals(status, uploaded.getStatus());
        assertEquals(Arrays.asList("F1", "F2").subList(0, codes), uploaded.getFileCodes());
        // Every post must carry the batchNo field with BB1.
        assertTrue(outcome.received.stream().allMatch(r -> r.contains("name=\"batchNo\"") && r.contains("BB1")));
    }
}
