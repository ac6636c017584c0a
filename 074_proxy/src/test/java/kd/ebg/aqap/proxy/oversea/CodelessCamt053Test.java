/*
 * Runs the shipped example configuration end to end through Host and reads the resulting rows from
 * its in-memory store. The first test uses the example statement as it is. The second copies that
 * statement into a temporary folder with its first booking date removed, and points the
 * configuration at that folder.
 */
package kd.ebg.aqap.proxy.oversea;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.example.Host;

import org.junit.jupiter.api.Test;

/** The example run: a camt.053 statement fetched over SFTP by the scheduled job, read with codeless templates. */
class CodelessCamt053Test {

    @Test
    @SuppressWarnings("unchecked")
    void theStatementGivesDetailsAndClosingBalances() throws Exception {
        JSONObject run = JSON.parseObject(new String(Files.readAllBytes(Paths.get("example", "oversea-camt053.json")), StandardCharsets.UTF_8));

        Map<String, List<Map<String, Object>>> store = (Map<String, List<Map<String, Object>>>) Host.run(run).result;

        List<Map<String, Object>> details = store.get("aqap_detail_info");
        assertEquals(3, details.size());
        Map<String, Object> payment = details.stream().filter(d -> "BR001".equals(d.get("bank_detail_no"))).findFirst().get();
        assertEquals("0123456789", payment.get("acc_no"));
        assertEquals("USD", payment.get("currency"));
        // A debit entry fills debit_amount and leaves credit_amount at zero rather than empty.
        assertAmount("150", payment.get("debit_amount"));
        assertAmount("0", payment.get("credit_amount"));
        assertEquals("PAY SUPPLIER A", payment.get("explanation"));
        Map<String, Object> incoming = details.stream().filter(d -> "BR002".equals(d.get("bank_detail_no"))).findFirst().get();
        assertAmount("200", incoming.get("credit_amount"));

        List<Map<String, Object>> balances = store.get("aqap_oversea_balance");
        assertEquals(1, balances.size(), "opening balance skipped, closing booked and available on one row");
        assertAmount("1030", balances.get(0).get("current_balance"));
        assertAmount("1025", balances.get(0).get("available_balance"));
        // is_final "1" marks the row as the day's end-of-day balance, which OverseaDBHelper does
        // not let later intraday reports overwrite.
        assertEquals("1", balances.get(0).get("is_final"));
        assertEquals("CAMT053", store.get("aqap_bank_file").get(0).get("file_type"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void anEntryWithoutADateKeepsTheOthers() throws Exception {
        Path root = Files.createTempDirectory("camt053");
        Files.createDirectories(root.resolve("download"));
        Path statement = Paths.get("example", "oversea-sftp", "download", "CAMT053_20260105.xml");
        // replaceFirst removes only the first entry's booking date. The count of three then shows
        // that the undated entry and the other two are all stored.
        Files.write(root.resolve("download/CAMT053_20260105.xml"), new String(Files.readAllBytes(statement), StandardCharsets.UTF_8)
                .replaceFirst("<BookgDt><Dt>2026-01-05</Dt></BookgDt>", "").getBytes(StandardCharsets.UTF_8));
        JSONObject run = JSON.parseObject(new String(Files.readAllBytes(Paths.get("example", "oversea-camt053.json")), StandardCharsets.UTF_8)
                .replace("example/oversea-sftp", root.toString()));

        Map<String, List<Map<String, Object>>> store = (Map<String, List<Map<String, Object>>>) Host.run(run).result;

        assertEquals(3, store.get("aqap_detail_info").size());
    }

    private static void assertAmount(String expected, Object actual) {
        // compareTo is used instead of equals because BigDecimal.equals also compares scale, so
        // 150 would not equal 150.00. The message shows both values on failure.
        assertEquals(0, new BigDecimal(expected).compareTo(new BigDecimal(String.valueOf(actual))), expected + " <> " + actual);
    }
}
