/*
 * Runs ABC_DC's services end to end through Host.run. Each test builds an AbcRun of settings,
 * store rows and replies, then checks the request text the bank side received and the result or
 * stored rows. balance, deposit and remittance build the common jobs, and record writes lines of a
 * CQRA10 batch file. balanceOf, depositOf and payments read results back. The pay-then-query tests
 * that call queryPay share state through EntityStore: queryPay copies the rows the first run
 * stored into the second run's setup, so the query must run after the payment.
 */
package kd.ebg.aqap.banks.abc.dc;

import static kd.ebg.aqap.banks.abc.dc.AbcRun.ACC;
import static kd.ebg.aqap.banks.abc.dc.AbcRun.has;
import static kd.ebg.aqap.banks.abc.dc.AbcRun.ok;
import static kd.ebg.aqap.banks.abc.dc.AbcRun.service;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import bank.front.SftpBankServer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.ebg.aqap.business.currentandfixed.bank.EBBankCurAndFixedResponse;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.payment.bank.BankAttachmentResponse;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.entity.biz.balance.Balance;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.example.Host;
import kd.ebg.egf.common.exception.EBServiceException;

/** ABC_DC through the Host's entries, the bank stand-in answering as its front machine (GBK XML over TCP). */
class AbcDcTest {

    /**
     * Prefix of the bank's implementation classes, used in service jobs and in the stored
     * impl_class_name values.
     */
    private static final String PKG = "kd.ebg.aqap.banks.abc.dc.service.";

    /**
     * A balance job for ACC alone on one day, so the bank is asked once and the single reply
     * answers it.
     */
    private static AbcRun balance(String reply) throws Exception {
        return new AbcRun("{kind:'balance',request:{header:{customId:'C001',accNo:'" + ACC + "',currency:'CNY'},body:{accNos:['" + ACC
                + "'],startDate:'20261201',endDate:'20261201'}}}", reply);
    }

    private static Balance balanceOf(Host.Outcome outcome) {
        // Only the first balance is read, since each balance job here asks about ACC alone.
        return ((BatchBalanceResponse) outcome.result).getBody().getBalances().get(0);
    }

    private static List<DynamicObject> payments() {
        return EntityStore.rows("aqap_bd_paymentinfo");
    }

    @Test
    void todayBalance() throws Exception {
        // RespPrvData1 carries province, account and currency split by "|"; the account is ACC
        // without its province code 11.
        Host.Outcome o = Host.run(balance(ok("CQRA06", "<Cmp><RespPrvData1>11|012345678901234|01|</RespPrvData1></Cmp>"
                + "<Acc><Bal>1200.50</Bal><AvailBal>1000.00</AvailBal></Acc>")).run);

        assertEquals(ACC, balanceOf(o).getAccNo());
        assertEquals("1200.50", balanceOf(o).getCurrentBalance());
        String sent = o.received.get(0);
        // The packet head is "0" plus the body's GBK byte length left-aligned in six places, so
        // the body starts at index 7; a 250-byte body gives "0250   ".
        assertTrue(sent.startsWith("0" + String.format("%-6d", sent.substring(7).getBytes(AbcRun.GBK).length) + "<ap><CCTransCode>CQRA06<"), sent);
        // ACC goes out split into province 11 in DbProv and the 15-digit number in DbAccNo, with
        // bank currency 01.
        has(sent, "<CorpNo>6688</CorpNo>", "<Cmp><DbAccNo>012345678901234</DbAccNo><DbProv>11</DbProv><DbCur>01</DbCur></Cmp>");
    }

    @Test
    void answerForAnotherAccountIsMarkedAndAnErrorCodeFails() throws Exception {
        // The reply names 099999999999999 instead of ACC, so that balance carries an error while
        // the run itself succeeds.
        Balance other = balanceOf(Host.run(balance(ok("CQRA06", "<Cmp><RespPrvData1>11|099999999999999|01|</RespPrvData1></Cmp><Acc><Bal>1</Bal></Acc>")).run));
        assertTrue(other.getError() != null && !other.getError().isEmpty());

        // A code other than 0000 fails the whole call, and the message holds the code and the
        // bank's text.
        EBServiceException e = assertThrows(EBServiceException.class, () -> Host.run(balance(AbcRun.answer("CQRA06", "2011", "")).run));
        has(e.getMessage(), "2011", "账户不存在");
    }

