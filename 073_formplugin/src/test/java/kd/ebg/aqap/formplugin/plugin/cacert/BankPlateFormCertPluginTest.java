/*
 * Exercises the platform-certificate page plug-in, together with the certificate-parse dialog it
 * opens, through FormRun. page seeds two banks, the first with a given number, and opens the page
 * with a toolbar, a bank picker and two upload buttons tied to their operations. An example run
 * file covers the full upload-and-save path. fields and content turn a stored certificate row and
 * a file under example/cert into comparable values. The tests check offered banks, field values,
 * stored certificate and page rows, dialogs, notifications and refused saves.
 */
package kd.ebg.aqap.formplugin.plugin.cacert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.formplugin.FormRun;
import kd.ebg.egf.common.utils.CipherCertUtil;

/** The platform certificate page: uploading a bank's platform certificates and the save rules. */
class BankPlateFormCertPluginTest {

    /**
     * The first bank's number is a parameter, so a test decides whether bank 1001 is one with
     * platform certificates; bank 1002 stays fixed.
     */
    private static FormRun page(String bank, String actions) throws Exception {
        String setup = "{aqap_bank:[{id:1001,number:'" + bank + "',name:'Bank'},{id:1002,number:'HUIFU_DC',name:'Huifu'}]}";
        return FormRun.open(setup, "{page:'card',entity:'aqap_platform_cert_page',plugin:'" + BankPlateFormCertPlugin.class.getName() + "',"
                + "controls:{tbmain:'toolbar',bank_version:'basedata:aqap_bank',button_private_upload:'button:upload_private_cert',"
                + "button_public_upload:'button:upload_public_cert'},actions:" + actions + "}");
    }

    @Test
    void certificatesUploadedInTheDialogAreReadAndStoredOnSave() throws Exception {
        // The example run picks the bank, uploads both certificates through the dialog and saves;
        // only bank 1001 may be offered for the pick.
        FormRun page = FormRun.example("pab-platform-cert.json", null);

        assertEquals(Collections.singletonList(1001L), page.offered("bank_version"), "only banks with platform certificates");
        assertEquals(Arrays.asList("platform.pfx", "bank.cer"), Arrays.asList(page.value("private_key"), page.value("public_key")));
        Date keyStoreExpiry = Date.from(Instant.parse("2035-12-31T00:00:00Z"));
        List<Map<String, Object>> certs = page.stored("aqap_bd_cert");
        assertEquals(2, certs.size());
        // Private row in fields order: config id, bank number, file name, Base64 file content,
        // key-store expiry, the password value fields produces, and the source page.
        assertEquals(Arrays.asList("plateForm_private_certInfo", "PAB_OPA", "platform.pfx", content("platform.pfx"), keyStoreExpiry, "secret",
                "aqap_platform_cert_page"), fields(certs.get(0)));
        // The public row has the certificate's own expiry and null in the password slot.
        assertEquals(Arrays.asList("plateForm_public_certInfo", "PAB_OPA", "bank.cer", content("bank.cer"),
                Date.from(Instant.parse("2031-01-01T00:00:00Z")), null, "aqap_platform_cert_page"), fields(certs.get(1)));
        assertEquals(1, page.stored("aqap_platform_cert_page").size());
        // The third dialog the run opened must be in VIEW status and show the private
        // certificate's file name and expiry.
        Map<String, Object> view = page.<List<Map<String, Object>>>get("dialogs").get(2);
        assertEquals(Arrays.asList("VIEW", "platform.pfx", keyStoreExpiry), Arrays.asList(view.get("status"),
                ((Map<?, ?>) view.get("values")).get("file_name"), ((Map<?, ?>) view.get("values")).get("expire_time")));
    }

    @Test
    void aWrongKeyStorePasswordIsToldAndNothingIsReturned() throws Exception {
        // Picks the bank, opens the private-upload dialog, and inside it uploads the key store,
        // enters a wrong password and confirms.
        FormRun page = page("PAB_OPA", "[{f7:'bank_version',pick:1001},{click:'button_private_upload'},{dialog:'aqap_cert_parse',"
                + "plugin:'kd.ebg.aqap.formplugin.plugin.cacert.CertParsePlugin',controls:{btnok:'button'},"
                + "actions:[{upload:'file',path:'example/cert/platform.pfx'},{set:'password',value:'wrong'},{click:'btnok'}]}]");

        // The dialog shows a parse-failure tip, returns no data and stays open, so the page's
        // private_key stays empty.
        Map<String, Object> dialog = page.<List<Map<String, Object>>>get("dialogs").get(0);
        assertEquals(Arrays.asList(Collections.singletonList("tip: 证书解析失败，请检查证书文件和密码。"), Collections.emptyList(), false),
                Arrays.asList(dialog.get("notifications"), dialog.get("returnedData"), dialog.get("closed")));
        assertNull(page.value("private_key"));
    }

    private static List<Object> fields(Map<String, Object> cert) {
        // cert_password is passed through CipherCertUtil.desEncrypt with 1L before comparison; the
        // list order matches the expected lists above.
        return Arrays.asList(cert.get("bank_config_id"), cert.get("bank_version_id"), cert.get("file_name"), cert.get("bank_config_value_tag"),
                cert.get("expire_time"), CipherCertUtil.desEncrypt((String) cert.get("cert_password"), 1L), cert.get("source"));
    }

    private static String content(String file) throws Exception {
        // Stored content is expected as the file's bytes in standard Base64, so the expected value
        // is built the same way from example/cert.
        return Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get("example", "cert", file)));
    }

    @Test
    void uploadingNeedsABankFirst() throws Exception {
        // Clicking upload before any bank is picked gives a notice and opens no form.
        FormRun page = page("PAB_OPA", "[{click:'button_private_upload'}]");

        assertTrue(page.notifications().get(0).contains("请先设置银行版本"), page.notifications().toString());
        assertEquals(0, ((List<?>) page.get("shownForms")).size());
    }

    @Test
    void aPabSaveWithoutThePrivateCertificateIsRefusedAndStoresNothing() throws Exception {
        // Saving with bank 1001 picked but no private certificate is cancelled and stores no
        // certificate rows.
        FormRun page = page("PAB_OPA", "[{f7:'bank_version',pick:1001},{item:'bar_save',toolbar:'tbmain',operation:'save'}]");

        assertEquals(Collections.singletonList("save: cancelled"), page.get("operations"));
        assertTrue(page.notifications().get(0).contains("私钥证书必填"), page.notifications().toString());
        assertEquals(0, page.stored("aqap_bd_cert").size());
    }

    @Test
    void aSecondPageForTheSameBankIsRefused() throws Exception {
        // The store already holds a page for bank 1001, so saving a second one for it is refused
        // and the page count stays 1.
        FormRun page = FormRun.open("{aqap_bank:[{id:1001,number:'PAB_OPA',name:'Bank'}],"
                        + "aqap_platform_cert_page:[{id:1,bank_version:{$entity:'aqap_bank',id:1001}}]}",
                "{page:'card',entity:'aqap_platform_cert_page',plugin:'" + BankPlateFormCertPlugin.class.getName() + "',"
                        + "controls:{tbmain:'toolbar',bank_version:'basedata:aqap_bank'},"
                        + "actions:[{f7:'bank_version',pick:1001},{item:'bar_save',toolbar:'tbmain',operation:'save'}]}");

        assertTrue(page.notifications().get(0).contains("请勿重复新增"), page.notifications().toString());
        assertEquals(1, page.stored("aqap_platform_cert_page").size());
    }
}
