/*
 * Drives the ARCU_DC bank code through Host. Each test builds a run from setup tables (one
 * currency, bank, login with its config, and account), a job, and canned GBK XML answers listed in
 * the order the requests are expected. It then checks Host's outcome: the result object, the
 * request texts in received, or the aqap_bd_paymentinfo rows in EntityStore. The payment test
 * chains two runs by copying the rows saved by the submit run into the setup of a query run.
 */
package kd.ebg.aqap.banks.arcu.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.example.Host;
import kd.ebg.egf.common.exception.EBServiceException;

/** Anhui rural credit (ARCU_DC) through the Host's entries, the bank stand-in answering in its GBK XML. */
class ArcuTest {

    /**
     * The one account number shared by the setup, every job and the payer side of each payment;
     * balance answers are checked against it.
     */
    static final String ACC = "20000123456789";

    /** A run: one login on the stand-in (password, salary agreement BusiNo), one CNY account, the job and the bank's replies. */
    static JSONObject run(String job, String... replies) {
        // Config rows are collected as a comma-led string; substring(1) below drops the leading
        // comma, so params must not be empty.
        String cfg = "";
        // Each pair is a bank_config_id and its value for login L1; BusiNo DF001 is what the
        // salary case expects to see sent.
        String[][] params = {{"exchangeProtocol", "HTTP"}, {"charset", "GBK"}, {"password", "pw1"}, {"BusiNo", "DF001"}};
        for (String[] p : params) {
            cfg += ",{bank_login_id:'L1',bank_config_id:'" + p[0] + "',bank_config_value:'" + p[1] + "'}";
        }
        // fastjson accepts the unquoted keys and single-quoted strings used throughout these JSON
        // texts.
        JSONObject run = JSON.parseObject("{setup:{aqap_iso_currency:[{number:'CNY',name:'CNY',enable:'1'}],"
                + "aqap_bank:[{number:'ARCU_DC',name:'ARCU',enable:'1'}],"
                + "aqap_bank_login:[{number:'L1',bank_version_id:'ARCU_DC',custom_id:'C1',enable:'1'}],"
                + "aqap_bank_login_config:[" + cfg.substring(1) + "],"
                + "aqap_bank_acnt:[{number:'" + ACC + "',name:'合肥示例有限公司',custom_id:'C1',bank_login_id:'L1',"
                + "bank_version_id:'ARCU_DC',iso_currency:'CNY',bank_name:'安徽农信',enable:'1'}]},"
                + "context:{customId:'C1',bankVersion:'ARCU_DC',bankLogin:'L1'}}");
        run.put("job", JSON.parseObject(job));
        // The replies become a JSON array of strings, one per request the run makes.
        run.put("replies", JSONArray.parseArray(JSON.toJSONString(replies)));
        return run;
    }

    /**
     * Wraps a Body in a Message whose Head carries the given IBSReturnCode and the message "msg"
     * plus the code. For example, answer("E1021", "") gives an empty Body with code E1021.
     */
    static String answer(String code, String body) {
        return "<?xml version=\"1.0\" encoding=\"GBK\"?><Message><Head><IBSReturnCode>" + code + "</IBSReturnCode>"
                + "<IBSReturnMsg>msg" + code + "</IBSReturnMsg></Head><Body>" + body + "</Body></Message>";
    }

    /** A PayMethod job of one sub business type; each detail: "incomeAccNo,name,amount,sameBank,merge[,useCN]". */
    static String pay(String subBizType, String... details) {
        // nanoTime gives each call its own batch id, so separate pay jobs don't share ids; detail
        // ids are the batch plus the index, e.g. batch B5 gives B50 and B51.
        String batch = "B" + System.nanoTime();
        JSONArray list = new JSONArray();
        for (String d : details) {
            // Fields are split on commas, so names and use text must not contain one; an optional
            // sixth field becomes useCN, otherwise useCN is empty.
            String[] f = d.split(",");
            list.add(JSON.parseObject("{detailSeqID:'" + batch + list.size() + "',detailBizNo:'" + batch + list.size() + "',accNo:'" + ACC
                    + "',currency:'CNY',explanation:'货款',incomeAccNo:'" + f[0] + "',incomeAccName:'" + f[1] + "',amount:" + f[2]
                    + ",sameBank:" + f[3] + ",merge:" + f[4] + ",useCN:'" + (f.length > 5 ? f[5] : "") + "',incomeBankName:'他行',incomeCnaps:'313361000018'}"));
        }
        return "{kind:'method',class:'kd.ebg.aqap.business.payment.PayMethod',request:{header:{customId:'C1',bizType:'pay',subBizType:'"
                + subBizType + "',accNo:'" + ACC + "',currency:'CNY'},body:{batchSeqID:'" + batch + "',details:" + list + "}}}";
    }

