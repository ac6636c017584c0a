/*
 * Runs the version's services against canned answers. Each test supplies, in order, the envelopes
 * the front machine returns, then checks both the result and the messages that were sent. Every
 * query is preceded by its own sign-on exchange, so the replies alternate a sign-on answer and a
 * query answer, and outcome.received lists the sent messages in the same order. run builds the
 * entity rows and the context, front and bank build the two layers of an answer, and the last test
 * uses a local server in place of Host.
 */
package kd.ebg.aqap.banks.ccb.ccip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.junit.jupiter.api.Test;

import bank.front.BankFrontServer;
import kd.bos.orm.EntityStore;
import kd.ebg.aqap.business.credit.queryCredit.atomic.ICreditQueryPretreat;
import kd.ebg.aqap.business.credit.queryCredit.bank.BankQueryCreditDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.entity.biz.balance.Balance;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.entity.biz.credit.QueryCreditRequest;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.example.Host;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/** CCB through the 云桥 front machine (CCB_CCIP): every answer is the front's envelope around the bank's Transaction message. */
class CcbCcipTest {

    /**
     * The account number shared by the setup, the jobs and the AccNo fields of the answers.
     */
    static final String ACC = "44050100000001";
    /**
     * A delivered envelope around a successful bank message with an empty response. The sign-on
     * only checks SYS_TX_STATUS, so this one reply serves for every sign-on.
     */
    static final String SIGNED_ON = front(bank(""));

    static JSONObject run(String accType, String job, String... replies) {
        // The setup creates one currency, the CCB_CCIP bank, and login L1 with cust_no OP01, which
        // the sign-on test looks for in the first message. It also creates one account whose
        // bank_accType is the given type, and that type decides aggregate and treasury handling.
        JSONObject run = JSON.parseObject("{setup:{aqap_iso_currency:[{number:'CNY',name:'CNY',enable:'1'}],"
                + "aqap_bank:[{number:'CCB_CCIP',name:'CCB',enable:'1'}],"
                + "aqap_bank_login:[{number:'L1',bank_version_id:'CCB_CCIP',custom_id:'C1',enable:'1'}],"
                + "aqap_bank_login_config:[{bank_login_id:'L1',bank_config_id:'cust_no',bank_config_value:'OP01'}],"
                + "aqap_bank_acnt:[{number:'" + ACC + "',name:'广州示例公司',custom_id:'C1',bank_login_id:'L1',bank_version_id:'CCB_CCIP',"
                + "iso_currency:'CNY',enable:'1'}],aqap_object_properties:[{attr_key:'bank_accType',attr_value:'" + accType
                + "',object_id:'" + ACC + "',object_name:'BANK_BUSINESS'}]},context:{customId:'C1',bankVersion:'CCB_CCIP',bankLogin:'L1'}}");
        run.put("job", JSON.parseObject(job));
        // The replies are stored as a JSON array, in the order they will be returned.
        run.put("replies", JSONArray.parseArray(JSON.toJSONString(replies)));
        return run;
    }

    /** The front machine's envelope: delivered, the bank's message in Base64. */
    static String front(String bankMsg) {
        // The bank message is Base64-encoded in GBK, the charset the version declares.
        return "<frontProxyResponse><header><returnCode>0000</returnCode><returnMsg/></header><body><bankMsg>"
                + Base64.encodeBase64String(bankMsg.getBytes(Charset.forName("GBK"))) + "</bankMsg></body></frontProxyResponse>";
    }

    static String bank(String response) {
        // SYS_TX_STATUS 00 makes every such message a success for getBankPreResponse; only the
        // response content varies.
        return "<?xml version=\"1.0\" encoding=\"GBK\"?><Transaction><Transaction_Header><SYS_TX_STATUS>00</SYS_TX_STATUS><SYS_RESP_CODE>"
                + "000000000000</SYS_RESP_CODE><SYS_RESP_DESC>ok</SYS_RESP_DESC></Transaction_Header><Transaction_Body><response>" + response
                + "</response></Transaction_Body></Transaction>";
    }

    static String hisBalance() {
        // A history balance job over two days for the one account.
        return "{kind:'balance',history:true,request:{header:{customId:'C1',accNo:'" + ACC + "',currency:'CNY'},body:{accNos:['" + ACC
                + "'],startDate:'20261130',endDate:'20261201'}}}";
    }

    static String details(String api, String call) {
        // A detail job that calls the named method of the given detail interface over a one-day
        // range.
        return "{kind:'service',interface:'kd.ebg.aqap.business.detail.atomic." + api + "',call:'" + call + "',requestClass:"
                + "'kd.ebg.aqap.business.detail.bank.BankDetailRequest',request:{header:{acnt:{accNo:'" + ACC + "',accName:'广州示例公司'}},"
                + "startDate:'2026-12-01',endDate:'2026-12-01',bankCurrency:'CNY'}}";
    }