    @Test
    void noticeDepositAccountAsksCQRA07WithItsSubAccount() throws Exception {
        // Both settings are per account, with ACC as object id: the account type moves the query
        // to CQRA07, and the sub-account number goes out as PrdSeq.
        Host.Outcome o = Host.run(balance(ok("CQRA07", "<Cmp><DbAccNo>012345678901234</DbAccNo></Cmp><Acc><Bal>50000.00</Bal></Acc>"))
                .property("bank_accType", "tzck", ACC).property("ABC_DC_ZZHXH", "0003", ACC).run);

        assertEquals("50000.00", balanceOf(o).getCurrentBalance());
        has(o.received.get(0), "<CCTransCode>CQRA07</CCTransCode>", "<PrdSeq>0003</PrdSeq>");
    }

    @Test
    void detailsFromTheFrontMachinesBatchFile() throws Exception {
        // The reply points at batch file D1 in the abc_dc_file_path folder, with 34 fields per
        // record as record writes them; abc_dc_is17Length is on for this run.
        AbcRun run = new AbcRun(service("detail.atomic.IDetail", PKG + "detail.TodayDetailImpl", "detail", "detail.bank.BankDetailRequest",
                "{header:{acnt:{accNo:'" + ACC + "'}},startDate:'2026-12-01',endDate:'2026-12-01',bankCurrency:'01'}"),
                ok("CQRA10", "<Cme><FieldNum>34</FieldNum><RecordNum>2</RecordNum></Cme><FileFlag>1</FileFlag><Cmp><BatchFileName>D1</BatchFileName></Cmp>"))
                .login("abc_dc_is17Length", "true")
                .file("D1", record(3, "20261201", 4, "20261201093000123", 5, "J01", 9, "0", 10, "37", 11, "098765432109876", 18, "500.00", 31, "B1＿ＫＤ＿货款")
                        + record(3, "20261201", 4, "20261201100000000", 5, "J02", 9, "1", 18, "-50.00", 26, "KD_2026120100001"));

        List<DetailInfo> details = ((EBBankDetailResponse) Host.run(run.run).result).getDetails();

        assertEquals(500, details.get(0).getCreditAmount().intValue());
        // The opposite account joins field 10 and field 11, giving the 17 characters
        // 37098765432109876.
        assertEquals("37098765432109876", details.get(0).getOppAccNo());
        // Field 31 splits at the full-width separators around ＫＤ into the detail seq B1 and the
        // explanation 货款.
        assertEquals("B1", details.get(0).getPayBankDetailSeqID());
        assertEquals("货款", details.get(0).getExplanation());
        // The second record, with field 9 set to 1 and amount -50.00, comes back as a debit, its
        // detail seq taken from field 26.
        assertEquals(-50, details.get(1).getDebitAmount().intValue());
        assertEquals("KD_2026120100001", details.get(1).getPayBankDetailSeqID());
    }

    /** A CQRA10 record of 34 fields: the given ones (index, value, ...), the rest empty. */
    private static String record(Object... fields) {
        // Indexes run from 0 to 33; a larger one throws ArrayIndexOutOfBoundsException, and a
        // non-Integer index or non-String value throws a ClassCastException.
        String[] record = new String[34];
        Arrays.fill(record, "");
        for (int i = 0; i < fields.length; i += 2) {
            record[(Integer) fields[i]] = (String) fields[i + 1];
        }
        // A trailing "|" follows the last field; record(0, "a") gives "a", then 34 "|" and a
        // newline.
        return String.join("|", record) + "|\n";
    }

