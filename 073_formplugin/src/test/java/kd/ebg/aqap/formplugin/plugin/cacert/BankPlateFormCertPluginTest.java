package kd.ebg.aqap.formplugin.plugin.cacert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.formplugin.FormRun;

/** The platform certificate page: uploading a bank's platform certificates and the save rules. */
class BankPlateFormCertPluginTest {

    private static FormRun page(String bank, String actions) throws Exception {
        String setup = "{aqap_bank:[{id:1001,number:'" + bank + "',name:'Bank'},{id:1002,number:'HUIFU_DC',name:'Huifu'}]}";
        return FormRun.open(setup, "{page:'card',entity:'aqap_platform_cert_page',plugin:'" + BankPlateFormCertPlugin.class.getName() + "',"
                + "controls:{tbmain:'toolbar',bank_version:'basedata:aqap_bank',button_private_upload:'button:upload_private_cert',"
                + "button_public_upload:'button:upload_public_cert'},actions:" + actions + "}");
    }

    private static final String UPLOAD_PRIVATE = "{click:'button_private_upload'},"
            + "{closeForm:'aqap_cert_parse',returnData:{fileName:'platform.pfx',fileContent:'UEZY',certPassword:'secret'}}";

    @Test
    void anUploadedCertificateIsStoredOnSave() throws Exception {
        FormRun page = page("PAB_OPA", "[{f7:'bank_version'},{f7:'bank_version',pick:1001}," + UPLOAD_PRIVATE + ","
                + "{item:'bar_save',toolbar:'tbmain',operation:'save'}]");

        assertEquals(Collections.singletonList(1001L), page.offered("bank_version"), "only banks with platform certificates");
        Map<String, Object> upload = page.<List<Map<String, Object>>>get("shownForms").get(1);
        assertEquals("aqap_cert_parse", upload.get("formId"));
        assertEquals("private_key", ((Map<?, ?>) upload.get("customParams")).get("fieldKey"));
        assertEquals("platform.pfx", page.value("private_key"));
        assertEquals(Arrays.asList("upload_private_cert: done", "save: done"), page.get("operations"));
        Map<String, Object> cert = page.stored("aqap_bd_cert").get(0);
        assertEquals(Arrays.asList("plateForm_private_certInfo", "PAB_OPA", "platform.pfx", "UEZY", "aqap_platform_cert_page"),
                Arrays.asList(cert.get("bank_config_id"), cert.get("bank_version_id"), cert.get("file_name"),
                        cert.get("bank_config_value_tag"), cert.get("source")));
        assertEquals(1, page.stored("aqap_platform_cert_page").size());
    }

    @Test
    void uploadingNeedsABankFirst() throws Exception {
        FormRun page = page("PAB_OPA", "[{click:'button_private_upload'}]");

        assertTrue(page.notifications().get(0).contains("请先设置银行版本"), page.notifications().toString());
        assertEquals(0, ((List<?>) page.get("shownForms")).size());
    }

    @Test
    void aPabSaveWithoutThePrivateCertificateIsRefusedAndStoresNothing() throws Exception {
        FormRun page = page("PAB_OPA", "[{f7:'bank_version',pick:1001},{item:'bar_save',toolbar:'tbmain',operation:'save'}]");

        assertEquals(Collections.singletonList("save: cancelled"), page.get("operations"));
        assertTrue(page.notifications().get(0).contains("私钥证书必填"), page.notifications().toString());
        assertEquals(0, page.stored("aqap_bd_cert").size());
    }

    @Test
    void aSecondPageForTheSameBankIsRefused() throws Exception {
        FormRun page = FormRun.open("{aqap_bank:[{id:1001,number:'PAB_OPA',name:'Bank'}],"
                        + "aqap_platform_cert_page:[{id:1,bank_version:{$entity:'aqap_bank',id:1001}}]}",
                "{page:'card',entity:'aqap_platform_cert_page',plugin:'" + BankPlateFormCertPlugin.class.getName() + "',"
                        + "controls:{tbmain:'toolbar',bank_version:'basedata:aqap_bank'},"
                        + "actions:[{f7:'bank_version',pick:1001},{item:'bar_save',toolbar:'tbmain',operation:'save'}]}");

        assertTrue(page.notifications().get(0).contains("请勿重复新增"), page.notifications().toString());
        assertEquals(1, page.stored("aqap_platform_cert_page").size());
    }
}
