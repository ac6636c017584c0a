/*
 * Drives the BOC_NET bank version end to end through Host.run. Each test builds a job from master
 * data (a currency, a bank, a login with orgid ORG9, two accounts and optional property rows), a
 * job description and the bank's replies in the order they are consumed. It then checks the result
 * and the requests recorded in outcome.received. Every run uses a new login number, so SIGNED_ON
 * is the first reply and received.get(0) is the sign-on. Cases cover today's and history balances,
 * aggregator and fixed accounts, batch balance, and remittance submission and query.
 */
package kd.ebg.aqap.banks.boc.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.entity.biz.balance.Balance;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.example.Host;

/** Bank of China (BOC_NET) through the Host's entries: the stand-in signs the login on and answers its bocb2e XML. */
class BocNetTest {

    static final String A1 = "100001";
    static final String A2 = "100002";
    /**
     * The sign-on answer hands out token T9, which later requests must carry in their head.
     */
    static final String SIGNED_ON = answer("b2e0001", "<token>T9</token>");

    /** A run on a fresh login (a fresh session); settings: "object_id:key=value" property rows. */
    static JSONObject run(String job, String[] settings, String... replies) {
        // nanoTime makes the login number unique for each run, so each run starts without a
        // session token.
        String login = "L" + System.nanoTime();
        JSONArray properties = new JSONArray();
        for (String s : settings) {
            // Splits on ':' or '=', so "100001:BOC_NET_large_deposit=true" gives object_id 100001,
            // attr_key BOC_NET_large_deposit and attr_value true; a part that itself contains ':'
            // or '=' would be cut.
            String[] f = s.split("[:=]");
            properties.add(JSON.parseObject("{object_id:'" + f[0] + "',attr_key:'" + f[1] + "',attr_value:'" + f[2] + "',object_name:'BANK_BUSINESS'}"));
        }
        JSONArray accounts = new JSONArray();
        for (String acc : new String[] {A1, A2}) {
            accounts.add(JSON.parseObject("{number:'" + acc + "',name:'中行示例',custom_id:'C1',bank_login_id:'" + login
                    + "',bank_version_id:'BOC_NET',iso_currency:'CNY',bank_name:'中国银行',enable:'1'}"));
        }
        // The orgid value ORG9 configured here is what the remittance test expects in ORG_CDE.
        JSONObject run = JSON.parseObject("{setup:{aqap_iso_currency:[{number:'CNY',name:'CNY',enable:'1'}],"
                + "aqap_bank:[{number:'BOC_NET',name:'BOC',enable:'1'}],"
                + "aqap_bank_login:[{number:'" + login + "',bank_version_id:'BOC_NET',custom_id:'C1',enable:'1'}],"
                + "aqap_bank_login_config:[{bank_login_id:'" + login + "',bank_config_id:'orgid',bank_config_value:'ORG9'}]},"
                + "context:{customId:'C1',bankVersion:'BOC_NET',bankLogin:'" + login + "'}}");
        run.getJSONObject("setup").put("aqap_bank_acnt", accounts);
        run.getJSONObject("setup").put("aqap_object_properties", properties);
        run.put("job", JSON.parseObject(job));
        // Replies are stored as a JSON string array and handed out in order, one per request.
        run.put("replies", JSONArray.parseArray(JSON.toJSONString(replies)));
        return run;
    }

    static String answer(String code, String body) {
        // The packet status is always B001; the remittance test calls replace on the result to
        // swap in a failing code, which works because an empty body leaves B001 only in the packet
        // status.
        return "<?xml version=\"1.0\" encoding=\"GBK\"?><bocb2e><head/><trans><trn-" + code + "-rs><status><rspcod>B001</rspcod>"
                + "</status>" + body + "</trn-" + code + "-rs></trans></bocb2e>";
    }

    /** One account's answer to b2e0005/b2e0012: status, account, balance. */
    static String rs(String code, String acc, String rspcod, String bokbal, String avabal) {
        // Here curcde sits under account, and baldat is fixed for every answer.
        return "<" + code + "-rs><status><rspcod>" + rspcod + "</rspcod><rspmsg>m</rspmsg></status><account><actacn>" + acc
                + "</actacn><curcde>CNY</curcde></account><balance><bokbal>" + bokbal + "</bokbal><avabal>" + avabal
                + "</avabal></balance><baldat>20261201</baldat></" + code + "-rs>";
    }

    static String balanceJob(String acc, boolean history) {
        // Removing the dashes turns an ISO yyyy-MM-dd date into yyyyMMdd; history runs use the day
        // three days back.
        String day = (history ? LocalDate.now().minusDays(3) : LocalDate.now()).toString().replace("-", "");
        return "{kind:'balance',history:" + history + ",request:{header:{customId:'C1',accNo:'" + acc + "',currency:'CNY'},"
                + "body:{accNos:['" + acc + "'],startDate:'" + day + "',endDate:'" + day + "'}}}";
    }