    @Test
    void payToAnotherBankThenItsStateByCQRT71() throws Exception {
        // sameBank false sends the payment through CFRT02 as an other-bank transfer.
        Host.Outcome paid = Host.run(new AbcRun(AbcRun.pay("pay", "{sameBank:false,incomeAccNo:'6222020200112233'}"), ok("CFRT02", "")).run);

        assertTrue(payments().get(0).getString("impl_class_name").endsWith("company.CompanyPayImpl"));
        assertEquals(2, payments().get(0).getInt("status_id"), "SUBMITED");
        // This stored serial is both CFRT02's ReqSeqNo and the SerialNo that CQRT71 later asks
        // about.
        String serial = payments().get(0).getString("bank_detail_seq_id");
        has(paid.received.get(0), "<CCTransCode>CFRT02</CCTransCode>", "<ReqSeqNo>" + serial + "<", "<Amt>1500.00</Amt><Cmp><DbProv>11</DbProv>"
                + "<DbAccNo>012345678901234</DbAccNo><DbCur>01</DbCur><CrProv></CrProv><CrAccNo>6222020200112233</CrAccNo>", "<OthBankFlag>1<");

        // queryPay copies the rows the payment run stored, so it only works after that run.
        Host.Outcome queried = Host.run(AbcRun.queryPay(ok("CQRT71", "<Cmp><TransSta>4</TransSta></Cmp>")).run);

        has(queried.received.get(0), "<Cme><SerialNo>" + serial + "</SerialNo></Cme>");
        assertEquals(4, payments().get(0).getInt("status_id"), "SUCCESS");
    }

    @Test
    void batchSettingSendsSameBankPaymentsInOneMarkedFileAndAsksByTheBatch() throws Exception {
        // Two details, the default 1500 and a 20.50 one, total 1520.50; the settings on version
        // ABC_DC turn them into one IBBF02 batch file and add the KD mark to the explanation.
        AbcRun run = new AbcRun(AbcRun.pay("pay", "{}", "{incomeAccNo:'11011112222333344',amount:20.5}"), ok("IBBF02", ""))
                .property("abc_dc_istrans2batchpay", "batch", "ABC_DC").property("abc_dc_isAddKDFlagToPay", "true", "ABC_DC");
        Host.Outcome paid = Host.run(run.run);

        // Both details share this bank batch seq, which serves as ReqSeqNo and as the batch file
        // name's prefix.
        String batch = payments().get(0).getString("bank_batch_seq_id");
        assertTrue(payments().get(1).getString("impl_class_name").endsWith("batch.inner.InnerPayImpl"));
        has(paid.received.get(0), "<ReqSeqNo>" + batch + "<", "<Amt>1520.50<", "<BatchFileName>" + batch + "_IBBF02.txt</BatchFileName></Cmp><Cme><RecordNum>2<");
        List<String> records = Files.readAllLines(run.files.resolve(batch + "_IBBF02.txt"), AbcRun.GBK);
        // The second record shows the payee account without its province prefix 11, and the
        // explanation as batch seq, "_KD_" and 材料款.
        assertTrue(records.get(1).endsWith("|011112222333344|济南供销有限公司|20.50|中国农业银行济南分行||" + batch + "_KD_材料款|"), records.get(1));

        // a rejected batch (B) fails when the bank setting says so
        Host.Outcome queried = Host.run(AbcRun.queryPay(ok("CQRT71", "<Cmp><TransSta>B</TransSta></Cmp>"))
                .property("ABC_DC_CQRT71_PARSER", "true", "ABC_DC").run);

        // The query asks by the batch seq rather than by each detail.
        has(queried.received.get(0), "<SerialNo>" + batch + "</SerialNo>");
        assertEquals(5, payments().get(1).getInt("status_id"), "FAIL");
    }

    @Test
    void ftAccountPaysByGFRB15AndIsFollowedByGQLT28() throws Exception {
        // ft is FTE11012345678901234: account type FTE, province 11, then ACC's 15-digit number.
        String ft = "FTE11" + ACC.substring(2);
        // The regex swaps ACC only where it opens a quoted value, which leaves the payee's FTN
        // account as given.
        AbcRun run = new AbcRun(AbcRun.pay("overseaPay", "{incomeAccNo:'FTN37098765432109876'}").replaceAll("(['\"])" + ACC, "$1" + ft),
                ok("GFRB15", "<Biz><SeqNo>S88</SeqNo><SeqType>2</SeqType></Biz>"));
        run.setup.getJSONArray("aqap_bank_acnt").getJSONObject(0).put("number", ft);
        Host.Outcome paid = Host.run(run.run);

        assertTrue(payments().get(0).getString("impl_class_name").endsWith("GFRB15PayImpl"));
        // Both FT accounts go out in three parts; the payee's FTN37098765432109876 becomes FTN, 37
        // and 098765432109876.
        has(paid.received.get(0), "<Cmp><DbAccType>FTE</DbAccType><DbProv>11</DbProv><DbAccNo>012345678901234</DbAccNo>"
                + "<CrAccType>FTN</CrAccType><CrProv>37</CrProv><CrAccNo>098765432109876</CrAccNo></Cmp>");

        AbcRun query = AbcRun.queryPay(ok("GQLT28", "<Biz><TransSta>2</TransSta></Biz>"));
        // The query run builds a fresh setup from AbcRun, so its account row needs the FT number
        // again.
        query.setup.getJSONArray("aqap_bank_acnt").getJSONObject(0).put("number", ft);
        Host.Outcome queried = Host.run(query.run);

        // GQLT28 asks with GFRB15's SeqType and SeqNo; TransSta 2 in its answer leaves the payment
        // FAIL.
        has(queried.received.get(0), "<Biz><SeqType>2</SeqType><SeqNo>S88</SeqNo></Biz>");
        assertEquals(5, payments().get(0).getInt("status_id"), "FAIL");
    }

