/*
 * Drives the BOCHK_DC bank version end to end through Host.run and checks both what was sent and
 * what came back. Each run is a JSON built by run(): a charset, setup rows for currency, bank,
 * login, login config and one account, a context naming customer, version and login, the job to
 * perform, and the canned replies. Host.Outcome gives the job's result and, in received, the
 * request messages sent. Payment tests read the rows saved in aqap_bd_paymentinfo through
 * payments(), and query() feeds those rows into a second run, so a query must follow the pay run
 * whose rows it needs.
 */
package kd.ebg.aqap.banks.bochk.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.entity.biz.querypay.QueryPayResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.example.Host;

/** BOCHK_DC through the Host's entries, the bank stand-in answering its Root/Head/Tx XML over HTTP. */
class BochkTest {

    /**
     * The only account; every setup row, request and canned reply uses this number, so the parsers
     * can match reply records to it.
     */
    static final String ACC = "01287510000001";

    /**
     * Builds a fresh run around one job, giving one reply per request the test expects; the
     * details test shows the second reply answering the second request. With no replies, the test
     * expects nothing to be sent.
     */
    static JSONObject run(String job, String... replies) {
        // The login config holds five entries, in this order: exchangeProtocol, charset, bankUrl,
        // BHOOSQRY and UserId. The proxy-account test removes index 3, the BHOOSQRY entry, so
        // inserting an entry before it would break that test.
        JSONObject run = JSON.parseObject("{charset:'UTF-8',setup:{aqap_iso_currency:[{number:'HKD',name:'HKD',enable:'1'}],"
                + "aqap_bank:[{number:'BOCHK_DC',name:'BOCHK',enable:'1'}],"
                + "aqap_bank_login:[{number:'L1',bank_version_id:'BOCHK_DC',custom_id:'C1',enable:'1'}],"
                + "aqap_bank_login_config:[" + config("exchangeProtocol", "HTTP") + config("charset", "UTF-8")
                + config("bankUrl", "/fts/FtsE2bGateway.do") + config("BHOOSQRY", "false") + config("UserId", "u01") + "],"
                + "aqap_bank_acnt:[{number:'" + ACC + "',name:'港示例有限公司',custom_id:'C1',bank_login_id:'L1',country:'HK',"
                + "bank_version_id:'BOCHK_DC',iso_currency:'HKD',bank_name:'中国银行(香港)',enable:'1'}]},"
                + "context:{customId:'C1',bankVersion:'BOCHK_DC',bankLogin:'L1'}}");
        // The job is parsed from its own JSON text, so callers can later reach into
        // job.request.body and change detail fields.
        run.put("job", JSON.parseObject(job));
        // The replies varargs array is serialised and parsed back, giving a JSONArray of strings
        // in the order given.
        run.put("replies", JSONArray.parseArray(JSON.toJSONString(replies)));
        return run;
    }

    /**
     * Returns one login-config object with a trailing comma so calls can be concatenated inside
     * the array text; a caller needing a single object strips the comma first.
     */
    static String config(String key, String value) {
        return "{bank_login_id:'L1',bank_config_id:'" + key + "',bank_config_value:'" + value + "'},";
    }

    /**
     * Wraps a Tx payload in the Root/Head frame. ErrorCode is "E" plus the code, so answer("F",
     * "") yields ErrorCode EF, which the head-failure test expects in bank_status.
     */
    static String answer(String code, String tx) {
        return "<Root><Head><PackageId>P1</PackageId><ResponseCode>" + code + "</ResponseCode><ResponseDesc>d</ResponseDesc>"
                + "<ErrorCode>E" + code + "</ErrorCode><ErrorDesc>desc" + code + "</ErrorDesc></Head><Tx>" + tx + "</Tx></Root>";
    }

    /**
     * Queries the same day as start and end, formatted yyyyMMdd. Whether that day is today or
     * earlier decides which balance path the tests reach.
     */
    static String balance(LocalDate day) {
        // BASIC_ISO_DATE gives eight digits with no separators and no offset, because a LocalDate
        // has none.
        String d = day.format(DateTimeFormatter.BASIC_ISO_DATE);
        return "{kind:'balance',request:{header:{customId:'C1',accNo:'" + ACC + "',currency:'HKD'},body:{accNos:['" + ACC
                + "'],startDate:'" + d + "',endDate:'" + d + "'}}}";
    }

