/*
 * Drives the connector end to end through Host.run. Each run is a JSON object made of setup rows,
 * a context, a job and replies that are answered in order, one per request. outcome.received lists
 * the requests sent, in the same order, so each assertion pairs a reply index with a request
 * index. Pay tests leave payments in EntityStore, and queryRun copies them into a second run whose
 * query must settle them. The tests cover balance, transaction details and their interface choice,
 * transfer routing by bank settings, and the salary file sent directly or through the front proxy.
 */
package kd.ebg.aqap.banks.bosh.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import bank.front.BankFrontServer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.example.Host;
import kd.ebg.egf.common.exception.EBServiceException;

/** Bank of Shanghai (BOSH_DC) through the Host's entries; the stand-in plays the bank, its sign client and the front proxy. */
class BoshTest {

    /**
     * The one account used in the setup, the jobs and the assertions on outgoing requests.
     */
    static final String ACC = "31600000001";
    /**
     * A sign-on answer carrying session S1; later business calls must then start with
     * dse_sessionId=S1.
     */
    static final String LOGIN = ok("<dse_sessionId>S1</dse_sessionId>");
    /**
     * A signing-client answer whose signature uses "+", "/" and "=", so URL-encoding can be
     * checked as SIG%2B1%2F%3D.
     */
    static final String SIGNED = "<msg><result>0</result><signed_data>SIG+1/=</signed_data></msg>";

    /** A run: one login (user, password), one CNY account, bank settings "key=value", the job and the replies. */
    static JSONObject run(String job, List<String> settings, String... replies) {
        // The login holds USER_ID U01 and USER_PWD pw. aqap_object_properties starts empty and
        // receives the bank settings passed to run.
        JSONObject run = JSON.parseObject("{setup:{aqap_iso_currency:[{number:'CNY',name:'CNY',enable:'1'}],"
                + "aqap_bank:[{number:'BOSH_DC',name:'BOSH',enable:'1'}],"
                + "aqap_bank_login:[{number:'L1',bank_version_id:'BOSH_DC',custom_id:'C1',enable:'1'}],"
                + "aqap_bank_login_config:[{bank_login_id:'L1',bank_config_id:'USER_ID',bank_config_value:'U01'},"
                + "{bank_login_id:'L1',bank_config_id:'USER_PWD',bank_config_value:'pw'}],"
                + "aqap_bank_acnt:[{number:'" + ACC + "',name:'上海示例有限公司',custom_id:'C1',bank_login_id:'L1',"
                + "bank_version_id:'BOSH_DC',iso_currency:'CNY',bank_name:'上海银行',enable:'1'}],aqap_object_properties:[]},"
                + "context:{customId:'C1',bankVersion:'BOSH_DC',bankLogin:'L1'}}");
        for (String s : settings) {
            // Split on "=": a third part overrides object_id. For example,
            // "BOSH_DC_CUSTOMER_NO=DW01=31600000001" stores DW01 under that key with the account
            // as object, and a value cannot itself contain "=".
            String[] kv = s.split("=");
            run.getJSONObject("setup").getJSONArray("aqap_object_properties").add(JSON.parseObject(
                    "{attr_key:'" + kv[0] + "',attr_value:'" + kv[1] + "',object_id:'" + (kv.length > 2 ? kv[2] : "BOSH_DC") + "',object_name:'BANK_BUSINESS'}"));
        }
        run.put("job", JSON.parseObject(job));
        // The replies go in as a JSON array and are answered strictly in this order.
        run.put("replies", JSONArray.parseArray(JSON.toJSONString(replies)));
        return run;
    }

    static String ok(String opResult) {
        return answer("0", "", opResult);
    }

    /**
     * Every answer uses serialNo 1 and a GBK declaration; code and errMsg vary per test.
     */
    static String answer(String code, String msg, String opResult) {
        return "<?xml version=\"1.0\" encoding=\"GBK\"?><BOSEBankData><opRep><serialNo>1</serialNo><retCode>" + code + "</retCode><errMsg>"
                + msg + "</errMsg><opResult>" + opResult + "</opResult></opRep></BOSEBankData>";
    }

    /**
     * A service job calling interface method call with a request of requestClass for the single
     * account.
     */
    static String service(String api, String call, String request) {
        return "{kind:'service',interface:'kd.ebg.aqap.business." + api + "',call:'" + call + "',requestClass:'kd.ebg.aqap.business."
                + request + "',request:{header:{acnt:{accNo:'" + ACC + "',accName:'上海示例有限公司'}},startDate:'2026-12-01',"
                + "endDate:'2026-12-02',bankCurrency:'CNY'}}";
    }

    static String detail(String api, String call) {
        return service("detail.atomic." + api, call, "detail.bank.BankDetailRequest");
    }