    static String row(String no, String debit, String credit) {
        // One detail row. The journal number, KD_P followed by the row number, lets tests check
        // the KD flag, and AcBa and CshPl_Bal differ so a test can see which balance is read.
        return "<LIST1><Txn_Dt>20261201</Txn_Dt><Txn_Tm>101010</Txn_Tm><Txn_Dtl_No>" + no + "</Txn_Dtl_No><DHAmt>" + debit + "</DHAmt><Cr_HpnAm>"
                + credit + "</Cr_HpnAm><CcyCd>156</CcyCd><CntprtAcc>6217</CntprtAcc><Cntrprt_AccNm>李四</Cntrprt_AccNm><Rmrk>货款</Rmrk>"
                + "<CstPty_Py_Jrnl_No>KD_P" + no + "</CstPty_Py_Jrnl_No><CCBS_TxnSrlNo>S" + no + "</CCBS_TxnSrlNo><AcBa>50.00</AcBa><CshPl_Bal>70.00</CshPl_Bal></LIST1>";
    }

    static List<Balance> balances(Host.Outcome outcome) {
        return ((BatchBalanceResponse) outcome.result).getBody().getBalances();
    }

    @Test
    void historyBalanceAfterSignOn() throws Exception {
        Host.Outcome outcome = Host.run(run("normal", hisBalance(), SIGNED_ON, front(bank("<AccNo>" + ACC + "</AccNo><CcyCd>156</CcyCd>"
                + "<LIST1><Txn_Dt>20261130</Txn_Dt><Bal>100.00</Bal></LIST1><LIST1><Txn_Dt>20261201</Txn_Dt><Bal>120.00</Bal></LIST1>"))));

        // The second day's Bal, 120.00, becomes the current balance of the second record.
        assertEquals("120.00", balances(outcome).get(1).getCurrentBalance());
        // The first message is the sign-on carrying the login's cust_no, and the second is the
        // P1CMSERA6 balance query carrying the start date.
        assertTrue(outcome.received.get(0).contains("<SYS_TX_CODE><![CDATA[P1OPME001]]>") && outcome.received.get(0).contains("OP01"));
        assertTrue(outcome.received.get(1).contains("<SYS_TX_CODE><![CDATA[P1CMSERA6]]>") && outcome.received.get(1).contains("<StDt><![CDATA[20261130]]>"));
    }

    @Test
    void aggregateAccountTakesA6BalanceAndC4AvailableBalance() throws Exception {
        String c4 = front(bank("<TOTAL_REC>1</TOTAL_REC><LIST1><Txn_Dt>20261201</Txn_Dt><AccNo>" + ACC + "</AccNo><Avl_Bal>80.00</Avl_Bal>"
                + "<CshPl_Bal>90.00</CshPl_Bal></LIST1>"));
        // An aggregate account takes four replies: sign-on, P1CMSERA6 balance, sign-on, P1CMSERC4.
        // The current balance comes from A6's Bal, and the available balance from C4's Avl_Bal,
        // 80.00, not from CshPl_Bal, 90.00.
        Host.Outcome outcome = Host.run(run("aggregators", hisBalance(), SIGNED_ON, front(bank("<AccNo>" + ACC
                + "</AccNo><LIST1><Txn_Dt>20261201</Txn_Dt><Bal>120.00</Bal></LIST1>")), SIGNED_ON, c4));

        Balance balance = balances(outcome).get(0);
        assertEquals("120.00", balance.getCurrentBalance());
        assertEquals("80.00", balance.getAvailableBalance());
        assertTrue(outcome.received.get(3).contains("P1CMSERC4"));
    }

    @Test
    void detailsPagedThroughP1CMSER65() throws Exception {
        // Two pages, with TOTAL_PAGE 2 in both answers and a sign-on before each page, so four
        // messages are sent and the fourth asks for page 2 through PAGE_JUMP.
        Host.Outcome outcome = Host.run(run("normal", details("IDetail", "detail"), SIGNED_ON,
                front(bank("<Rvl_Rcrd_Num>1</Rvl_Rcrd_Num><TOTAL_PAGE>2</TOTAL_PAGE>" + row("1", "10.00", "0"))), SIGNED_ON,
                front(bank("<Rvl_Rcrd_Num>1</Rvl_Rcrd_Num><TOTAL_PAGE>2</TOTAL_PAGE>" + row("2", "0", "25.00")))));

        List<DetailInfo> details = ((EBBankDetailResponse) outcome.result).getDetails();
        assertEquals(2, details.size());
        // KD_P1 on the first row becomes the flag P1.
        assertEquals("P1", details.get(0).getKdFlag());
        assertEquals("25.00", details.get(1).getCreditAmount().toPlainString());
        assertTrue(outcome.received.get(3).contains("<PAGE_JUMP><![CDATA[2]]>"));
    }