    /**
     * One payment detail per sequence id, each with the sequence as both detailSeqID and
     * detailBizNo, 1200.5 HKD to a payee at another bank in HK. useCN picks the bank transfer
     * kind.
     */
    static String pay(String useCN, String... detailSeqs) {
        JSONArray list = new JSONArray();
        for (String seq : detailSeqs) {
            list.add(JSON.parseObject("{detailSeqID:'" + seq + "',detailBizNo:'" + seq + "',accNo:'" + ACC + "',currency:'HKD',payCurrency:'HKD',amount:1200.5,actualAmount:'1200.5',"
                    + "useCN:'" + useCN + "',explanation:'Invoice 7',incomeAccNo:'01255500012345',incomeAccName:'Kowloon Trading Ltd',"
                    + "incomeBankName:'Hang Seng Bank',incomeCnaps:'024',incomeSwiftCode:'HASEHKHH',accCountry:'HK',incomeCountry:'HK',sameBank:false}"));
        }
        // System.nanoTime makes each batchSeqID differ between runs within one test.
        return "{kind:'method',class:'kd.ebg.aqap.business.payment.OverseaPayMethod',request:{header:{customId:'C1',bizType:'pay',subBizType:'pay',"
                + "accNo:'" + ACC + "',currency:'HKD'},body:{batchSeqID:'B" + System.nanoTime() + "',details:" + list + "}}}";
    }

    /** The saved payments as setup rows of a following run, and their bank batch. */
    static Host.Outcome query(String reply) throws Exception {
        // Copies every property of each saved payment into a JSON row, so the following run starts
        // with those payments already in place.
        JSONArray rows = new JSONArray();
        // Ends as the batch_seq_id of the last row read; if no payment was saved it stays null and
        // the job text carries 'null'.
        String batch = null;
        for (DynamicObject p : EntityStore.rows("aqap_bd_paymentinfo")) {
            JSONObject row = new JSONObject();
            p.propertyNames().forEach(n -> row.put(n, p.get(n)));
            rows.add(row);
            batch = p.getString("batch_seq_id");
        }
        JSONObject run = run("{kind:'method',class:'kd.ebg.aqap.business.payment.QueryPayMethod',request:{header:{customId:'C1',"
                + "bizType:'queryPay'},body:{batchSeqId:'" + batch + "'}}}", reply);
        // Setup rows are added after run() builds the base setup, so they sit beside the account
        // rows of the query run.
        run.getJSONObject("setup").put("aqap_bd_paymentinfo", rows);
        return Host.run(run);
    }

    static List<DynamicObject> payments() {
        return EntityStore.rows("aqap_bd_paymentinfo");
    }

    @Test
    void balanceRoutedByTheBalanceInterfaceSetting() throws Exception {
        // With BHOOSQRY false and no region property, a current-day query goes out as
        // AcctBalanceREQ carrying the login's UserId. The current balance is taken from LedBalAmt
        // (5000.25), not from AvalBalAmt (4800.00).
        Host.Outcome own = Host.run(run(balance(LocalDate.now()), answer("S", "<AcctBalanceRLY><AcctNo>" + ACC + "</AcctNo><Cur>HKD</Cur>"
                + "<LedBalAmt>5000.25</LedBalAmt><AvalBalAmt>4800.00</AvalBalAmt><LastUpdateTime>2026/12/01 10:30 HKT</LastUpdateTime></AcctBalanceRLY>")));
        assertEquals("5000.25", ((BatchBalanceResponse) own.result).getBody().getBalances().get(0).getCurrentBalance());
        assertTrue(own.received.get(0).contains("<AcctBalanceREQ>") && own.received.get(0).contains("<UserId>u01</UserId>"));

        // RgAcctBalance chosen: the region query, the account's region instead of a BIC
        JSONObject region = run(balance(LocalDate.now()), answer("S", "<RgAcctBalanceRLY><BalInfo><Result><Record><AcctNo>" + ACC
                + "</AcctNo><AvalBalGrp><Result><Record><Cur>HKD</Cur><AvalBalAmt>10.00</AvalBalAmt><LedBalAmt>12.00</LedBalAmt></Record>"
                + "</Result></AvalBalGrp></Record></Result></BalInfo></RgAcctBalanceRLY>"));
        // This BANK_BUSINESS property switches the balance interface. The account's country HK
        // becomes the request's Region, and the current balance is read from the nested LedBalAmt,
        // 12.00.
        region.getJSONObject("setup").put("aqap_object_properties", JSON.parseArray("[{object_name:'BANK_BUSINESS',object_id:'BOCHK_DC',"
                + "attr_key:'isRegionBalanceQuery',attr_value:'RgAcctBalance'}]"));
        Host.Outcome rg = Host.run(region);
        assertEquals("12.00", ((BatchBalanceResponse) rg.result).getBody().getBalances().get(0).getCurrentBalance());
        assertTrue(rg.received.get(0).contains("<Region>HK</Region>"), rg.received.get(0));
    }

