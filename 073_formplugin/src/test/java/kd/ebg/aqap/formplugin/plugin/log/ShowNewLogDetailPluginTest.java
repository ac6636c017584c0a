/*
 * Tests the log detail page plugin against a stored bank, a business type, one aqap_new_log header
 * (id 5001) and four aqap_biz_log lines. The D1 request lines are stored out of time order, and
 * one of them is gzip-plus-Base64 encoded. The first test checks that they come back decoded and
 * sorted. The second test switches tabs and checks that lines of detail D2 are left out and that a
 * tab with no lines holds a notice.
 */
package kd.ebg.aqap.formplugin.plugin.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.formplugin.FormRun;

/** The log detail: its header from aqap_new_log, each tab's log lines from aqap_biz_log. */
class ShowNewLogDetailPluginTest {

    /**
     * Encodes text the way a compressed log_content_tag is stored: UTF-8 bytes, then gzip, then
     * Base64. The try block closes the gzip stream before encoding, so its trailer is already in
     * out.
     */
    private static String gzip(String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /**
     * Batch B1, bank K1 and trace T1 are fixed to match the header, so only the type, detail
     * number, content, time and opname vary.
     */
    private static String log(String type, String detailNo, String content, String time, String opname) {
        return "{logger_batch_no:'B1',logger_detail_no:'" + detailNo + "',logger_bank_no:'K1',logger_type:'" + type
                + "',biz_name:'detail',log_content_tag:'" + content + "',dt_query:'2026-12-01 " + time + "',biz_seq:'T1',opname:'" + opname + "'}";
    }

    private static FormRun open(String actions) throws Exception {
        String setup = "{aqap_bank:[{id:1001,number:'HUIFU_DC',name:'Huifu'}],aqap_business_type:[{number:'detail',name:'Details'}],"
                + "aqap_new_log:[{id:5001,biz_name:'detail',account:'6222000011112222',logger_batch_no:'B1',logger_detail_no:'D1',"
                + "logger_bank_no:'K1',dt_query:'2026-12-01 10:00:00',biz_seq:'T1',bd_bank_version:{$entity:'aqap_bank',id:1001}}],"
                + "aqap_biz_log:[" + log("bussiness_request", "D1", "second request", "10:00:02", "0") + ","
                + log("bussiness_request", "D1", gzip("first request"), "10:00:01", "1") + ","
                + log("bussiness_bank", "D1", "bank answer", "10:00:03", "0") + ","
                + log("bussiness_bank", "D2", "answer of another detail", "10:00:04", "0") + "]}";
        return FormRun.open(setup, "{page:'form',entity:'aqap_log_detail',plugin:'" + ShowNewLogDetailPlugin.class.getName() + "',"
                + "params:{log_id:5001},controls:{tabap:'tab'},fieldTypes:{log_time:'Date'},actions:" + actions + "}");
    }

    @Test
    void openingShowsTheHeaderAndTheRequestsInTimeOrder() throws Exception {
        FormRun page = open("[]");

        assertEquals("T1", page.value("traceid"));
        assertEquals("Details", page.value("biz_name"));
        assertEquals("Huifu", page.value("bank_version"));
        // 10:00:01 sorts before 10:00:02, although the setup lists it second and gzips it; each
        // line ends with CRLF.
        assertEquals("first request\r\nsecond request\r\n", page.value("bussiness_request"), "decompressed, ordered by time");
    }

    @Test
    void theBankTabShowsTheDetailsBankLogAndAnEmptyTabSaysItIsNotRecorded() throws Exception {
        // bank_log gets D1's bank line only, not D2's line at 10:00:04; bussiness_response has no
        // rows, so it holds the notice.
        FormRun page = open("[{tab:'tabap',page:'tabpageap3'},{tab:'tabap',page:'tabpageap2'}]");

        assertEquals("bank answer\r\n", page.value("bank_log"));
        assertTrue(((String) page.value("bussiness_response")).startsWith("不记录银企响应业务日志"), (String) page.value("bussiness_response"));
    }
}
