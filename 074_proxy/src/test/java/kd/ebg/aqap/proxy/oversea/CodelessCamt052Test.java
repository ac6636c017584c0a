/*
 * Reuses the example camt.053 run configuration, rewritten for an intraday camt.052 report, and
 * checks the host's table store after the job runs. runReport creates a temporary folder holding
 * one report file. Each test supplies only the report body, so entries and balances vary per test
 * while the account and the namespace stay fixed.
 */
package kd.ebg.aqap.proxy.oversea;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.example.Host;

import org.junit.jupiter.api.Test;

/** The example's bank with an intraday camt.052 report instead: the schedule job runs the codeless CAMT052 handler. */
class CodelessCamt052Test {

    /**
     * The placeholders are the amount, the credit/debit indicator, the bank reference later read
     * as bank_detail_no, and the additional info read as explanation. The booking date is literal
     * text, so a test can remove it by exact match.
     */
    private static final String ENTRY = "<Ntry><Amt Ccy=\"USD\">%s</Amt><CdtDbtInd>%s</CdtDbtInd><BookgDt><Dt>2026-01-06</Dt></BookgDt>"
            + "<AcctSvcrRef>%s</AcctSvcrRef><AddtlNtryInf>%s</AddtlNtryInf></Ntry>";

    /** Runs the example's schedule job over a camt.052 file whose report holds the given content; returns the host store. */
    @SuppressWarnings("unchecked")
    private static Map<String, List<Map<String, Object>>> runReport(String report) throws Exception {
        Path root = Files.createTempDirectory("camt052");
        Files.createDirectories(root.resolve("download"));
        Files.write(root.resolve("download/CAMT052_20260106.xml"), ("<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:camt.052.001.02\">"
                + "<BkToCstmrAcctRpt><Rpt><Acct><Id><Othr><Id>0123456789</Id></Othr></Id></Acct>"
                + report + "</Rpt></BkToCstmrAcctRpt></Document>").getBytes(StandardCharsets.UTF_8));
        // The first replacement points the job at the temporary root. The others swap the
        // statement element path and the CAMT053/Camt053 names for their camt.052 forms.
        String run = new String(Files.readAllBytes(Paths.get("example", "oversea-camt053.json")), StandardCharsets.UTF_8)
                .replace("example/oversea-sftp", root.toString()).replace("BkToCstmrStmt/Stmt", "BkToCstmrAcctRpt/Rpt")
                .replace("CAMT053", "CAMT052").replace("Camt053", "Camt052");
        return (Map<String, List<Map<String, Object>>>) Host.run(JSON.parseObject(run)).result;
    }

    @Test
    void theIntradayReportGivesDetails() throws Exception {
        Map<String, List<Map<String, Object>>> store = runReport(
                String.format(ENTRY, "80.00", "DBIT", "IR001", "PAY SUPPLIER C") + String.format(ENTRY, "300.00", "CRDT", "IR002", "INCOMING D"));

        List<Map<String, Object>> details = store.get("aqap_detail_info");
        assertEquals(2, details.size());
        Map<String, Object> incoming = details.stream().filter(d -> "IR002".equals(d.get("bank_detail_no"))).findFirst().get();
        assertEquals("0123456789", incoming.get("acc_no"));
        assertEquals("INCOMING D", incoming.get("explanation"));
        // compareTo ignores scale, so 300 matches 300.00 or any other scale the store keeps.
        assertEquals(0, new BigDecimal("300").compareTo(new BigDecimal(String.valueOf(incoming.get("credit_amount")))));
        assertEquals("CAMT052", store.get("aqap_bank_file").get(0).get("file_type"));
    }

    @Test
    void anEntryWithoutADateKeepsTheOthersAndTheBalanceKeepsItsDate() throws Exception {
        Map<String, List<Map<String, Object>>> store = runReport(
                "<Bal><Tp><CdOrPrtry><Cd>CLBD</Cd></CdOrPrtry></Tp><Amt Ccy=\"USD\">500.00</Amt><CdtDbtInd>CRDT</CdtDbtInd><Dt><Dt>2026-01-06</Dt></Dt></Bal>"
                + String.format(ENTRY, "80.00", "DBIT", "IR001", "PAY SUPPLIER C")
                + String.format(ENTRY, "300.00", "CRDT", "IR002", "INCOMING D").replace("<BookgDt><Dt>2026-01-06</Dt></BookgDt>", ""));

        assertEquals(2, store.get("aqap_detail_info").size());
        assertEquals("2026-01-06", new SimpleDateFormat("yyyy-MM-dd").format(store.get("aqap_oversea_balance").get(0).get("balance_date")));
    }
}