    @Test
    void pastDayOfAnOwnAccountIsRefusedUnsentAProxyAccountGoesToHistory() throws Exception {
        // Yesterday on an own account, with no reply given, is refused before any request, and the
        // result carries the refusal message.
        Host.Outcome own = Host.run(run(balance(LocalDate.now().minusDays(1))));
        assertTrue(own.received.isEmpty());
        assertTrue(JSON.toJSONString(own.result).contains("不支持历史余额查询"), JSON.toJSONString(own.result));

        JSONObject proxy = run(balance(LocalDate.now().minusDays(1)), answer("S", "<OtherBankHistRLY><AcctNo>" + ACC + "</AcctNo><Result>"
                + "<Record><AvailBalance>70.00</AvailBalance><Balance>75.00</Balance><UpdateDate>2026/11/30</UpdateDate>"
                + "<UpdateTime>23:59:00</UpdateTime><RecordCur>HKD</RecordCur></Record></Result></OtherBankHistRLY>"));
        // Adds BHOOSQRY true at the end of the config array, then removes the false entry still at
        // index 3, so only the true value remains. The same past-day query then becomes
        // OtherBankHistREQ and reads Balance 75.00 rather than AvailBalance 70.00.
        proxy.getJSONObject("setup").getJSONArray("aqap_bank_login_config").add(JSON.parseObject(config("BHOOSQRY", "true").replace("},", "}")));
        proxy.getJSONObject("setup").getJSONArray("aqap_bank_login_config").remove(3);
        Host.Outcome other = Host.run(proxy);
        assertEquals("75.00", ((BatchBalanceResponse) other.result).getBody().getBalances().get(0).getCurrentBalance());
        assertTrue(other.received.get(0).contains("<OtherBankHistREQ>"));
    }

    @Test
    void detailsOverTwoPages() throws Exception {
        // Record template: %s fills the reference number after R, the flag C or D, and the amount.
        String rec = "<Record><TransDate>2026/12/01</TransDate><TransRef>R%s</TransRef><TransFlag>%s</TransFlag><Amt>%s</Amt><Cur>HKD</Cur>"
                + "<OppAcctName>Kowloon Trading Ltd</OppAcctName><Narrative>INV</Narrative></Record>";
        // Each page's reply reports TotalPage 2. The first page holds two records and the second
        // one, so the parser has to request page 2 and join the pages, giving three details in
        // page order.
        Host.Outcome outcome = Host.run(run("{kind:'service',interface:'kd.ebg.aqap.business.detail.atomic.IDetail',call:'detail',"
                + "requestClass:'kd.ebg.aqap.business.detail.bank.BankDetailRequest',request:{header:{customerID:'C1',bankVersionID:'BOCHK_DC',"
                + "bankLoginID:'L1',acnt:{accNo:'" + ACC + "',accName:'港示例有限公司',currency:'HKD'}},startDate:'2026-12-01',endDate:'2026-12-01',"
                + "bankCurrency:'HKD'}}",
                answer("S", "<AcctActivityRLY><TotalPage>2</TotalPage><Result>" + String.format(rec, 1, "C", "100.00")
                        + String.format(rec, 2, "D", "30.00") + "</Result></AcctActivityRLY>"),
                answer("S", "<AcctActivityRLY><TotalPage>2</TotalPage><Result>" + String.format(rec, 3, "D", "5.00") + "</Result></AcctActivityRLY>")));

        List<DetailInfo> details = ((EBBankDetailResponse) outcome.result).getDetails();
        assertEquals(3, details.size());
        // compareTo ignores scale, so the parsed 100.00 matches 100; assertEquals on BigDecimal
        // would compare scale as well.
        assertEquals(0, details.get(0).getCreditAmount().compareTo(new java.math.BigDecimal("100")));
        assertEquals(0, details.get(1).getDebitAmount().compareTo(new java.math.BigDecimal("30")));
        assertEquals("R3", details.get(2).getBankDetailNo());
        // The second request carries PageNo 2, which shows paging is driven by TotalPage.
        assertTrue(outcome.received.get(1).contains("<PageNo>2</PageNo>"));
    }