    /**
     * One detail row: CDFG is the debit/credit flag and FSJE the amount; the counterparty, remark
     * and balance are fixed.
     */
    static String row(String serial, String flag, String amount) {
        return "<row><JYRQ>20261201</JYRQ><JYSJ>093000</JYSJ><T24F>" + serial + "</T24F><CDFG>" + flag + "</CDFG><FSJE>" + amount
                + "</FSJE><YUER>900.00</YUER><DFZH>6222001</DFZH><DFHM>张三</DFHM><ZHAI>货款</ZHAI></row>";
    }

    /** A PayMethod job with one payment to 6222001. */
    static String pay(String subBizType, boolean sameBank) {
        // A nanoTime batch keeps batch numbers apart across runs; the detail id is the batch with
        // "1" appended.
        String batch = "B" + System.nanoTime();
        return "{kind:'method',class:'kd.ebg.aqap.business.payment.PayMethod',request:{header:{customId:'C1',bizType:'pay',subBizType:'"
                + subBizType + "',accNo:'" + ACC + "',currency:'CNY'},body:{batchSeqID:'" + batch + "',details:[{detailSeqID:'" + batch
                + "1',detailBizNo:'" + batch + "1',accNo:'" + ACC + "',currency:'CNY',explanation:'货款',useCN:'货款',incomeAccNo:'6222001',"
                + "incomeAccName:'张三',amount:12.5,sameBank:" + sameBank + ",incomeBankName:'他行',incomeCnaps:'313290000017'}]}}}";
    }

    /**
     * Assumes the pay run saved exactly one payment row.
     */
    static DynamicObject payment() {
        return EntityStore.rows("aqap_bd_paymentinfo").get(0);
    }

    /** A QueryPayMethod job over the payments the last run saved. */
    static JSONObject queryRun(String... replies) {
        // Each saved payment's properties are copied into JSON so the query run starts from those
        // rows, looked up by the first row's batch_seq_id.
        JSONArray saved = new JSONArray();
        for (DynamicObject p : EntityStore.rows("aqap_bd_paymentinfo")) {
            JSONObject copy = new JSONObject();
            p.propertyNames().forEach(n -> copy.put(n, p.get(n)));
            saved.add(copy);
        }
        JSONObject query = run("{kind:'method',class:'kd.ebg.aqap.business.payment.QueryPayMethod',request:{header:{customId:'C1'},"
                + "body:{batchSeqId:'" + saved.getJSONObject(0).getString("batch_seq_id") + "'}}}", Arrays.asList(), replies);
        query.getJSONObject("setup").put("aqap_bd_paymentinfo", saved);
        return query;
    }

    @Test
    void balanceAfterSignOn() throws Exception {
        // The replies are sign-on, then balance.
        Host.Outcome outcome = Host.run(run("{kind:'balance',request:{header:{customId:'C1',accNo:'" + ACC + "',currency:'CNY'},"
                + "body:{accNos:['" + ACC + "'],startDate:'20261201',endDate:'20261201'}}}", Arrays.asList(), LOGIN,
                ok("<ACNO>" + ACC + "</ACNO><BALN>1200.50</BALN><AVBL>1000.00</AVBL>")));

        assertEquals("1200.50", ((BatchBalanceResponse) outcome.result).getBody().getBalances().get(0).getCurrentBalance());
        // Request 0 is the sign-on carrying the login's user id; request 1 must send the session
        // and a plain, unsigned XML message.
        assertTrue(outcome.received.get(0).contains("opName=signOn1_1Op") && outcome.received.get(0).contains("<USID>U01</USID>"));
        assertTrue(outcome.received.get(1).startsWith("dse_sessionId=S1&opName=queryBalance1_1Op&reqData=<?xml"));
    }

    @Test
    void historyBalanceOfADay() throws Exception {
        // A day three days back sends the balance job down the history path, with the date
        // compacted to yyyyMMdd as QYDT.
        String day = LocalDate.now().minusDays(3).toString().replace("-", "");
        Host.Outcome outcome = Host.run(run("{kind:'balance',history:true,request:{header:{customId:'C1',accNo:'" + ACC + "',currency:'CNY'},"
                + "body:{accNos:['" + ACC + "'],startDate:'" + day + "',endDate:'" + day + "'}}}", Arrays.asList(), LOGIN,
                ok("<BALN>800.00</BALN><AVBL>800.00</AVBL>")));

        assertEquals("800.00", ((BatchBalanceResponse) outcome.result).getBody().getBalances().get(0).getCurrentBalance());
        assertTrue(outcome.received.get(1).contains("<QYDT>" + day + "</QYDT>"));
    }