    @Test
    void treasuryAccountHistoryDetailsThroughP1CMSERB4() throws Exception {
        // A caizi account alone is not enough: the CCB_CCIP_CZ property naming P1CMSERB4 is added
        // for the bank version, so that B4 is both sent and read.
        JSONObject run = run("caizi", details("IHisDetail", "hisDetail"), SIGNED_ON, front(bank("<TOTAL_PAGE>1</TOTAL_PAGE>" + row("3", "5.00", ""))));
        run.getJSONObject("setup").getJSONArray("aqap_object_properties").add(JSON.parseObject(
                "{attr_key:'CCB_CCIP_CZ',attr_value:'P1CMSERB4',object_id:'CCB_CCIP',object_name:'BANK_BUSINESS'}"));

        Host.Outcome outcome = Host.run(run);

        DetailInfo detail = ((EBBankDetailResponse) outcome.result).getDetails().get(0);
        // The balance 70.00 comes from CshPl_Bal, although AcBa 50.00 is in the same row.
        assertEquals("70.00", detail.getBalance().toPlainString());
        // The B4 query carries its start date in Enqr_StDt.
        assertTrue(outcome.received.get(1).contains("P1CMSERB4") && outcome.received.get(1).contains("<Enqr_StDt>"));
    }

    @Test
    void frontMachineRefusalFailsTheQuery() {
        // The envelope's returnCode 0001 is not 0000, so the first exchange fails before any query
        // is sent; the test expects the front machine's returnMsg in the exception's cause.
        JSONObject run = run("normal", details("IDetail", "detail"),
                "<frontProxyResponse><header><returnCode>0001</returnCode><returnMsg>前置机未连通</returnMsg></header></frontProxyResponse>");

        EBServiceException e = assertThrows(EBServiceException.class, () -> Host.run(run));
        assertTrue(String.valueOf(e.getCause()).contains("前置机未连通"), String.valueOf(e.getCause()));
    }

    @Test
    void creditApplicationsOfABatchUpdatedFromTheHoldQuery() throws Exception {
        // The entity store is emptied before this test's rows are loaded.
        EntityStore.clear();
        // A local server answers in GBK, first with the sign-on reply and then with the hold
        // query's answer for serial D1.
        try (BankFrontServer bank = new BankFrontServer(Charset.forName("GBK"), Arrays.asList(SIGNED_ON,
                front(bank("<LIST1><Cst_Txn_Jrnl_No>D1</Cst_Txn_Jrnl_No><LC_No>LC2026001</LC_No><Stat_Cd>00</Stat_Cd></LIST1>"))))) {
            JSONObject setup = run("normal", "{}").getJSONObject("setup");
            // The ip and exchangePort settings point the login's connection at the local server.
            setup.getJSONArray("aqap_bank_login_config").add(JSON.parseObject("{bank_login_id:'L1',bank_config_id:'ip',bank_config_value:'127.0.0.1'}"));
            setup.getJSONArray("aqap_bank_login_config").add(JSON.parseObject("{bank_login_id:'L1',bank_config_id:'exchangePort',bank_config_value:'"
                    + bank.getPort() + "'}"));
            // One open-credit application of batch CB1, serial D1, stored with status 2.
            setup.put("aqap_open_credit", JSON.parseArray("[{batchseqid:'CB1',detailseqid:'D1',customid:'C1',status:2}]"));
            for (String entity : setup.keySet()) {
                setup.getJSONArray(entity).forEach(r -> EntityStore.put(entity, (JSONObject) r));
            }
            // The service runs outside Host, so the context is set here and removed in finally.
            EBContext.setContext(EBContext.builder().customID("C1").bankVersionID("CCB_CCIP").bankLoginID("L1").build());
            QueryCreditRequest query = JSON.parseObject("{header:{customId:'C1'},body:{batchSeqId:'CB1'}}", QueryCreditRequest.class);
            BankQueryCreditDetailRequest request = new BankQueryCreditDetailRequest();
            request.setQueryCreditRequest(query);

            // The pretreat for this query names the class of its "hold" routing, and that class is
            // then fetched by name and run.
            String impl = BankBundleManager.getInstance().getImpl("CCB_CCIP", ICreditQueryPretreat.class, query).getImplClassName("hold");
            BankBundleManager.getInstance().getImplByClassName("CCB_CCIP", IBankService.class, impl).doBiz(request);

            JSONObject saved = JSON.parseObject(JSON.toJSONString(EntityStore.rows("aqap_open_credit").get(0)));
            assertTrue(bank.getReceived().get(1).contains("<SYS_TX_CODE><![CDATA[P1CMSERL1]]>") && bank.getReceived().get(1).contains("D1"));
            // After Stat_Cd 00 for D1, the saved row's status changes from 2 to 4.
            assertEquals(4, EntityStore.rows("aqap_open_credit").get(0).getInt("status"), saved.toJSONString());
        } finally {
            // The context is cleared even when an assertion fails, so later tests start without
            // it.
            EBContext.destroy();
        }
    }
}