    /** Through the bank's IPay: an oversea payment's fields come in an OverseaPayDetail, which PayMethod does not take. */
    @Test
    void overseaRemittanceByGFRB13KeepsTheBanksReference() throws Exception {
        Host.Outcome paid = Host.run(new AbcRun(service("payment.atomic.IPay", PKG + "payment.oversea.GFRB13PayImpl", "pay",
                "payment.bank.BankPayRequest", "{paymentInfos:[{bankDetailSeqID:'D1',accNo:'" + ACC + "',amount:100,payCurrency:'CNY',"
                        + "incomeCountry:'美国',incomeCity:'New York',incomeSwiftCode:'CHASUS33',businessTypeCode:'121010',payAttribute:'0',"
                        + "applyName:'王五',applyPhone:'13800000000',incomeAccNo:'US1234567'}]}"), ok("GFRB13", "<Biz><SeqNo>R77</SeqNo></Biz>")).run);

        PaymentInfo payment = ((EBBankPayResponse) paid.result).getPaymentInfos().get(0);
        // GFRB13's SeqNo R77 becomes the payment's bank reference.
        assertEquals("R77", payment.getBankRefID());
        assertEquals(2, payment.getStatus().intValue(), "SUBMITED");
        // The ReqSeqNo is the detail seq D1, and incomeCountry 美国 goes out as USA.
        has(paid.received.get(0), "<CCTransCode>GFRB13<", "<ReqSeqNo>D1<", "<rem_way>1</rem_way>", "<country>USA</country>");
    }