    @Test
    void refusedSignOnFailsTheQuery() {
        // The only reply is a refused sign-on, so no detail request is ever made and the bank's
        // errMsg must reach the exception.
        JSONObject run = run(detail("IDetail", "detail"), Arrays.asList(), answer("E101", "密码错误", ""));

        EBServiceException e = assertThrows(EBServiceException.class, () -> Host.run(run));
        assertTrue(e.getMessage().contains("密码错误"), e.getMessage());
    }

    /**
     * Each row gives the API, the call, the BOSH_DC_DETAIL_CHOOSE value and the operation name it
     * must produce.
     */
    @ParameterizedTest
    @CsvSource({"IDetail,detail,detail,queryDailyCurrentList1_1Op", "IHisDetail,hisDetail,detail,queryHistoryCurrentList1_1Op",
            "IHisDetail,hisDetail,fzDetail,queryHistoryCurrentListNEW1_1Op"})
    void detailsOnTheChosenInterface(String api, String call, String choice, String opName) throws Exception {
        Host.Outcome outcome = Host.run(run(detail(api, call), Arrays.asList("BOSH_DC_DETAIL_CHOOSE=" + choice), LOGIN,
                ok("<list>" + row("T1", "D", "10.00") + row("T2", "C", "30.50") + "</list>")));

        List<DetailInfo> details = ((EBBankDetailResponse) outcome.result).getDetails();
        // A "D" row fills the debit amount and a "C" row the credit amount.
        assertEquals("10.00", details.get(0).getDebitAmount().toPlainString());
        assertEquals("30.50", details.get(1).getCreditAmount().toPlainString());
        assertEquals("T2", details.get(1).getBankDetailNo());
        // The raw CDFG flag is kept in jsonMap under CDFG_1.
        assertTrue(JSON.parseObject(details.get(1).getJsonMap()).getString("CDFG_1").equals("C"));
        assertTrue(outcome.received.get(1).contains("opName=" + opName + "&"), outcome.received.get(1));
    }

    @Test
    void newDetailInterfaceReadsEveryPage() throws Exception {
        // TTPG 2 makes the service fetch a second page; each page is preceded by its own sign-on,
        // so the page-2 request is received[3].
        Host.Outcome outcome = Host.run(run(detail("IDetail", "detail"), Arrays.asList("BOSH_DC_DETAIL_CHOOSE=newDetail"),
                LOGIN, ok("<TTPG>2</TTPG><list>" + row("T1", "C", "1.00") + "</list>"), LOGIN, ok("<TTPG>2</TTPG><list>" + row("T2", "D", "2.00") + "</list>")));

        assertEquals(2, ((EBBankDetailResponse) outcome.result).getDetails().size());
        assertTrue(outcome.received.get(3).contains("opName=MCAcctTxnRcrdPageQry1_1Op") && outcome.received.get(3).contains("<PGNO>2</PGNO>"));
    }

    @Test
    void badDebitCreditFlagFailsTheDetails() {
        // The flag "X" is neither D nor C, so parsing the details must throw.
        JSONObject run = run(detail("IDetail", "detail"), Arrays.asList(), LOGIN, ok("<list>" + row("T1", "X", "1.00") + "</list>"));

        assertThrows(EBServiceException.class, () -> Host.run(run));
    }

    @Test
    void transferSignedSubmittedThenQueried() throws Exception {
        // The replies go sign, then sign-on, then an accepted transfer, matching the order in
        // which pack calls out.
        Host.Outcome paid = Host.run(run(pay("pay", true), Arrays.asList(), SIGNED, LOGIN, ok("")));

        // Status 2 is SUBMITED: the bank accepted the transfer, and the outcome is still pending.
        assertEquals(2, payment().getInt("status_id"), "SUBMITED");
        assertTrue(payment().getString("impl_class_name").endsWith("service.payment.PaymentImpl"));
        // The sign request carries the whole message, declaration included, inside CDATA.
        assertTrue(paid.received.get(0).startsWith("<?xml") && paid.received.get(0).contains("<origin_data><![CDATA[<?xml"));
        // A same-bank company payee with no settings goes on transferInner1_1Op, and the signature
        // arrives URL-encoded.
        assertTrue(paid.received.get(2).equals("dse_sessionId=S1&opName=transferInner1_1Op&reqData=SIG%2B1%2F%3D"), paid.received.get(2));
        String batch = payment().getString("bank_batch_seq_id");

        // RECO 0000 in the query answer moves the payment to status 4, SUCCESS.
        Host.Outcome queried = Host.run(queryRun(LOGIN, ok("<RECO>0000</RECO><REMG>成功</REMG>")));

        assertEquals(4, payment().getInt("status_id"), "SUCCESS");
        // The query sends the transfer's bank batch serial back as OSNO.
        assertTrue(queried.received.get(1).contains("opName=queryTransferResult1_1Op") && queried.received.get(1).contains("<OSNO>" + batch + "</OSNO>"));
    }

