/*
 * Runs whole jobs through Host.run against scripted bank replies and checks both the parsed result
 * and the requests sent. run builds one JSON description: bank, login config, account, context,
 * the job, and the replies in the order they are consumed. Host.Outcome.received lists the sent
 * XML in order, so index 0 is the first request. Each test picks its login with login(). Sessions
 * are kept per customer and bank login, so runs that reuse a login share a session and leave out
 * SIGNED_ON.
 */
package kd.ebg.aqap.banks.boc.net.global;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.entity.biz.balance.Balance;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.example.Host;
import kd.ebg.egf.common.exception.EBServiceException;

/** Bank of China global accounts (BOCNET_GLOBAL) through the Host's entries: the stand-in signs the login on and answers its UTF-8 bocb2e XML. */
class BocGlobalTest {

    /**
     * The one account every job and reply refers to.
     */
    static final String ACC = "012345678901";
    /**
     * Reply to the sign-on packet carrying token TK-1; it is needed only as the first reply for a
     * login that has no session yet.
     */
    static final String SIGNED_ON = answer("b2e0001", "B001", "<token>TK-1</token>");

    /** A run on the login (each login keeps its own session), the job and the bank's replies. */
    static JSONObject run(String login, String job, String... replies) {
        // Each entry is prefixed with a comma, and the leading one is dropped by substring(1)
        // below. The four entries give the login its charset, custid, cusopr and oprpwd.
        String cfg = "";
        String[][] params = {{"charset", "UTF-8"}, {"custid", "301"}, {"cusopr", "OP1"}, {"oprpwd", "pw"}};
        for (String[] p : params) {
            cfg += ",{bank_login_id:'" + login + "',bank_config_id:'" + p[0] + "',bank_config_value:'" + p[1] + "'}";
        }
        JSONObject run = JSON.parseObject("{charset:'UTF-8',setup:{aqap_iso_currency:[{number:'CNY',name:'CNY',enable:'1'}],"
                + "aqap_bank:[{number:'BOCNET_GLOBAL',name:'BOC',enable:'1'}],"
                + "aqap_bank_login:[{number:'" + login + "',bank_version_id:'BOCNET_GLOBAL',custom_id:'C1',enable:'1'}],"
                + "aqap_bank_login_config:[" + cfg.substring(1) + "],"
                + "aqap_bank_acnt:[{number:'" + ACC + "',name:'Sample Ltd',custom_id:'C1',bank_login_id:'" + login + "',"
                + "bank_version_id:'BOCNET_GLOBAL',iso_currency:'CNY',bank_name:'BOC',enable:'1'}]},"
                + "context:{customId:'C1',bankVersion:'BOCNET_GLOBAL',bankLogin:'" + login + "'}}");
        run.put("job", JSON.parseObject(job));
        // Replies are stored as a JSON array in call order, one per request the job sends.
        run.put("replies", JSONArray.parseArray(JSON.toJSONString(replies)));
        return run;
    }

    static String answer(String code, String rspcod, String body) {
        // rspmsg is "m" plus the code, so answer("b2e0038", "E001", "") yields rspmsg mE001; body
        // goes inside the trn-<code>-rs element after the status.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><bocb2e><head/><trans><trn-" + code + "-rs><status><rspcod>" + rspcod
                + "</rspcod><rspmsg>m" + rspcod + "</rspmsg></status>" + body + "</trn-" + code + "-rs></trans></bocb2e>";
    }

    static String balanceJob(boolean history, String date) {
        // history true selects the historical-balance query; start and end are the same day.
        return "{kind:'balance',history:" + history + ",request:{header:{customId:'C1',accNo:'" + ACC + "',currency:'CNY'},"
                + "body:{accNos:['" + ACC + "'],startDate:'" + date + "',endDate:'" + date + "'}}}";
    }

    static String login() {
        // A fresh login name per call gives the run a login with no session, which forces a
        // sign-on first.
        return "L" + System.nanoTime();
    }