    @Test
    void todayBalanceWithItsLargeDeposits() throws Exception {
        // With the large-deposit flag on A1, four exchanges are expected: sign-on, b2e0005 today,
        // b2e0012 yesterday and b2e0382 large deposits.
        Host.Outcome outcome = Host.run(run(balanceJob(A1, false), new String[] {A1 + ":BOC_NET_large_deposit=true"}, SIGNED_ON,
                answer("b2e0005", rs("b2e0005", A1, "B001", "300.00", "280.00")), answer("b2e0012", rs("b2e0012", A1, "B001", "250.00", "240.00")),
                answer("b2e0382", "<b2e0382-rs><status><rspcod>B001</rspcod></status><bokbal>5000.00</bokbal></b2e0382-rs>"
                        + "<b2e0382-rs><status><rspcod>B001</rspcod></status><bokbal>2000.00</bokbal></b2e0382-rs>")));

        Balance balance = ((BatchBalanceResponse) outcome.result).getBody().getBalances().get(0);
        assertEquals("300.00", balance.getCurrentBalance());
        // Current balance comes from b2e0005's bokbal 300.00, while yesterday's available balance
        // is b2e0012's avabal 240.00, not 250.00.
        assertEquals("240.00", balance.getLastDayAvailableBalance(), "yesterday's available balance from b2e0012");
        // The two b2e0382 entries add up to 5000.00 + 2000.00 = 7000; they are compared
        // numerically, so any scale of the sum passes.
        assertEquals(0, Double.compare(7000, Double.parseDouble(balance.getLargeDepositBalance())));
        // received.get(1) is the first request after the sign-on and must carry token T9.
        assertTrue(outcome.received.get(1).contains("<token>T9</token>") && outcome.received.get(1).contains("<trncod>b2e0005</trncod>"));
        assertTrue(outcome.received.get(3).contains("<trncod>b2e0382</trncod>"));
    }

    @Test
    void aggregatorAccountAnsweredByItsOwnInterface() throws Exception {
        // An aggregator account is answered by b2e0005 alone, with available balance 9.00 taken
        // from avabal.
        Host.Outcome outcome = Host.run(run(balanceJob(A1, false), new String[] {A1 + ":bank_accType=aggregators"}, SIGNED_ON,
                answer("b2e0005", rs("b2e0005", A1, "B001", "10.00", "9.00"))));

        assertEquals("9.00", ((BatchBalanceResponse) outcome.result).getBody().getBalances().get(0).getAvailableBalance());
        assertEquals(2, outcome.received.size(), "no yesterday or large-deposit query");
    }

    @Test
    void fixedAccountHistorySumsItsDepositsInTheNewCurrencyCode() throws Exception {
        // Old numeric currency code 001 is the one BankCurrencyMapping turns into CNY.
        String deposit = "<b2e0016-rs><actacn>" + A1 + "</actacn><status><rspcod>B001</rspcod></status><curcde>001</curcde><avabal>%s</avabal></b2e0016-rs>";
        Host.Outcome outcome = Host.run(run(balanceJob(A1, true), new String[] {A1 + ":bank_accType=fixed"}, SIGNED_ON,
                answer("b2e0016", String.format(deposit, "100.00") + String.format(deposit, "50.50")
                        + deposit.replace("001", "014").replace("%s", "999.00"))));

        // Two deposits sum to 100.00 + 50.50 = 150.50; the expected total leaves out the third
        // entry's 999.00.
        assertEquals("150.50", ((BatchBalanceResponse) outcome.result).getBody().getBalances().get(0).getCurrentBalance());
        assertTrue(outcome.received.get(1).contains("<trncod>b2e0016</trncod>"));
    }

    @Test
    void batchTodayBalanceWithYesterdaysFromTheBatchHistory() throws Exception {
        // Calls ITodayBatchBalance.batchBalance directly, with the batch flag set on the BOC_NET
        // object rather than on an account.
        Host.Outcome outcome = Host.run(run("{kind:'service',interface:'kd.ebg.aqap.business.balance.atomic.ITodayBatchBalance',call:'batchBalance',"
                + "requestClass:'kd.ebg.aqap.business.balance.bank.BankBalanceRequest',request:{header:{acnt:{accNo:'" + A1 + "'}},"
                + "bankAcntList:[{accNo:'" + A1 + "'},{accNo:'" + A2 + "'}],startDate:'" + LocalDate.now() + "',currency:'CNY'}}",
                new String[] {"BOC_NET:BOC_NET_batch_balance_query=true"}, SIGNED_ON,
                answer("b2e0005", rs("b2e0005", A1, "B001", "1.00", "1.00") + rs("b2e0005", A2, "B998", "", "")),
                answer("b2e0012", rs("b2e0012", A1, "B001", "8.00", "7.00"))));

        List<BalanceInfo> balances = ((EBBankBalanceResponse) outcome.result).getBalances();
        assertEquals("1.00", balances.get(0).getCurrentBalance().toPlainString());
        assertEquals("7.00", balances.get(0).getLastDayAvlBalance().toPlainString());
        assertTrue(balances.get(1).getError().contains("B998"));
        // The yesterday query is the third request and names A2 as well.
        assertTrue(outcome.received.get(2).contains("<trncod>b2e0012</trncod>") && outcome.received.get(2).contains(A2));
    }