    /**
     * The last row shows the "cross" choice affects only same-bank payments: an other-bank payment
     * stays on the existing interfaces.
     */
    @ParameterizedTest
    @CsvSource({"bosh_dc_payment_type=authorize,true,SameBankPayImpl,transferInnerBankPreAuth1_1Op",
            "bosh_dc_payment_type=authorize,false,OtherBankPayImpl,transferCrossBankPreAuth1_1Op",
            "bosh_dc_cross_bank_pay=new,false,newcrossbank.PaymentImpl,transferCrossBank1_1Op",
            "BOSH_DC_PAYMENT_CHOOSE=cross,true,newcrossbank.PaymentImpl,transferCrossBank1_1Op",
            "BOSH_DC_PAYMENT_CHOOSE=cross,false,service.payment.PaymentImpl,transferDiffCity1_1Op"})
    void paymentRoutedByTheBankSettings(String setting, boolean sameBank, String impl, String opName) throws Exception {
        // The rejection E2001 lets the test check routing alone, and also that a non-"0" answer
        // leaves the payment UNKNOWN.
        Host.Outcome outcome = Host.run(run(pay("pay", sameBank), Arrays.asList(setting), SIGNED, LOGIN, answer("E2001", "余额不足", "")));

        assertTrue(payment().getString("impl_class_name").endsWith(impl), payment().getString("impl_class_name"));
        assertTrue(outcome.received.get(2).contains("&opName=" + opName + "&"), outcome.received.get(2));
        assertEquals(3, payment().getInt("status_id"), "UNKNOWN");
        assertEquals("E2001", payment().getString("bank_status"));
    }

    @Test
    void salaryFilePostedThenResultFileRead() throws Exception {
        // Turns on the salary file and maps the account to unit number DW01.
        List<String> settings = Arrays.asList("BOSH_DC_SALARY_PAY=true", "BOSH_DC_CUSTOMER_NO=DW01=" + ACC);
        // The salary flow signs on before signing, the reverse of the transfer order.
        Host.Outcome paid = Host.run(run(pay("pay_for_salary", false), settings, LOGIN, SIGNED, ok("")));

        assertTrue(payment().getString("impl_class_name").endsWith("SalaryPaymentImpl"));
        assertEquals(2, payment().getInt("status_id"), "SUBMITED");
        String serial = payment().getString("bank_detail_seq_id");
        // For one payment of 12.5 the unit line is "DW01|account|1|12.50|batch", and the payee
        // line starts with the detail serial.
        assertTrue(paid.received.get(2).contains("DW01|" + ACC + "|1|12.50|") && paid.received.get(2).contains("\n" + serial + "|张三|6222001|12.50|"));

        // The result file sits in fileContent; the line that starts with the serial and ends
        // "0000|成功" settles the payment as SUCCESS.
        Host.run(queryRun(LOGIN, ok("").replace("<opResult>", "<fileContent>head\n" + serial + "|张三|6222001|12.50|||0000|成功</fileContent><opResult>")));

        assertEquals(4, payment().getInt("status_id"), "SUCCESS");
    }

    @Test
    void salaryFileThroughTheFrontProxy() throws Exception {
        // A local GBK server plays both the bank and the proxy, answering sign-on and then the
        // upload.
        try (BankFrontServer bank = new BankFrontServer(Charset.forName("GBK"), Arrays.asList(LOGIN, ok("")))) {
            JSONObject run = run(pay("pay_for_salary", false), Arrays.asList("BOSH_DC_SALARY_PAY=true"));
            // Queued replies are removed so that every exchange goes over the socket to the local
            // server.
            run.remove("replies");
            // A non-empty frontProxy_Port is what makes PretreatmentImpl pick the proxy salary
            // class.
            for (String[] kv : new String[][] {{"ip", "127.0.0.1"}, {"exchangePort", "" + bank.getPort()}, {"frontProxy_Port", "" + bank.getPort()}}) {
                run.getJSONObject("setup").getJSONArray("aqap_bank_login_config").add(JSON.parseObject(
                        "{bank_login_id:'L1',bank_config_id:'" + kv[0] + "',bank_config_value:'" + kv[1] + "'}"));
            }

            Host.run(run);

            assertTrue(payment().getString("impl_class_name").endsWith("salary.PaymentImpl"));
            assertEquals(2, payment().getInt("status_id"), "SUBMITED");
            // The second packet the server receives is the upload, marked bizType uploadFile.
            assertTrue(bank.getReceived().get(1).contains("<bizType>uploadFile</bizType>"));
        }
    }
}
