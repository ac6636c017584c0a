/*
 * Runs BOCOM_DC jobs through Host with a fixed setup of one customer, login, bank and account, and
 * checks both the XML sent and the results stored or returned. run wraps a job with that setup,
 * any bank or account settings and the queued bank replies. ans, list and rec compose replies in
 * the ap/head/body form with |-joined list records. pay and balance write job JSON, and query
 * reseeds a run with the stored payments and queries their batch. The tests cover balances,
 * details, routing, oversea and cross-border transfers, status queries and failures.
 */
package kd.ebg.aqap.banks.bocom.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.example.Host;

/** BOCOM_DC through the Host's entries, the bank stand-in answering its GBK ap/head/body XML. */
class BocomTest {

    /**
     * Payer account of every job, and the object id given to every acc: setting.
     */
    static final String ACC = "310066726018010012345";
    /**
     * Today in yyyyMMdd form, fixed when the class loads; the balance and detail replies date
     * their records with it.
     */
    static final String TODAY = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);

    /** A run; props: "key=value" bank settings, "acc:key=value" settings of the account. */
    static JSONObject run(String job, List<String> props, String... replies) {
        JSONArray properties = new JSONArray();
        for (String p : props) {
            // A leading acc: ties the setting to ACC, anything else to the bank version BOCOM_DC.
            // acc:new_contract_no=1234567890 becomes object_id ACC, attr_key new_contract_no and
            // attr_value 1234567890. A value that itself holds = is cut there, since only kv[1] is
            // kept.
            boolean acc = p.startsWith("acc:");
            String[] kv = p.replace("acc:", "").split("=");
            properties.add(JSON.parseObject("{object_name:'BANK_BUSINESS',object_id:'" + (acc ? ACC : "BOCOM_DC") + "',attr_key:'"
                    + kv[0] + "',attr_value:'" + kv[1] + "'}"));
        }
        // Seeds currency CNY, bank BOCOM_DC, login L1 with corp_no 8888 and account ACC, all
        // enabled under customer C1, and points the run context at the same ids.
        JSONObject run = JSON.parseObject("{setup:{aqap_iso_currency:[{number:'CNY',name:'CNY',enable:'1'}],"
                + "aqap_bank:[{number:'BOCOM_DC',name:'BOCOM',enable:'1'}],"
                + "aqap_bank_login:[{number:'L1',bank_version_id:'BOCOM_DC',custom_id:'C1',enable:'1'}],"
                + "aqap_bank_login_config:[{bank_login_id:'L1',bank_config_id:'corp_no',bank_config_value:'8888'}],"
                + "aqap_bank_acnt:[{number:'" + ACC + "',name:'交行示例有限公司',custom_id:'C1',bank_login_id:'L1',"
                + "bank_version_id:'BOCOM_DC',iso_currency:'CNY',bank_name:'交通银行上海分行',enable:'1'}]},"
                + "context:{customId:'C1',bankVersion:'BOCOM_DC',bankLogin:'L1'}}");
        run.getJSONObject("setup").put("aqap_object_properties", properties);
        run.put("job", JSON.parseObject(job));
        // The replies go in as a JSON array in the order given; the link and status tests pair
        // them with the messages in send order.
        run.put("replies", JSONArray.parseArray(JSON.toJSONString(replies)));
        return run;
    }

    static String ans(String code, String body) {
        // The head carries the code in particular_code and info followed by the code in
        // particular_info, so ans("E1234", "") reports code E1234 with the info infoE1234.
        return "<ap><head><particular_code>" + code + "</particular_code><particular_info>info" + code
                + "</particular_info></head><body>" + body + "</body></ap>";
    }

    /** A list answer: field_num, record_num, a header row and the records, "|"-joined. */
    static String list(int fields, String... records) {
        // The header row is made of fields copies of h. list(2, "a|b") gives field_num 2,
        // record_num 1 and serial_record h|h|a|b. With no records nothing follows the header, so
        // there is no trailing separator.
        String[] header = new String[fields];
        Arrays.fill(header, "h");
        return "<field_num>" + fields + "</field_num><record_num>" + records.length + "</record_num><serial_record>"
                + String.join("|", header) + (records.length == 0 ? "" : "|" + String.join("|", records)) + "</serial_record>";
    }

    /** One record of n fields: index, value, index, value... */
    static String rec(int n, Object... kv) {
        // Fields left unset stay empty strings: rec(3, 1, "x") gives |x|. kv must alternate an
        // Integer index below n and a String value, or the casts or the array access throw.
        String[] f = new String[n];
        Arrays.fill(f, "");
        for (int i = 0; i < kv.length; i += 2) {
            f[(Integer) kv[i]] = (String) kv[i + 1];
        }
        return String.join("|", f);
    }

    static String pay(String subBizType, String flags, String... payees) {
        JSONArray details = new JSONArray();
        for (String payee : payees) {
            // Each payee is account,name,amount split on commas, so names and amounts must hold no
            // comma. flags are spliced raw into the detail JSON as extra fields such as
            // sameBank:true.
            String[] f = payee.split(",");
            // Detail, business and batch ids come from System.nanoTime, so each call gets fresh
            // ids.
            details.add(JSON.parseObject("{detailSeqID:'D" + System.nanoTime() + "',detailBizNo:'N" + System.nanoTime() + "',accNo:'" + ACC
                    + "',currency:'CNY',amount:" + f[2] + ",explanation:'货款',incomeAccNo:'" + f[0] + "',incomeAccName:'" + f[1]
                    + "',incomeBankName:'某银行',incomeCnaps:'301290000007'," + flags + "}"));
        }
        return "{kind:'method',class:'kd.ebg.aqap.business.payment.PayMethod',request:{header:{customId:'C1',bizType:'pay',subBizType:'"
                + subBizType + "',accNo:'" + ACC + "',currency:'CNY'},body:{batchSeqID:'B" + System.nanoTime() + "',details:" + details + "}}}";
    }

    static Host.Outcome query(String... replies) throws Exception {
        JSONArray rows = new JSONArray();
        // Copies every property of each stored payment into a plain row, so the query run starts
        // with the payments an earlier run wrote.
        for (DynamicObject p : payments()) {
            JSONObject row = new JSONObject();
            p.propertyNames().forEach(n -> row.put(n, p.get(n)));
            rows.add(row);
        }
        // The batch queried is that of the first stored payment. With nothing stored,
        // getJSONObject(0) has no row to read, so a pay run must come first.
        JSONObject run = run("{kind:'method',class:'kd.ebg.aqap.business.payment.QueryPayMethod',request:{header:{customId:'C1',"
                + "bizType:'queryPay'},body:{batchSeqId:'" + rows.getJSONObject(0).getString("batch_seq_id") + "'}}}", Arrays.asList(), replies);
        run.getJSONObject("setup").put("aqap_bd_paymentinfo", rows);
        return Host.run(run);
    }

    static List<DynamicObject> payments() {
        return EntityStore.rows("aqap_bd_paymentinfo");
    }

    static String balance(boolean history) {
        // History asks for the day two days back, the current balance for today; in both cases the
        // start and end are the same day.
        String day = history ? LocalDate.now().minusDays(2).format(DateTimeFormatter.BASIC_ISO_DATE) : TODAY;
        return "{kind:'balance',history:" + history + ",request:{header:{customId:'C1',accNo:'" + ACC + "',currency:'CNY'},body:{accNos:['"
                + ACC + "'],startDate:'" + day + "',endDate:'" + day + "'}}}";
    }

    static String current(Host.Outcome outcome) {
        // Only the first balance is read, so the reply must yield at least one.
        return ((BatchBalanceResponse) outcome.result).getBody().getBalances().get(0).getCurrentBalance();
    }

    @Test
    void balancesDomesticHongKongAndHistory() throws Exception {
        // The 10-field record puts ACC at index 1, CNY at 2 and 1000.50 at 3. The asserted current
        // balance 1000.50 comes from index 3, and the message must carry the login's corp_no 8888.
        Host.Outcome today = Host.run(run(balance(false), Arrays.asList(),
                ans("0000", list(10, rec(10, 1, ACC, 2, "CNY", 3, "1000.50", 4, "900.00", 8, "ok", 9, "0")))));
        assertEquals("1000.50", current(today));
        assertTrue(today.received.get(0).contains("<tr_code>310101</tr_code>") && today.received.get(0).contains("<corp_no>8888</corp_no>"));

        // an account of the Hong Kong branch (country_area_account 01): the overseas balance 430101
        Host.Outcome hk = Host.run(run(balance(false), Arrays.asList("acc:country_area_account=01"),
                ans("0000", list(9, rec(9, 0, ACC, 6, "CNY", 7, "77.00", 8, "70.00")) + "<endflag>Y</endflag>")));
        // The 9-field overseas record puts the account at index 0 and 77.00 at 7, and the request
        // names area 01 from the account setting.
        assertEquals("77.00", current(hk));
        assertTrue(hk.received.get(0).contains("<area>01</area>"));

        // The history record carries the date two days back at index 5 and 55.00 at index 6, and
        // the message goes out as 310106.
        Host.Outcome his = Host.run(run(balance(true), Arrays.asList(),
                ans("0000", list(9, rec(9, 1, ACC, 4, "CNY", 5, LocalDate.now().minusDays(2).format(DateTimeFormatter.BASIC_ISO_DATE), 6, "55.00", 7, "50.00")))));
        assertEquals("55.00", current(his));
        assertTrue(his.received.get(0).contains("<tr_code>310106</tr_code>"));
    }

    @Test
    void frozenDepositLeftOutOfTheBalance() throws Exception {
        // The two records differ only in amount and in index 7. Only the one flagged 0 is kept, so
        // a single balance of 300.00 is returned and 99.00 is left out.
        Host.Outcome outcome = Host.run(run(balance(false), Arrays.asList("acc:bank_accType=fixed"),
                ans("0000", list(8, rec(8, 1, "CNY", 5, "300.00", 7, "0"), rec(8, 1, "CNY", 5, "99.00", 7, "1")))));

        assertEquals(1, ((BatchBalanceResponse) outcome.result).getBody().getBalances().size());
        assertEquals("300.00", current(outcome));
    }

    @Test
    void todayDetails() throws Exception {
        // A detail service call for today. In the 24-field record, index 8 holds D and index 10
        // holds 300.00, which must become the debit amount.
        Host.Outcome outcome = Host.run(run("{kind:'service',interface:'kd.ebg.aqap.business.detail.atomic.IDetail',call:'detail',"
                + "requestClass:'kd.ebg.aqap.business.detail.bank.BankDetailRequest',request:{header:{customerID:'C1',bankVersionID:'BOCOM_DC',"
                + "bankLoginID:'L1',acnt:{accNo:'" + ACC + "',accName:'交行示例有限公司',currency:'CNY'}},startDate:'" + LocalDate.now()
                + "',endDate:'" + LocalDate.now() + "',bankCurrency:'CNY'}}", Arrays.asList(),
                ans("0000", list(24, rec(24, 1, TODAY, 2, "101500", 4, "Z0001", 5, "F9", 6, ACC, 8, "D", 9, "CNY", 10, "300.00",
                        11, "700.00", 13, "6222000011112222", 14, "张三", 23, "付货款")))));
        DetailInfo detail = ((EBBankDetailResponse) outcome.result).getDetails().get(0);
        // compareTo ignores scale, so 300.00 counts as equal to 300 here, where equals would not.
        assertEquals(0, detail.getDebitAmount().compareTo(new java.math.BigDecimal("300")));
        assertEquals("张三", detail.getOppAccName());
        assertEquals("Z0001", detail.getBankDetailNo());
        assertTrue(outcome.received.get(0).contains("<tr_code>310201</tr_code>"));
    }

    @Test
    void detailWithAShortVoucherNumber() throws Exception {
        // The three-character voucher Z01 at index 4 must come back unchanged as the bank detail
        // number, though the header names only the account.
        Host.Outcome outcome = Host.run(run("{kind:'service',interface:'kd.ebg.aqap.business.detail.atomic.IDetail',call:'detail',"
                + "requestClass:'kd.ebg.aqap.business.detail.bank.BankDetailRequest',request:{header:{acnt:{accNo:'" + ACC + "'}},startDate:'"
                + LocalDate.now() + "',endDate:'" + LocalDate.now() + "',bankCurrency:'CNY'}}", Arrays.asList(),
                ans("0000", list(24, rec(24, 1, TODAY, 2, "101500", 4, "Z01", 6, ACC, 8, "C", 9, "CNY", 10, "50.00")))));

        assertEquals("Z01", ((EBBankDetailResponse) outcome.result).getDetails().get(0).getBankDetailNo());
    }

    @Test
    void pretreatmentRoutesEachPaymentToItsInterface() throws Exception {
        // The account contract setting goes with every case, so the routes that read the payroll
        // contract can pack.
        String contract = "acc:new_contract_no=1234567890";
        String authorized = "bocom_dc_payment_model=payment_authorized";
        // Each case holds the subBizType, the detail flags, the expected tr_code and the setting
        // that selects that route.
        Object[][] cases = {
                {"pay", "sameBank:true", "210201", contract},
                {"pay", "sameBank:true", "210205", authorized},
                {"pay_for_capital_allocation", "sameBank:true", "210202", contract},
                {"pay", "sameBank:true", "210234", "bocom_dc_payment_model=pay210234"},
                {"pay", "sameBank:false", "210224", "PAYMENT_OTHER_BANK_CONFIG=pay210224"},
                {"pay", "sameBank:true,individual:true,merge:true", "330003", contract},
                {"pay", "sameBank:true,individual:true,urgent:true", "330009", authorized},
                {"pay", "sameBank:true,individual:true,merge:true", "330010", authorized},
                {"pay", "sameBank:false,individual:true", "210229", contract},
                {"pay_for_salary", "sameBank:true", "330018", "SalaryAuthorityInterfaceChoose=330018"}};
        for (Object[] c : cases) {
            // The settings are the contract, the case's own setting, then the authorized mode for
            // cases that use it or for 330018, else the contract again. The 330018 case thus sends
            // the contract, SalaryAuthorityInterfaceChoose=330018 and
            // bocom_dc_payment_model=payment_authorized.
            Host.Outcome paid = Host.run(run(pay((String) c[0], (String) c[1], "6222000011112222,张三,100.00"),
                    Arrays.asList(contract, (String) c[3], authorized.equals(c[3]) || c[2].equals("330018") ? authorized : contract),
                    ans("0000", "")));
            // Only the first message is checked, and it must carry the expected code.
            assertTrue(paid.received.get(0).contains("<tr_code>" + c[2] + "</tr_code>"), c[2] + " " + paid.received);
            assertEquals(2, payments().get(0).getInt("status_id"), c[2] + " SUBMITED");
        }
    }

    @Test
    void overseaPaymentGoesThroughTheOverseaPayEntryTo210250() throws Exception {
        // A USD payment with payee country DE and payer country CN, sent through OverseaPayMethod.
        String details = "[{detailSeqID:'OD1',detailBizNo:'ON1',accNo:'" + ACC + "',currency:'USD',amount:100.00,payCurrency:'USD',"
                + "actualAmount:'100.00',explanation:'货款',incomeAccNo:'DE89370400440532013000',incomeAccName:'ACME GMBH',"
                + "incomeBankName:'DEUTSCHE BANK',incomeCountry:'DE',accCountry:'CN'}]";
        JSONObject run = run("{kind:'method',class:'kd.ebg.aqap.business.payment.OverseaPayMethod',request:{header:{"
                + "customId:'C1',bizType:'pay',subBizType:'overseaPay',accNo:'" + ACC + "',currency:'USD'},body:{batchSeqID:'OB1',details:"
                + details + "}}}", Arrays.asList(), ans("0000", ""));
        // The base setup knows only CNY, so USD is added before the run.
        run.getJSONObject("setup").getJSONArray("aqap_iso_currency").add(JSON.parseObject("{number:'USD',name:'USD',enable:'1'}"));
        Host.Outcome paid = Host.run(run);
        String sent = paid.received.get(0);
        assertTrue(sent.contains("<tr_code>210250</tr_code>") && sent.contains("<payCcy>USD</payCcy>")
                && sent.contains("<pyrInstructAmt>100.00</pyrInstructAmt>"), sent);
        assertEquals(2, payments().get(0).getInt("status_id"));
    }

    @Test
    void crossBorderTransfersNameThePayersBankAndNeedAKnownPayeeCountry() throws Exception {
        String details = "[{detailSeqID:'HD1',detailBizNo:'HN1',accNo:'" + ACC + "',currency:'USD',amount:100.00,payCurrency:'USD',"
                + "actualAmount:'100.00',explanation:'货款',useCN:'交通银行跨境转账',incomeAccNo:'DE89370400440532013000',incomeAccName:'ACME GMBH',"
                + "incomeAddress:'BERLIN',incomeBankName:'DEUTSCHE BANK',incomeSwiftCode:'DEUTDEFF',incomeCountry:'DE',accCountry:'CN'}]";
        String job = "{kind:'method',class:'kd.ebg.aqap.business.payment.OverseaPayMethod',request:{header:{customId:'C1',bizType:'pay',"
                + "subBizType:'overseaPay',accNo:'" + ACC + "',currency:'USD'},body:{batchSeqID:'HB1',details:" + details + "}}}";
        JSONObject hongKong = run(job, Arrays.asList(), ans("0000", ""));
        hongKong.getJSONObject("setup").getJSONArray("aqap_iso_currency").add(JSON.parseObject("{number:'USD',name:'USD',enable:'1'}"));
        // The payer account's swift_code must appear as the remitter's bank code in the message,
        // beside the payee's swift code.
        hongKong.getJSONObject("setup").getJSONArray("aqap_bank_acnt").getJSONObject(0).put("swift_code", "COMMHKHH");
        String sent = Host.run(hongKong).received.get(0);
        assertTrue(sent.contains("<remiterAcctBkBic>COMMHKHH</remiterAcctBkBic>") && sent.contains("<benBank>DEUTDEFF</benBank>"), sent);

        // 210250 with a payee country that is neither a code nor a name of the table
        JSONObject unknownCountry = run(job.replace("useCN:'交通银行跨境转账',", "").replace("incomeCountry:'DE'", "incomeCountry:'Atlantis'"),
                Arrays.asList(), ans("0000", ""));
        unknownCountry.getJSONObject("setup").getJSONArray("aqap_iso_currency").add(JSON.parseObject("{number:'USD',name:'USD',enable:'1'}"));
        // Nothing reaches the bank: the payment stops before any message is sent, and its bank_msg
        // names the country value given.
        assertEquals(0, Host.run(unknownCountry).received.size());
        assertTrue(payments().get(0).getString("bank_msg").contains("Atlantis"), payments().get(0).getString("bank_msg"));
    }

    @Test
    void statusQueries() throws Exception {
        // a transfer: 310204 by its cert_no, stat 1 = success
        Host.run(run(pay("pay", "sameBank:true", "6222000011112222,张三,100.00"), Arrays.asList(), ans("0000", "")));
        Host.Outcome queried = query(ans("0000", "<stat>1</stat>"));
        assertTrue(queried.received.get(0).contains("<tr_code>310204</tr_code>"));
        assertEquals(4, payments().get(0).getInt("status_id"));

        // a 330003 batch: 310207 records matched by account, name and amount
        Host.run(run(pay("pay", "sameBank:true,individual:true,merge:true", "6222000011112222,张三,100.00", "6222000033334444,李四,50.00"),
                Arrays.asList("acc:new_contract_no=1234567890"), ans("0000", "")));
        // Records give the amount at index 9, account at 10, name at 11, a result letter at 12 and
        // a message at 13. One payment ends in success (4) and one fails (5). The statuses are
        // sorted, so record order does not matter.
        query(ans("0000", list(15, rec(15, 9, "100.00", 10, "6222000011112222", 11, "张三", 12, "F", 13, "ok"),
                rec(15, 9, "50.00", 10, "6222000033334444", 11, "李四", 12, "E", 13, "户名不符"))));
        assertEquals("[4, 5]", payments().stream().map(p -> p.getInt("status_id")).sorted().collect(java.util.stream.Collectors.toList()).toString());

        // 330009 refused in online banking: the approval check (310204 query_flag 3, stat 6) fails it, no result query
        Host.run(run(pay("pay", "sameBank:true,individual:true,urgent:true", "6222000011112222,张三,100.00"),
                Arrays.asList("acc:new_contract_no=1234567890", "bocom_dc_payment_model=payment_authorized"), ans("0000", "")));
        Host.Outcome refused = query(ans("0000", "<stat>6</stat><err_msg>授权拒绝</err_msg>"));
        // Only the approval check is sent: once it reports the refusal, no result query follows.
        assertEquals(1, refused.received.size());
        assertTrue(refused.received.get(0).contains("<query_flag>3</query_flag>"));
        assertEquals(5, payments().get(0).getInt("status_id"));
    }

    @Test
    void bankErrorLeavesThePaymentUnknownAndOffshoreAccountsCannotPay() throws Exception {
        // A reply code other than 0000 on the submit leaves the payment at status 3 and keeps the
        // bank's code in bank_status.
        Host.run(run(pay("pay", "sameBank:true", "6222000011112222,张三,100.00"), Arrays.asList(), ans("E1234", "")));
        assertEquals(3, payments().get(0).getInt("status_id"));
        assertEquals("E1234", payments().get(0).getString("bank_status"));

        JSONObject osa = run(pay("pay", "sameBank:true", "6222000011112222,张三,100.00"), Arrays.asList("acc:bank_accType=osa"));
        // No replies are queued and batchRollBack is set false; the outcome is read from the
        // returned details and from the empty list of sent messages.
        osa.getJSONObject("job").getJSONObject("request").getJSONObject("body").put("batchRollBack", false);
        Host.Outcome outcome = Host.run(osa);
        // the pretreatment refuses the offshore account: no route, the payment answered FAIL
        assertEquals(5, ((kd.ebg.aqap.common.entity.biz.querypay.QueryPayResponse) outcome.result).getBody().getDetails().get(0).getStatus());
        assertTrue(outcome.received.isEmpty());
    }
}