    /**
     * The payment rows stored by the last run, read back for the assertions.
     */
    static List<DynamicObject> payments() {
        return EntityStore.rows("aqap_bd_paymentinfo");
    }

    @Test
    void balanceOfTheAccount() throws Exception {
        // The answer's Balance 5200.10 must come back as the current balance, and the request must
        // be sent as B2EActBalQry.
        Host.Outcome outcome = Host.run(run("{kind:'balance',request:{header:{customId:'C1',accNo:'" + ACC + "',currency:'CNY'},"
                + "body:{accNos:['" + ACC + "'],startDate:'20261201',endDate:'20261201'}}}", answer("000000", "<List><Map><AcNo>" + ACC
                + "</AcNo><Currency>CNY</Currency><Balance>5200.10</Balance><AvailBal>5000.00</AvailBal></Map></List>")));

        assertEquals("5200.10", ((BatchBalanceResponse) outcome.result).getBody().getBalances().get(0).getCurrentBalance());
        assertTrue(outcome.received.get(0).contains("<TransCode>B2EActBalQry</TransCode>"));
    }

    @Test
    void balanceOfAnotherAccountIsRefused() {
        // The IBalance service is asked about ACC but answered for account 999; the run must fail
        // with an EBServiceException whose message names 999.
        JSONObject run = run("{kind:'service',interface:'kd.ebg.aqap.business.balance.atomic.IBalance',call:'balance',"
                + "requestClass:'kd.ebg.aqap.business.balance.bank.BankBalanceRequest',request:{header:{acnt:{accNo:'" + ACC + "'}}}}",
                answer("000000", "<List><Map><AcNo>999</AcNo><Balance>1.00</Balance></Map></List>"));

        EBServiceException e = assertThrows(EBServiceException.class, () -> Host.run(run));
        assertTrue(e.getMessage().contains("999"), e.getMessage());
    }

    @Test
    void detailsOverTwoPages() throws Exception {
        // Row template filled by String.format with the host serial suffix, the D/C flag and the
        // amount; the D row must come back as a debit of 10.00 and the C row as a credit of 30.50.
        String row = "<Map><TrsDate>20261201</TrsDate><TrsTime>101500</TrsTime><HostJnlNo>H%s</HostJnlNo><DCFlag>%s</DCFlag>"
                + "<Amount>%s</Amount><PayeeAcNo>622800</PayeeAcNo><PayeeAcName>张三</PayeeAcName></Map>";
        // Both answers report TotalNum 21 with one row each, which makes the code ask again; the
        // second request must carry currentIndex 20.
        Host.Outcome outcome = Host.run(run("{kind:'service',interface:'kd.ebg.aqap.business.detail.atomic.IDetail',call:'detail',"
                + "requestClass:'kd.ebg.aqap.business.detail.bank.BankDetailRequest',request:{header:{acnt:{accNo:'" + ACC
                + "'}},startDate:'2026-12-01',endDate:'2026-12-01',bankCurrency:'CNY'}}",
                answer("000000", "<TotalNum>21</TotalNum><List>" + String.format(row, 1, "D", "10.00") + "</List>"),
                answer("000000", "<TotalNum>21</TotalNum><List>" + String.format(row, 2, "C", "30.50") + "</List>")));

        List<DetailInfo> details = ((EBBankDetailResponse) outcome.result).getDetails();
        assertEquals(2, details.size());
        assertEquals("10.00", details.get(0).getDebitAmount().toPlainString());
        assertEquals("30.50", details.get(1).getCreditAmount().toPlainString());
        assertTrue(outcome.received.get(1).contains("<currentIndex>20</currentIndex>"));
    }