    @Test
    void todayBalanceAfterSigningOn() throws Exception {
        // Two replies: the sign-on, then the today-balance packet b2e0038.
        Host.Outcome outcome = Host.run(run(login(), balanceJob(false, "20261201"), SIGNED_ON, answer("b2e0038", "B001",
                "<b2e0038-rs><status><rspcod>B001</rspcod></status><account><actacn>" + ACC + "</actacn></account>"
                        + "<balance><curcde>CNY</curcde><bokbal>900.00</bokbal><avabal>850.00</avabal></balance></b2e0038-rs>")));

        Balance balance = ((BatchBalanceResponse) outcome.result).getBody().getBalances().get(0);
        // The available balance is expected from avabal (850.00), not from bokbal.
        assertEquals("850.00", balance.getAvailableBalance());
        // The first request is the sign-on and carries the password from the login config; the
        // second carries the token from the sign-on reply.
        assertTrue(outcome.received.get(0).contains("<trncod>b2e0001</trncod>") && outcome.received.get(0).contains("<oprpwd>pw</oprpwd>"));
        assertTrue(outcome.received.get(1).contains("<token>TK-1</token>"));
    }

    @Test
    void sessionKeptUntilTheBankRefusesAPacket() throws Exception {
        String login = login();
        // Two days back makes the date a past day for the history query. It is written as yyyyMMdd
        // for the request and as yyyy/MM/dd for baldat in the reply.
        LocalDate date = LocalDate.now().minusDays(2);
        String day = date.toString().replace("-", "");
        String his = answer("b2e0039", "B001", "<b2e0039-rs><status><rspcod>B001</rspcod></status><account><actacn>" + ACC
                + "</actacn></account><balance><todbal>77.00</todbal><curcde>CNY</curcde><baldat>" + date.toString().replace('-', '/') + "</baldat></balance></b2e0039-rs>");
        // The first run on this login signs on, so the session exists for the next run.
        Host.Outcome first = Host.run(run(login, balanceJob(true, day), SIGNED_ON, his));
        assertEquals("77.00", ((BatchBalanceResponse) first.result).getBody().getBalances().get(0).getCurrentBalance());

        // the same login's next request goes without signing on; a refused packet ends the session
        EBServiceException refused = assertThrows(EBServiceException.class,
                () -> Host.run(run(login, balanceJob(false, "20261201"), answer("b2e0038", "E001", ""))));
        assertFalse(refused.getMessage().contains("签到"), refused.getMessage());
        // The same login has to sign on again, showing that the refused packet ended the session.
        Host.Outcome third = Host.run(run(login, balanceJob(true, day), SIGNED_ON, his));
        assertTrue(third.received.get(0).contains("<trncod>b2e0001</trncod>"));
    }

    @Test
    void detailsPagedUntilTheLastPage() throws Exception {
        // The placeholders fill in, in order: from account, to account, amount, direction, voucher
        // suffix and insid suffix.
        String record = "<b2e0220-rs><status><rspcod>B001</rspcod></status><fractn><actacn>%s</actacn><acntname>A</acntname></fractn>"
                + "<toactn><actacn>%s</actacn><toname>B</toname></toactn><txndate>20261201</txndate><txntime>101010</txntime>"
                + "<txnamt>%s</txnamt><trncur>CNY</trncur><direction>%s</direction><vchnum>V%s</vchnum><insid>KD/%s</insid></b2e0220-rs>";
        // Two detail pages are scripted. Page one has packet code B002 and a debit; page two has
        // B001 and a credit. The test expects the service to ask again after B002 and to stop
        // after B001.
        Host.Outcome outcome = Host.run(run(login(), "{kind:'service',interface:'kd.ebg.aqap.business.detail.atomic.IHisDetail',"
                + "call:'hisDetail',requestClass:'kd.ebg.aqap.business.detail.bank.BankDetailRequest',request:{header:{acnt:{accNo:'" + ACC
                + "'}},startDate:'2026-11-30',endDate:'2026-12-01',bankCurrency:'CNY'}}", SIGNED_ON,
                answer("b2e0220", "B002", String.format(record, ACC, "999", "12.00", "D", 1, "P1"))
                        , answer("b2e0220", "B001", String.format(record, "888", ACC, "30.00", "C", 2, "P2"))));

        List<DetailInfo> details = ((EBBankDetailResponse) outcome.result).getDetails();
        assertEquals(2, details.size());
        // The first record has direction D, so 12.00 is expected as the debit amount.
        assertEquals("12.00", details.get(0).getDebitAmount().toPlainString());
        // The second record's insid KD/P2 is expected to give kdFlag P2.
        assertEquals("P2", details.get(1).getKdFlag());
        // Request 0 is the sign-on, so request 2 is the second page, which starts at record 21.
        assertTrue(outcome.received.get(2).contains("<begnum>21</begnum>"));
    }