    @Test
    void overseaAttachmentsLinkedOverSftpThenTheRemittancesStateByGQLT16() throws Exception {
        // served holds an in folder, which the upload_sftp_path setting /in names as the index
        // file's target.
        Path served = Files.createDirectories(Files.createTempDirectory("abc-sftp").resolve("in")).getParent();
        Files.write(Files.createDirectories(Paths.get("/oversea/C001/ABC_DC/attachment")).resolve("invoice.pdf"), new byte[]{1, 2});
        String home = System.getProperty("user.home");
        try (SftpBankServer sftp = new SftpBankServer(served, "abc", "pw")) {
            // this machine trusts the bank's SFTP server
            Path ssh = Files.createDirectories(Files.createTempDirectory("abc-home").resolve(".ssh"));
            // The line goes into .ssh/known_hosts of a fresh home, and user.home then points
            // there.
            Files.write(ssh.resolve("known_hosts"), (sftp.knownHostsLine() + "\n").getBytes(AbcRun.GBK));
            System.setProperty("user.home", ssh.getParent().toString());
            AbcRun upload = remittance(new AbcRun(service("file.atomic.IUpload", PKG + "payment.oversea.AttachmentUploadImpl", "upload",
                    "payment.bank.BankAttachmentRequest", "{payAttachments:[{customID:'C001',bankVersionID:'ABC_DC',fileName:'invoice.pdf',"
                            + "bankDetailSeqID:'D1'}]}"), ok("CMRB81", "<Corp><UFileId>U1</UFileId></Corp>"), ok("CMRB82", "")))
                    .login("upload_sftp_ip", "127.0.0.1").login("upload_sftp_port", String.valueOf(sftp.getPort()))
                    .login("upload_sftp_user", "abc").login("upload_sftp_cipher", "pw").login("upload_sftp_path", "/in");
            Host.Outcome uploaded = Host.run(upload.run);

            // Status 4 is SUCCESS for the attachment, as it is for payments.
            assertEquals(4, ((BankAttachmentResponse) uploaded.result).getPayAttachments().get(0).getStatus().intValue(), "SUCCESS");
            has(uploaded.received.get(0), "<BatchFileName>invoice.pdf</BatchFileName>");
            String index = uploaded.received.get(1);
            // The second message is CMRB82, carrying the remittance's reference R77 and business
            // type NMN0.
            has(index, "<NUM_SEQ_REQ>R77</NUM_SEQ_REQ>", "<COD_BUS_TYP>NMN0</COD_BUS_TYP>");
            String name = index.substring(index.indexOf("<BatchFileName>") + 15, index.indexOf("</BatchFileName>"));
            // The index file on the server starts with file id U1, extension and name joined by
            // "|_|".
            assertTrue(new String(Files.readAllBytes(served.resolve("in").resolve(name)), AbcRun.GBK).startsWith("U1|_|pdf|_|invoice.pdf|_|"));
        } finally {
            // user.home is JVM-wide, so it is restored even when an assertion fails.
            System.setProperty("user.home", home);
        }

        // A new setup gets the remittance row again; its query class is GQLT16QueryPayImpl, and
        // TransSta A from GQLT16 turns the payment to SUCCESS.
        Host.Outcome queried = Host.run(remittance(new AbcRun("{kind:'method',class:'kd.ebg.aqap.business.payment.QueryPayMethod',request:"
                + "{header:{customId:'C001',requestSeqID:'R2',bizType:'queryPay'},body:{batchSeqId:'B1'}}}", ok("GQLT16", "<Cmp><TransSta>A</TransSta></Cmp>"))).run);

        has(queried.received.get(0), "<Biz><SeqNo>R77</SeqNo></Biz>");
        assertEquals(4, payments().get(0).getInt("status_id"), "SUCCESS");
    }

    /** A GFRB13 remittance the bank took (reference R77), in the store. */
    static AbcRun remittance(AbcRun run) {
        // bank_ref_id R77 is the reference that CMRB82 and GQLT16 send, and query_impl_class_name
        // names the class for the status query.
        return run.row("aqap_bd_paymentinfo", "{batch_seq_id:'B1',detail_seq_id:'B1-1',bank_batch_seq_id:'BB1',bank_detail_seq_id:'D1',custom_id:'C001',"
                + "bank_version_id:'ABC_DC',bank_login_id:'ABC01',biz_type:'pay',sub_biz_type:'overseaPay',acc_no:'" + ACC + "',currency:'CNY',"
                + "amount:100,status_id:2,bank_ref_id:'R77',impl_class_name:'" + PKG + "payment.oversea.GFRB13PayImpl',query_impl_class_name:'"
                + PKG + "payment.oversea.GQLT16QueryPayImpl'}");
    }

    /** A deposit job: the named class of the interface, one deposit of ACC (request number P1, notice N1, in the given state). */
    private static AbcRun deposit(String api, String impl, String subBizType, int status, String... replies) throws Exception {
        // Interfaces whose name starts with IQuery get the call queryCurrentAndFixed, and the rest
        // get currentAndFixed; ICurAndFixed gives currentAndFixed.
        return new AbcRun(service("currentandfixed.atomic." + api, PKG + "curandfixed." + impl, api.startsWith("IQuery") ? "queryCurrentAndFixed"
                : "currentAndFixed", "currentandfixed.bank.BankCurAndFixedRequest", "{header:{subBizType:'" + subBizType + "',acnt:{accNo:'" + ACC
                + "'}},cafInfos:[{subBizType:'" + subBizType + "',accNo:'" + ACC + "',currency:'01',amount:'10000',detailSeqId:'C1',reqNbr:'P1',"
                + "notifyId:'N1',status:" + status + ",tranDate:'2026-12-01T00:00:00'}]}"), replies);
    }

    private static CurAndFixedInfo depositOf(Host.Outcome outcome) {
        return ((EBBankCurAndFixedResponse) outcome.result).getDetails().get(0);
    }