    @Test
    void everyPayKindSubmittedThenQueried() throws Exception {
        // useCN -> the request's element, the status reply of its query
        String[][] kinds = {
                {"转数快", "<FasterPayment>", "TransferEnquiryRLY", "FasterPayment"},
                {"中银快汇", "<BOCRemitPlus>", "TransferEnquiryRLY", "BOCRemitPlus"},
                {"参与行转账", "<InternalTransfer>", "TransferEnquiryRLY", "InternalTransfer"},
                {"本地银行转账", "<LocalBankTransfer>", "TransferEnquiryRLY", "LocalBankTransfer"},
                {"电汇", "<TeleTransfer>", "TransferEnquiryRLY", "TeleTransfer"},
                {"实时转数快", "<InsFPSREQ>", "InsTransEnquiryRLY", "InsFPS"},
                {"实时特快转账", "<InsRTGSREQ>", "InsTransEnquiryRLY", "InsRTGS"},
                {"实时转账", "<InsTransferREQ>", "InsTransEnquiryRLY", "InsTransfer"},
                {"实时电汇", "<InsTeleTransferREQ>", "InsTransEnquiryRLY", "InsTeleTransfer"}};
        // Each kind runs its own pay-then-query cycle. Kinds queried through TransferEnquiryRLY
        // are batch kinds: they answer the pay with one TransferRLY Record per payment. The
        // instant kinds answer with an empty <kind>RLY element.
        for (String[] kind : kinds) {
            boolean batch = kind[2].startsWith("Transfer");
            String submitted = batch ? "<TransferRLY><Responses><Record><" + kind[3] + "><ResponseCode>S</ResponseCode></" + kind[3]
                    + "></Record></Responses></TransferRLY>" : "<" + kind[3] + "RLY/>";
            Host.Outcome paid = Host.run(run(pay(kind[0], "D" + System.nanoTime()), answer("S", submitted)));
            assertTrue(paid.received.get(0).contains(kind[1]), kind[0] + paid.received);
            // Status 2 is the submitted state, reached once the bank's reply is accepted.
            assertEquals(2, payments().get(0).getInt("status_id"), kind[0] + " SUBMITED");

            String status = "<TxStatus>Completed</TxStatus>";
            // The enquiry reply takes the same batch or instant shape, with TxStatus Completed,
            // which must turn status 2 into 4.
            Host.Outcome queried = query(answer("S", batch ? "<TransferEnquiryRLY><Responses><Record><" + kind[3] + ">" + status + "</"
                    + kind[3] + "></Record></Responses></TransferEnquiryRLY>" : "<InsTransEnquiryRLY><" + kind[3] + ">" + status + "</"
                    + kind[3] + "></InsTransEnquiryRLY>"));
            // The query request's TransType has to name the kind used when paying.
            assertTrue(queried.received.get(0).contains(batch ? "<TransType>" + kind[3] : "<TransType>" + kind[3]), queried.received.get(0));
            assertEquals(4, payments().get(0).getInt("status_id"), kind[0] + " SUCCESS");
        }
    }

