/*
 * Runs the SCB host-to-host bank end to end through Host.run against a temporary SFTP folder. An
 * oversea pay uploads a pain.001 file, the scheduled file job then reads status files and
 * statements from the download folder, and a payment query applies the timeout. Payments stored by
 * one run are copied by payments() into the setup of the next, which is how state passes between
 * runs. run builds the setup and folder, pay the payment method job, job the scheduled task, and
 * status a pain.002 status file.
 */
package kd.ebg.aqap.banks.scbsg.h2h;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.ebg.aqap.example.Host;

/**
 * Standard Chartered H2H (SCBSG_SFTP) through the Host: pain.001 files uploaded to the bank's SFTP stand-in,
 * the ACK/BANSTA files and CAMT statements fetched back by the scheduled job, the status query.
 */
class ScbH2hTest {

    /**
     * The one account that all setup rows, properties and payments use.
     */
    private static final String ACC = "0101234567";

    /** A run of SCB01 (version v): setup, the SFTP folder (files: name, content ...), the job. */
    private static JSONObject run(String version, JSONObject job, String... files) throws Exception {
        // A fresh temporary root per run keeps files of earlier runs out: upload receives the pay
        // files, and download holds what the job should fetch.
        Path root = Files.createTempDirectory("scb-sftp");
        Files.createDirectories(root.resolve("upload"));
        Files.createDirectories(root.resolve("download"));
        // files comes in name/content pairs, so an odd count throws on the missing content.
        for (int i = 0; i < files.length; i += 2) {
            Files.write(root.resolve("download").resolve(files[i]), files[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        JSONObject setup = new JSONObject();
        setup.put("aqap_iso_currency", JSON.parseArray("[{number:'SGD',name:'SGD',enable:'1'},{number:'USD',name:'USD',enable:'1'}]"));
        setup.put("aqap_bank", JSON.parseArray("[{number:'" + version + "',name:'SCB',enable:'1'}]"));
        setup.put("aqap_bank_login", JSON.parseArray("[{number:'SCB01',bank_version_id:'" + version + "',custom_id:'C001',enable:'1'}]"));
        setup.put("aqap_bank_acnt", JSON.parseArray("[{number:'" + ACC + "',name:'Example Pte Ltd',custom_id:'C001',bank_login_id:'SCB01',"
                + "bank_version_id:'" + version + "',iso_currency:'SGD',bank_name:'SCB Singapore',enable:'1'}]"));
        JSONArray config = new JSONArray();
        // The FTP user and password match the sftp section below, and the paths point at the two
        // folders made above.
        for (String[] kv : new String[][] {{"charset", "UTF-8"}, {"ftp_user_name", "h2h"}, {"ftp_password", "pw"},
                {"ftp_upload_path", "/upload"}, {"ftp_download_path", "/download"}}) {
            config.add(new JSONObject().fluentPut("bank_login_id", "SCB01").fluentPut("bank_config_id", kv[0]).fluentPut("bank_config_value", kv[1]));
        }
        setup.put("aqap_bank_login_config", config);
        // Per-account SWIFT code and company name, which BankBusinessConfig reads into the BIC and
        // Dbtr/Nm of the pay file.
        setup.put("aqap_object_properties", JSON.parseArray("[{object_name:'BANK_BUSINESS',object_id:'" + ACC + "',attr_key:'bank_swift_code',"
                + "attr_value:'SCBLSGSGXXX'},{object_name:'BANK_BUSINESS',object_id:'" + ACC + "',attr_key:'SCB_H2H_PAY_COMPANY_NAME',attr_value:'EXAMPLE PTE LTD'}]"));
        return new JSONObject().fluentPut("setup", setup).fluentPut("job", job)
                .fluentPut("sftp", JSON.parseObject("{user:'h2h',password:'pw'}").fluentPut("root", root.toString()))
                .fluentPut("context", JSON.parseObject("{customId:'C001',bankLogin:'SCB01'}").fluentPut("bankVersion", version));
    }

    /** An oversea pay (OverseaPayMethod) of ACC, one detail per use code. */
    private static JSONObject pay(String... useCNs) {
        // nanoTime keeps each batch number new across runs. Detail i gets sequence batch plus i
        // and detail number FK plus i.
        String batch = "S" + System.nanoTime();
        JSONArray details = new JSONArray();
        for (int i = 0; i < useCNs.length; i++) {
            // Every detail pays 100.50 SGD with fee type 03. Only the use code differs, and it
            // picks the payment kind and so the file.
            details.add(JSON.parseObject("{detailBizNo:'FK" + i + "',accNo:'" + ACC + "',amount:100.5,actualAmount:'100.50',currency:'SGD',"
                    + "payCurrency:'SGD',payerFeeType:'03',paymentMethod:'TRF',serviceLevel:'SDVA',explanation:'INV 7',incomeAccNo:'20098765',"
                    + "incomeAccName:'Supplier Pte Ltd',incomeBankName:'DBS',incomeSwiftCode:'DBSSSGSGXXX',incomeCountry:'SG'}")
                    .fluentPut("useCN", useCNs[i]).fluentPut("detailSeqID", batch + i).fluentPut("bookingTime", java.time.LocalDate.now() + " 00:00:00"));
        }
        return new JSONObject().fluentPut("kind", "method").fluentPut("class", "kd.ebg.aqap.business.payment.OverseaPayMethod")
                .fluentPut("request", new JSONObject().fluentPut("header", JSON.parseObject("{customId:'C001',requestSeqID:'R1',bizType:'pay',"
                        + "subBizType:'overseaPay',accNo:'" + ACC + "',currency:'SGD'}"))
                        .fluentPut("body", new JSONObject().fluentPut("batchSeqID", batch).fluentPut("details", details)));
    }

    private static JSONObject job() {
        return JSON.parseObject("{kind:'task',class:'kd.ebg.aqap.proxy.oversea.OverseaFileScheduleJob',params:{bankVersion:'SCBSG_SFTP'}}");
    }

    /** The stored payments as setup rows of the next run. */
    private static JSONArray payments() {
        // Copies every property of each stored payment, so status, batch numbers and submit time
        // carry into the next run's setup.
        JSONArray rows = new JSONArray();
        for (DynamicObject payment : EntityStore.rows("aqap_bd_paymentinfo")) {
            JSONObject row = new JSONObject();
            payment.propertyNames().forEach(n -> row.put(n, payment.get(n)));
            rows.add(row);
        }
        return rows;
    }

    private static String status(String batch, String... endToEnd) {
        StringBuilder s = new StringBuilder("<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.002.001.03\"><CstmrPmtStsRpt>"
                + "<OrgnlGrpInfAndSts><OrgnlMsgId>" + batch + "</OrgnlMsgId></OrgnlGrpInfAndSts>");
        // endToEnd holds ID/status pairs. Each pair becomes one transaction status whose reason
        // text is the status followed by " BY BANK".
        for (int i = 0; i < endToEnd.length; i += 2) {
            s.append("<OrgnlPmtInfAndSts><TxInfAndSts><OrgnlEndToEndId>").append(endToEnd[i]).append("</OrgnlEndToEndId><TxSts>")
                    .append(endToEnd[i + 1]).append("</TxSts><StsRsnInf><AddtlInf>").append(endToEnd[i + 1]).append(" BY BANK</AddtlInf>"
                    + "</StsRsnInf></TxInfAndSts></OrgnlPmtInfAndSts>");
        }
        return s.append("</CstmrPmtStsRpt></Document>").toString();
    }

    @Test
    void payFileUploadedThenTransactionStatusesApplied() throws Exception {
        Host.Outcome paid = Host.run(run("SCBSG_SFTP", pay("BT", "BT")));

        // Both BT details go into one file, so there is exactly one upload.
        assertEquals(1, paid.received.size());
        // Whitespace between tags is removed so the checks below match whatever the indentation.
        String file = paid.received.get(0).replaceAll(">\\s+<", "><");
        List<DynamicObject> stored = EntityStore.rows("aqap_bd_paymentinfo");
        String bankBatch = stored.get(0).getString("bank_batch_seq_id");
        // The recorded upload names the file type BT, the bank batch number as stored, and the
        // P001-001-003 suffix.
        assertTrue(file.startsWith("sftp upload/h2h.BT_" + bankBatch + ".P001-001-003:"), file);
        // Two details of 100.50 give NbOfTxs 2 and CtrlSum 201.00, and MsgId equals the stored
        // bank batch number.
        assertTrue(file.contains("<MsgId>" + bankBatch + "</MsgId>") && file.contains("<NbOfTxs>2</NbOfTxs>") && file.contains("<CtrlSum>201.00</CtrlSum>"));
        assertTrue(file.contains("<Dbtr><Nm>EXAMPLE PTE LTD</Nm></Dbtr>"), file);
        // Fee type 03 is expected as ChrgBr SHAR. The BIC and company name come from the account
        // properties.
        assertTrue(file.contains("<BIC>SCBLSGSGXXX</BIC>") && file.contains("<ChrgBr>SHAR</ChrgBr>") && file.contains("<Ctry>SG</Ctry>"));
        assertTrue(file.contains("<InstdAmt Ccy=\"SGD\">100.50</InstdAmt>"));
        // Status 2 is SUBMITED right after the upload.
        stored.forEach(p -> assertEquals(2, p.getInt("status_id"), "SUBMITED"));

        // The BANSTA file is named after the bank batch and addresses each payment by its bank
        // detail number: ACSP for the first, RJCT for the second.
        JSONObject ack = run("SCBSG_SFTP", job(), "h2h.BANSTA_" + bankBatch + ".xml", status(bankBatch,
                stored.get(0).getString("bank_detail_seq_id"), "ACSP", stored.get(1).getString("bank_detail_seq_id"), "RJCT"));
        ack.getJSONObject("setup").put("aqap_bd_paymentinfo", payments());
        Host.run(ack);

        List<DynamicObject> after = EntityStore.rows("aqap_bd_paymentinfo");
        // ACSP ends as 4 SUCCESS and RJCT as 5 FAIL, with the bank's reason text kept in bank_msg.
        assertEquals(4, after.get(0).getInt("status_id"), "SUCCESS");
        assertEquals(5, after.get(1).getInt("status_id"), "FAIL");
        assertTrue(after.get(1).getString("bank_msg").endsWith("RJCT BY BANK"));
    }

    @Test
    void fileLevelRejectFailsTheBatchAndQueryAnswersTimedOutPaymentsUnknown() throws Exception {
        Host.run(run("SCBSG_SFTP", pay("TT", "LBT")));
        JSONArray stored = payments();
        assertEquals(2, stored.size(), "TT and LBT go to their own files");
        String rejected = stored.getJSONObject(0).getString("bank_batch_seq_id");

        // A REJ file with group status RJCT names only the first payment's bank batch, so it fails
        // the payments of that batch and leaves the other file's payment alone.
        JSONObject ack = run("SCBSG_SFTP", job(), "h2h.REJ_" + rejected + ".xml", "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.002.001.03\">"
                + "<CstmrPmtStsRpt><OrgnlGrpInfAndSts><OrgnlMsgId>" + rejected + "</OrgnlMsgId><GrpSts>RJCT</GrpSts><StsRsnInf><AddtlInf>INVALID FILE"
                + "</AddtlInf></StsRsnInf></OrgnlGrpInfAndSts></CstmrPmtStsRpt></Document>");
        ack.getJSONObject("setup").put("aqap_bd_paymentinfo", stored);
        Host.run(ack);
        assertEquals(5, EntityStore.rows("aqap_bd_paymentinfo").get(0).getInt("status_id"), "FAIL");
        assertEquals(2, EntityStore.rows("aqap_bd_paymentinfo").get(1).getInt("status_id"), "the other file is untouched");

        JSONArray rows = payments();
        // A submit time long before now, together with the 24-hour timeout added below, makes the
        // query's timeout check true.
        rows.getJSONObject(1).put("submit_success_time", "2020-01-01 10:00:00");
        String other = rows.getJSONObject(1).getString("batch_seq_id");
        JSONObject query = run("SCBSG_SFTP", JSON.parseObject("{kind:'method',class:'kd.ebg.aqap.business.payment.QueryPayMethod',"
                + "request:{header:{customId:'C001',requestSeqID:'R2',bizType:'queryPay'},body:{batchSeqId:'" + other + "'}}}"));
        query.getJSONObject("setup").put("aqap_bd_paymentinfo", rows);
        // isPayStateTimeout reads the timeout without an object ID, so it is stored under the bank
        // version rather than the account.
        query.getJSONObject("setup").getJSONArray("aqap_object_properties").add(JSON.parseObject(
                "{object_name:'BANK_BUSINESS',object_id:'SCBSG_SFTP',attr_key:'SCB_H2H_PAY_STATE_TIMEOUT',attr_value:'24'}"));
        Host.run(query);
        // QueryPayImpl turns the still-SUBMITED payment into 3 UNKNOWN without contacting the
        // bank.
        assertEquals(3, EntityStore.rows("aqap_bd_paymentinfo").get(1).getInt("status_id"), "UNKNOWN after 24 hours");
    }

    @Test
    void ibftIsRefusedOutsideItsCountries() throws Exception {
        // IBFT under the Thailand version is expected to fail before any upload: nothing is
        // received, and the payment is stored as 5 FAIL.
        Host.Outcome outcome = Host.run(run("SCBTH_SFTP", pay("IBFT")));

        assertTrue(outcome.received.isEmpty());
        DynamicObject payment = EntityStore.rows("aqap_bd_paymentinfo").get(0);
        assertEquals(5, payment.getInt("status_id"), "FAIL");
    }

    @Test
    void camtStatementsAndBalanceFileGiveDetailsAndBalances() throws Exception {
        // One credit entry of 250.00, whose two Ustrd lines the test expects joined with a comma
        // as the explanation.
        String entry = "<Ntry><Amt Ccy=\"SGD\">250.00</Amt><CdtDbtInd>CRDT</CdtDbtInd><ValDt><Dt>2026-01-05</Dt></ValDt>"
                + "<NtryDtls><TxDtls><RmtInf><Ustrd>INV 1</Ustrd><Ustrd>FROM ACME</Ustrd></RmtInf></TxDtls></NtryDtls></Ntry>";
        String acct = "<Acct><Id><Othr><Id>" + ACC + "</Id></Othr></Id></Acct>";
        // The CAMT053 file holds the credit and a 40.00 debit copy, and the CAMT052 file one more
        // credit, which makes three details. The CSV row carries the available balance in its
        // twelfth column, the current balance in its fourteenth, and its dates as day/month/year.
        Host.Outcome outcome = Host.run(run("SCBSG_SFTP", job(),
                "SCB_CAMT053_20260105.xml", "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:camt.053.001.02\"><BkToCstmrStmt><Stmt>" + acct
                        + entry + entry.replace("CRDT", "DBIT").replace("250.00", "40.00") + "</Stmt></BkToCstmrStmt></Document>",
                "SCB_CAMT052_20260106.xml", "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:camt.052.001.02\"><BkToCstmrAcctRpt><Rpt>" + acct
                        + entry.replace("2026-01-05", "2026-01-06") + "</Rpt></BkToCstmrAcctRpt></Document>",
                "H2H-501-AERQ.csv", "\"SCB\",\"SG\",\"x\",\"x\",\"x\",\"" + ACC + "\",\"SGD\",\"05/01/2026\",\"06/01/2026\",\"x\",\"x\",\"1200.00\",\"x\",\"1250.00\"\n"));

        List<Map<String, Object>> details = (List<Map<String, Object>>) ((Map<String, Object>) outcome.result).get("aqap_oversea_detail");
        assertEquals(3, details.size());
        assertTrue(details.stream().anyMatch(d -> "DEBIT".equals(d.get("cord_flag")) && new BigDecimal("40").compareTo((BigDecimal) d.get("tx_amt")) == 0));
        assertTrue(details.stream().allMatch(d -> ACC.equals(d.get("number")) && "SGD".equals(d.get("currency"))));
        assertEquals("INV 1,FROM ACME", details.get(0).get("explanation"));
        DynamicObject balance = EntityStore.rows("aqap_oversea_balance").get(0);
        assertEquals(0, new BigDecimal("1250.00").compareTo(balance.getBigDecimal("current_balance")));
        assertEquals(0, new BigDecimal("1200.00").compareTo(balance.getBigDecimal("available_balance")));
        // The balance date is expected to be the later of the two dates in the CSV row.
        assertEquals("2026-01-06", balance.getString("balance_date").substring(0, 10));
    }
}