    @Test
    void noticeDepositSetUpByCFRT09KeepsTheNoticeNumber() throws Exception {
        // The notice number N9 in CFRT09's reply replaces the request's N1.
        Host.Outcome o = Host.run(deposit("ICurAndFixed", "notice2cur.CreateNottiImpl", "", 0, ok("CFRT09", "<Corp><NtcNo>N9</NtcNo></Corp>")).run);

        assertEquals("N9", depositOf(o).getNotifyId());
        assertEquals(2, depositOf(o).getStatus().intValue(), "SUBMITED");
        has(o.received.get(0), "<ReqSeqNo>C1</ReqSeqNo>", "<Amt>10000</Amt>");
    }

    @Test
    void depositStateThenItsDatesFromTheBatchFiles() throws Exception {
        // Replies are used in order: CQRT71 for the state, then CQRA25 and CQRA15 naming batch
        // files F25 and F15 in the files folder.
        Host.Outcome o = Host.run(deposit("IQueryCurAndFixed", "QueryCurAndFixedImpl", "CTA", 2, ok("CQRT71", "<Cmp><TransSta>4</TransSta></Cmp>"),
                ok("CQRA25", "<Cmp><BatchFileName>F25</BatchFileName></Cmp><Cme><RecordNum>1</RecordNum><FieldNum>10</FieldNum></Cme>"),
                ok("CQRA15", "<Cmp><BatchFileName>F15</BatchFileName></Cmp><Cme><RecordNum>2</RecordNum><FieldNum>11</FieldNum></Cme>"))
                .file("F25", "0|1|2|3|4|5|6|7|8|P1|").file("F15", "1|x|P0|3|4|5|6|7|8|20250101|20251201|\n1|x|P1|3|4|5|6|7|8|20260101|20261201|").run);

        has(o.received.get(0), "<Cme><SerialNo>C1</SerialNo></Cme>");
        // F25's record has P1, the request number, in field 9; of F15's two rows, only the one
        // with P1 in field 2 gives these dates, and the P0 row is passed over.
        assertEquals("20260101", depositOf(o).getOpenDate());
        assertEquals("20261201", depositOf(o).getEndDate());
    }

    @Test
    void depositMissingFromTheCQRA15FileIsStillAnswered() throws Exception {
        // CQRA25 reports no records and there is no F25 file, while F15 holds only the P0 row.
        Host.Outcome o = Host.run(deposit("IQueryCurAndFixed", "QueryCurAndFixedImpl", "CTA", 2, ok("CQRT71", "<Cmp><TransSta>4</TransSta></Cmp>"),
                ok("CQRA25", "<Cmp><BatchFileName>F25</BatchFileName></Cmp><Cme><RecordNum>0</RecordNum><FieldNum>10</FieldNum></Cme>"),
                ok("CQRA15", "<Cmp><BatchFileName>F15</BatchFileName></Cmp><Cme><RecordNum>1</RecordNum><FieldNum>11</FieldNum></Cme>"))
                .file("F15", "1|x|P0|3|4|5|6|7|8|20250101|20251201|").run);

        // The state from CQRT71 still comes through.
        assertEquals(4, depositOf(o).getStatus().intValue(), "SUCCESS");
    }

    @Test
    void noticeCancelledByCFRT10ThenLookedUpByCQRA28() throws Exception {
        // Status 6 with subBizType cancelNotification sends CFRT10 for notice N1, then CQRA28,
        // which names file F28.
        Host.Outcome o = Host.run(deposit("IQueryCurAndFixed", "QueryCurAndFixedImpl", "cancelNotification", 6, ok("CFRT10", ""),
                ok("CQRA28", "<Cmp><BatchFileName>F28</BatchFileName></Cmp><Cme><RecordNum>1</RecordNum><FieldNum>13</FieldNum></Cme>"))
                .file("F28", "0|1|2|3|4|20261208|N1|7|8|9|10|11|0|").run);

        has(o.received.get(0), "<CCTransCode>CFRT10</CCTransCode>", "<NtcNo>N1</NtcNo>");
        assertEquals(7, depositOf(o).getStatus().intValue(), "NTS_CANCEL_SUBMITTED");
        // The end date is F28's field 5, the one before notice N1 in field 6.
        assertEquals("20261208", depositOf(o).getEndDate());
    }
}