    @Test
    void crossBorderRemittanceRefusedByTheFailCodes() throws Exception {
        String batch = "B" + System.nanoTime();
        JSONObject pay = run("{kind:'method',class:'kd.ebg.aqap.business.payment.PayMethod',request:{header:{customId:'C1',bizType:'pay',"
                + "subBizType:'overseaPay',accNo:'" + A1 + "',currency:'CNY'},body:{batchSeqID:'" + batch + "',details:[{detailSeqID:'" + batch
                + "1',detailBizNo:'" + batch + "',accNo:'" + A1 + "',currency:'CNY',amount:80.00,accCountry:'CN',incomeCountry:'HK',"
                + "explanation:'货款',incomeAccNo:'HK9',incomeAccName:'Peer',incomeBankName:'BOCHK'}]}}}", new String[0], SIGNED_ON,
                answer("b2e0200", "").replace("B001", "B999"));
        Host.Outcome paid = Host.run(pay);
        assertTrue(paid.received.get(1).contains("<ORG_CDE>ORG9</ORG_CDE>"));
        DynamicObject payment = EntityStore.rows("aqap_bd_paymentinfo").get(0);
        assertEquals(3, payment.getInt("status_id"), "UNKNOWN");

        JSONObject row = new JSONObject();
        // Copies the stored payment row into JSON to seed the query run.
        payment.propertyNames().forEach(n -> row.put(n, payment.get(n)));
        JSONObject query = run("{kind:'method',class:'kd.ebg.aqap.business.payment.QueryPayMethod',request:{header:{customId:'C1'},"
                + "body:{batchSeqId:'" + batch + "'}}}", new String[0], SIGNED_ON, answer("b2e0201", "<b2e0201-rs><ERP_REF>"
                + row.getString("bank_detail_seq_id") + "</ERP_REF><status><rspcod>B4987</rspcod><rspmsg>户名不符</rspmsg></status></b2e0201-rs>"));
        // The query run has its own new login, so the copied payment and the accounts are moved
        // onto it.
        String login = query.getJSONObject("context").getString("bankLogin");
        row.put("bank_login_id", login);
        query.getJSONObject("setup").getJSONArray("aqap_bank_acnt").forEach(a -> ((JSONObject) a).put("bank_login_id", login));
        query.getJSONObject("setup").put("aqap_bd_paymentinfo", new JSONArray().fluentAdd(row));

        Host.run(query);

        // FAIL here requires, per QueryOverseaPayImpl.parse, that B4987 is listed in the fail-code
        // table.
        assertEquals(5, EntityStore.rows("aqap_bd_paymentinfo").get(0).getInt("status_id"), "FAIL");
    }

    @Test
    void crossBorderRemittanceToAPayeeCountryNotInTheTableIsNotSent() throws Exception {
        String batch = "B" + System.nanoTime();
        // Atlantis is not in the payee-country table, so the payment fails before anything is
        // sent.
        Host.Outcome paid = Host.run(run("{kind:'method',class:'kd.ebg.aqap.business.payment.PayMethod',request:{header:{customId:'C1',bizType:'pay',"
                + "subBizType:'overseaPay',accNo:'" + A1 + "',currency:'CNY'},body:{batchSeqID:'" + batch + "',details:[{detailSeqID:'" + batch
                + "1',detailBizNo:'" + batch + "',accNo:'" + A1 + "',currency:'CNY',amount:80.00,accCountry:'CN',incomeCountry:'Atlantis',"
                + "explanation:'货款',incomeAccNo:'HK9',incomeAccName:'Peer',incomeBankName:'BOCHK'}]}}}", new String[0], SIGNED_ON,
                answer("b2e0200", "")));
        // Only the sign-on went out; the b2e0200 reply is never consumed.
        assertEquals(1, paid.received.size(), "only the sign-on");
        DynamicObject payment = EntityStore.rows("aqap_bd_paymentinfo").get(0);
        assertEquals(5, payment.getInt("status_id"));
        // bank_msg must name the refused country.
        assertTrue(payment.getString("bank_msg").contains("Atlantis"), payment.getString("bank_msg"));
    }
}