    @Test
    void payRoutedSubmittedThenQueried() throws Exception {
        // two merged payments go in one batch transfer, a same-bank and a cross-bank one each alone
        Host.run(run(pay("pay", "6001,甲,10.00,true,true", "6002,乙,20.00,false,true", "6003,丙,30.00,true,false",
                "6004,丁,40.00,false,false"), answer("000000", ""), answer("000000", ""), answer("000000", "")));

        // After the three 000000 answers, every row must be status 2. Its class follows merge
        // first and then same_bank: merged rows go to BtcPaymentImpl, unmerged same-bank rows to
        // SbankPaymentImpl, and the rest to ForeignPaymentImpl.
        JSONArray saved = new JSONArray();
        for (DynamicObject p : payments()) {
            assertEquals(2, p.getInt("status_id"), "SUBMITED");
            String impl = p.getString("impl_class_name");
            assertTrue(impl.endsWith(p.getBoolean("merge") ? "BtcPaymentImpl" : p.getBoolean("same_bank") ? "SbankPaymentImpl" : "ForeignPaymentImpl"), impl);
            // Each row is copied property by property into JSON so it can seed the setup of the
            // query run.
            JSONObject copy = new JSONObject();
            p.propertyNames().forEach(n -> copy.put(n, p.get(n)));
            saved.add(copy);
        }
        // one answer fits every query: the single queries read the first entry, the batch one matches each entry
        String done = answer("000000", "<List><Map><PayeeAcNo>6001</PayeeAcNo><PayeeAcName>甲</PayeeAcName><Amount>10.00</Amount><Status>0</Status></Map>"
                + "<Map><PayeeAcNo>6002</PayeeAcNo><PayeeAcName>乙</PayeeAcName><Amount>20.00</Amount><Status>1</Status></Map></List>");
        // The query targets the batch of the first saved row and gets three copies of the same
        // answer.
        JSONObject query = run("{kind:'method',class:'kd.ebg.aqap.business.payment.QueryPayMethod',request:{header:{customId:'C1'},"
                + "body:{batchSeqId:'" + saved.getJSONObject(0).getString("batch_seq_id") + "'}}}", done, done, done);
        query.getJSONObject("setup").put("aqap_bd_paymentinfo", saved);

        Host.Outcome queried = Host.run(query);

        // Every request of the query run must be a B2ETransResultQry.
        assertTrue(queried.received.stream().allMatch(r -> r.contains("<TransCode>B2ETransResultQry</TransCode>")));
        for (DynamicObject p : payments()) {
            // Only 6002, answered with Status 1, must end as status 5. All others end as 4,
            // including 6003 and 6004, whose single queries read the first entry with Status 0.
            assertEquals("6002".equals(p.getString("income_acc_no")) ? 5 : 4, p.getInt("status_id"), p.getString("income_acc_no"));
        }
    }

    @ParameterizedTest
    @CsvSource({"pay_for_salary,,SalPaymentImpl,<BusiNo>DF001</BusiNo>", "pay_for_capital_allocation,资金归集,CollectPaymentImpl,<MainAcNo>6001</MainAcNo>",
            "pay_for_capital_allocation,资金下拨,AllocPaymentImpl,<SubAcNo>6001</SubAcNo>", "income,,BtcCollectPaymentImpl,<PayerAcNo>6001</PayerAcNo>"})
    void payKindsRoutedToTheirInterface(String subBizType, String useCN, String impl, String sent) throws Exception {
        // An empty CSV column arrives as null, hence the null check before useCN is appended; each
        // case pays one same-bank unmerged payment.
        Host.Outcome outcome = Host.run(run(pay(subBizType, "6001,甲,10.00,true,false," + (useCN == null ? "" : useCN)), answer("000000", "")));

        // For example, the 资金下拨 case must route to AllocPaymentImpl and send 6001 as SubAcNo.
        assertTrue(payments().get(0).getString("impl_class_name").endsWith(impl));
        assertTrue(outcome.received.get(0).contains(sent), outcome.received.get(0));
    }

    @Test
    void salaryPaidWhenTheSwitchIsOn() throws Exception {
        // This is the same salary payment, but with IS_OPEN_PAY_FOR_SALARY set true for ARCU_DC in
        // aqap_object_properties; the first request must then be B2EAgentPayeeSalary.
        JSONObject run = run(pay("pay_for_salary", "6001,甲,10.00,true,false,工资"), answer("000000", ""));
        run.getJSONObject("setup").put("aqap_object_properties", JSON.parseArray("[{object_name:'BANK_BUSINESS',object_id:'ARCU_DC',"
                + "attr_key:'IS_OPEN_PAY_FOR_SALARY',attr_value:'true'}]"));

        assertTrue(Host.run(run).received.get(0).contains("<TransCode>B2EAgentPayeeSalary</TransCode>"));
    }

    @Test
    void refusedSubmissionLeavesThePaymentUnknown() throws Exception {
        // A refused submission must leave the payment at status 3, with the bank's code E1021 kept
        // as bank_status.
        Host.run(run(pay("pay", "6003,丙,30.00,true,false"), answer("E1021", "")));

        DynamicObject payment = payments().get(0);
        assertEquals(3, payment.getInt("status_id"), "UNKNOWN");
        assertEquals("E1021", payment.getString("bank_status"));
    }
}