    @Test
    void teleTransferInCnyToTheMainlandCarriesTheCnapsNumber() throws Exception {
        // An instant telegraphic transfer in CNY to a payee in CN must send the payee's CNAPS
        // number; the CNY currency row is added so the CNY detail can be accepted.
        JSONObject run = run(pay("实时电汇", "D" + System.nanoTime()), answer("S", "<InsTeleTransferRLY/>"));
        run.getJSONObject("setup").getJSONArray("aqap_iso_currency").add(JSON.parseObject("{number:'CNY',name:'CNY',enable:'1'}"));
        run.getJSONObject("job").getJSONObject("request").getJSONObject("body").getJSONArray("details").getJSONObject(0)
                .fluentPut("currency", "CNY").fluentPut("payCurrency", "CNY").fluentPut("incomeCountry", "CN").fluentPut("incomeCnaps", "104100000004");

        Host.Outcome paid = Host.run(run);

        assertTrue(paid.received.get(0).contains("<CnapsNum>104100000004</CnapsNum>"), paid.received.toString());
    }

    @Test
    void batchAnswerPerRecordAndRejectedEnquiry() throws Exception {
        // two Faster Payments: the first accepted, the second refused by its record
        Host.run(run(pay("转数快", "A" + System.nanoTime(), "B" + System.nanoTime()), answer("S", "<TransferRLY><Responses>"
                + "<Record><FasterPayment><ResponseCode>S</ResponseCode></FasterPayment></Record><Record><FasterPayment>"
                + "<ResponseCode>F</ResponseCode><ErrorCode>FPS01</ErrorCode><ErrorDesc>Invalid FPS id</ErrorDesc></FasterPayment></Record>"
                + "</Responses></TransferRLY>")));
        // Two payments in one batch get their outcomes per Record, so the accepted one stays at 2
        // and the refused one becomes 5; sorting makes the check independent of row order.
        assertEquals("[2, 5]", payments().stream().map(p -> p.getInt("status_id")).sorted().collect(java.util.stream.Collectors.toList()).toString());
        // The refused record's own ErrorCode FPS01, not the head's, is stored as bank_status.
        assertTrue(payments().stream().anyMatch(p -> "FPS01".equals(p.getString("bank_status"))));

        // an instant transfer the bank rejected: FAIL with its reason
        Host.run(run(pay("实时转账", "C" + System.nanoTime()), answer("S", "<InsTransferRLY/>")));
        // Rejected with a RejectReason turns the instant transfer to 5 and stores the reason as
        // bank_msg.
        query(answer("S", "<InsTransEnquiryRLY><InsTransfer><TxStatus>Rejected</TxStatus><RejectReason>Account closed</RejectReason>"
                + "</InsTransfer></InsTransEnquiryRLY>"));
        assertEquals(5, payments().get(0).getInt("status_id"));
        assertEquals("Account closed", payments().get(0).getString("bank_msg"));
    }

    @Test
    void headFailureFailsTheBatch() throws Exception {
        // A head ResponseCode F with an empty Tx fails the whole batch; bank_status takes the
        // head's ErrorCode, EF.
        Host.run(run(pay("电汇", "F" + System.nanoTime()), answer("F", "")));
        assertEquals(5, payments().get(0).getInt("status_id"));
        assertEquals("EF", payments().get(0).getString("bank_status"));
    }

    @Test
    void fasterPaymentInAnotherCurrencyRefusedBeforeTheBank() throws Exception {
        // No reply is given: a USD Faster Payment must be refused by validation before anything is
        // sent. batchRollBack false lets the result report the refusal per detail instead of for
        // the whole batch.
        JSONObject run = run(pay("转数快", "G" + System.nanoTime()));
        run.getJSONObject("setup").getJSONArray("aqap_iso_currency").add(JSON.parseObject("{number:'USD',name:'USD',enable:'1'}"));
        JSONObject body = run.getJSONObject("job").getJSONObject("request").getJSONObject("body");
        body.put("batchRollBack", false);
        body.getJSONArray("details").getJSONObject(0).fluentPut("currency", "USD").put("payCurrency", "USD");
        Host.Outcome outcome = Host.run(run);
        String answer = JSON.toJSONString(((QueryPayResponse) outcome.result).getBody().getDetails().get(0));
        assertTrue(answer.contains("转数快付款只支持港币或人民币"), answer);
        assertTrue(outcome.received.isEmpty());
    }
}