    @Test
    void transferSubmittedThenQueriedOnTheSameSession() throws Exception {
        String login = login();
        String batch = "B" + System.nanoTime();
        // The transfer packet is answered with B999, so the payment is expected to be stored as
        // unknown.
        Host.Outcome paid = Host.run(run(login, "{kind:'method',class:'kd.ebg.aqap.business.payment.OverseaPayMethod',request:{header:{customId:'C1',"
                + "bizType:'pay',subBizType:'pay',accNo:'" + ACC + "',currency:'CNY'},body:{batchSeqID:'" + batch + "',details:[{detailSeqID:'"
                + batch + "1',detailBizNo:'" + batch + "',accNo:'" + ACC + "',currency:'CNY',payCurrency:'CNY',amount:500.00,urgent:false,explanation:'fee',"
                + "incomeAccNo:'HK001',incomeAccName:'Peer Ltd',incomeBankName:'BOCHK',incomeSwiftCode:'BKCHHKHH',incomeCountry:'HK'}]}}}",
                SIGNED_ON, answer("b2e0041", "B999", "")));
        assertTrue(paid.received.get(1).contains("<trncod>b2e0041</trncod>") && paid.received.get(1).contains("<tocountry>HK</tocountry>"));
        DynamicObject payment = EntityStore.rows("aqap_bd_paymentinfo").get(0);
        assertEquals(3, payment.getInt("status_id"), "UNKNOWN after a packet status other than B001");

        // the status query finds the transfer by its insid
        JSONObject row = new JSONObject();
        // The stored payment row is copied into JSON so that the query run's setup can carry it as
        // aqap_bd_paymentinfo.
        payment.propertyNames().forEach(n -> row.put(n, payment.get(n)));
        String insid = row.getString("bank_detail_seq_id");
        // There is no SIGNED_ON here, so the query relies on the session left by the transfer run
        // on the same login.
        JSONObject query = run(login, "{kind:'method',class:'kd.ebg.aqap.business.payment.QueryPayMethod',request:{header:{customId:'C1'},"
                + "body:{batchSeqId:'" + batch + "'}}}", answer("b2e0042", "B001", "<b2e0042-rs><insid>" + insid
                + "</insid><status><rspcod>B001</rspcod><rspmsg>ok</rspmsg></status></b2e0042-rs>"));
        query.getJSONObject("setup").put("aqap_bd_paymentinfo", new JSONArray().fluentAdd(row));

        Host.Outcome queried = Host.run(query);

        // The status query is expected to send the insid the transfer stored.
        assertTrue(queried.received.get(0).contains("<insid>" + insid + "</insid>"));
        assertEquals(4, EntityStore.rows("aqap_bd_paymentinfo").get(0).getInt("status_id"), "SUCCESS");
    }

    @Test
    void aPayeeCountryNotInTheTableIsNamedAndNothingIsSent() throws Exception {
        String batch = "B" + System.nanoTime();
        // Atlantis is a payee country the table does not know.
        Host.Outcome paid = Host.run(run(login(), "{kind:'method',class:'kd.ebg.aqap.business.payment.OverseaPayMethod',request:{header:{customId:'C1',"
                + "bizType:'pay',subBizType:'pay',accNo:'" + ACC + "',currency:'CNY'},body:{batchSeqID:'" + batch + "',details:[{detailSeqID:'"
                + batch + "1',detailBizNo:'" + batch + "',accNo:'" + ACC + "',currency:'CNY',payCurrency:'CNY',amount:500.00,urgent:false,explanation:'fee',"
                + "incomeAccNo:'HK001',incomeAccName:'Peer Ltd',incomeBankName:'BOCHK',incomeSwiftCode:'BKCHHKHH',incomeCountry:'Atlantis'}]}}}",
                SIGNED_ON, answer("b2e0041", "B001", "")));
        // The job is expected to stop after signing on, before any transfer packet is sent.
        assertEquals(1, paid.received.size(), "only the sign-on");
        DynamicObject payment = EntityStore.rows("aqap_bd_paymentinfo").get(0);
        // The expected stored state is status_id 5, and bank_msg names the rejected country.
        assertEquals(5, payment.getInt("status_id"));
        assertTrue(payment.getString("bank_msg").contains("Atlantis"), payment.getString("bank_msg"));
    }
}
