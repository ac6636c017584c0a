/*
 * Drives the CCB_DC version end to end through Host.run. Each test builds a JSON run holding the
 * setup tables, the job to call and the bank answers to give back in order, then checks the result
 * and the requests sent. The helpers build those pieces: run for the setup with one login and one
 * account, answer for a TX reply, service and details for the job, and normalRow for one detail
 * row. Outcome.received holds the sent requests in order, so index 0 is the first request of the
 * job.
 */
package kd.ebg.aqap.banks.ccb.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.balancereconciliation.bank.EBBankBalanceReconciliationResponse;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.example.Host;
import kd.ebg.egf.common.exception.EBServiceException;

/** China Construction Bank direct link (CCB_DC): TX messages over TCP to the bank's client, the stand-in answering. */
class CcbDcTest {

    /**
     * The one account every run sets up and every job names. Answers that must match it, such as
     * the fixed-deposit ACCT_NO or the balance BRA_ACCT_NO, reuse it.
     */
    static final String ACC = "31050100000001";

    /** A run with one TCP login and one account of the given type (and more account settings "key=value"). */
    static JSONObject run(String accType, String job, String... replies) {
        // The login sets CUST_ID to SH001, which the packer copies into each request header, as
        // todayDetailsOverTwoPages checks.
        JSONObject run = JSON.parseObject("{setup:{aqap_iso_currency:[{number:'CNY',name:'CNY',enable:'1'}],"
                + "aqap_bank:[{number:'CCB_DC',name:'CCB',enable:'1'}],"
                + "aqap_bank_login:[{number:'L1',bank_version_id:'CCB_DC',custom_id:'C1',enable:'1'}],"
                + "aqap_bank_login_config:[{bank_login_id:'L1',bank_config_id:'exchangeProtocol',bank_config_value:'TCP'},"
                + "{bank_login_id:'L1',bank_config_id:'CUST_ID',bank_config_value:'SH001'}],"
                + "aqap_bank_acnt:[{number:'" + ACC + "',name:'上海示例公司',custom_id:'C1',bank_login_id:'L1',bank_version_id:'CCB_DC',"
                + "iso_currency:'CNY',enable:'1'}],aqap_object_properties:[]},context:{customId:'C1',bankVersion:'CCB_DC',bankLogin:'L1'}}");
        // Each comma-separated setting becomes one account property under object name
        // BANK_BUSINESS. A bare word is the account type and key=value a named setting. For
        // example, 'caizi,ccb_dc_MainAccount=CZ9' adds bank_accType=caizi and
        // ccb_dc_MainAccount=CZ9.
        for (String setting : accType.split(",")) {
            String[] kv = setting.contains("=") ? setting.split("=") : new String[] {"bank_accType", setting};
            run.getJSONObject("setup").getJSONArray("aqap_object_properties").add(JSON.parseObject("{attr_key:'" + kv[0] + "',attr_value:'"
                    + kv[1] + "',object_id:'" + ACC + "',object_name:'BANK_BUSINESS'}"));
        }
        run.put("job", JSON.parseObject(job));
        // The replies are handed back one per request in this order, so a run lists one reply for
        // each request the job is expected to send.
        run.put("replies", JSONArray.parseArray(JSON.toJSONString(replies)));
        return run;
    }

    /**
     * RETURN_MSG is 'msg' followed by the code, so a failure's text can be matched to its code, as
     * the E1234 case checks.
     */
    static String answer(String code, String txInfo) {
        return "<?xml version=\"1.0\" encoding=\"GBK\"?><TX><REQUEST_SN>1</REQUEST_SN><RETURN_CODE>" + code + "</RETURN_CODE><RETURN_MSG>msg"
                + code + "</RETURN_MSG><TX_INFO>" + txInfo + "</TX_INFO></TX>";
    }

    /**
     * The request header always names the account ACC; the extra request fields are pasted as raw
     * JSON after it.
     */
    static String service(String api, String call, String requestClass, String request) {
        return "{kind:'service',interface:'kd.ebg.aqap.business." + api + "',call:'" + call + "',requestClass:'kd.ebg.aqap.business."
                + requestClass + "',request:{header:{acnt:{accNo:'" + ACC + "'}}," + request + "}}";
    }

    static String details(String api, String call) {
        // Every detail job uses the same one-day range and currency '01'; only the interface and
        // the method change.
        return service("detail.atomic." + api, call, "detail.bank.BankDetailRequest", "startDate:'2026-12-01',endDate:'2026-12-01',bankCurrency:'01'");
    }

    /**
     * One row of a normal-account answer. DET carries 'B1_KD_...', from which the tests expect the
     * payer detail id B1. FLAG1 picks the side: flag 0 gives a debit of the amount and flag 1 a
     * credit, as the tests show.
     */
    static String normalRow(String flow, String flag, String amount) {
        return "<DETAILINFO><ACCNO2>6227</ACCNO2><ACC_NAME1>赵六</ACC_NAME1><AMT>" + amount + "</AMT><FLAG1>" + flag + "</FLAG1><AMT1>500.00</AMT1>"
                + "<DET>B1_KD_货款</DET><MESSAGE>转账</MESSAGE><TRANDATE>2026/12/01</TRANDATE><REAL_TRANDATE>2026/12/01</REAL_TRANDATE>"
                + "<TRANTIME>10:20:30</TRANTIME><DET_NO>" + flow + "</DET_NO><TRAN_FLOW>" + flow + "</TRAN_FLOW></DETAILINFO>";
    }

    static List<DetailInfo> detailsOf(Host.Outcome outcome) {
        return ((EBBankDetailResponse) outcome.result).getDetails();
    }

    @Test
    void todayDetailsOverTwoPages() throws Exception {
        // Two answers each giving one row and TOTAL_PAGE 2; the second request must ask for page
        // 2.
        Host.Outcome outcome = Host.run(run("normal", details("IDetail", "detail"),
                answer("000000", "<CURR_COD>01</CURR_COD><TOTAL_PAGE>2</TOTAL_PAGE><DETAILLIST>" + normalRow("F1", "0", "30.00") + "</DETAILLIST>"),
                answer("000000", "<CURR_COD>01</CURR_COD><TOTAL_PAGE>2</TOTAL_PAGE><DETAILLIST>" + normalRow("F2", "1", "40.00") + "</DETAILLIST>")));

        List<DetailInfo> details = detailsOf(outcome);
        assertEquals(2, details.size());
        assertEquals("30.00", details.get(0).getDebitAmount().toPlainString());
        assertEquals("B1", details.get(0).getPayBankDetailSeqID());
        // The first request uses the today-detail code NWXM02 of a normal account and carries the
        // login's CUST_ID.
        assertTrue(outcome.received.get(0).contains("<TX_CODE>NWXM02</TX_CODE>") && outcome.received.get(0).contains("<CUST_ID>SH001</CUST_ID>"));
        assertTrue(outcome.received.get(1).contains("<PAGE>2</PAGE>"));
    }

    @Test
    void recordWithoutRemarkIsKept() throws Exception {
        // The DET element is removed, so no payer detail id can be read; the row must still be
        // returned with its 40.00 credit.
        Host.Outcome outcome = Host.run(run("normal", details("IDetail", "detail"), answer("000000",
                "<CURR_COD>01</CURR_COD><TOTAL_PAGE>1</TOTAL_PAGE><DETAILLIST>" + normalRow("F1", "1", "40.00").replace("<DET>B1_KD_货款</DET>", "")
                        + "</DETAILLIST>")));

        assertEquals("40.00", detailsOf(outcome).get(0).getCreditAmount().toPlainString());
    }

    @Test
    void treasuryAccountHistoryThroughTheTreasuryAccount() throws Exception {
        // A treasury account with ccb_dc_MainAccount=CZ9: DetailPacker switches to code 6WY108 and
        // puts CZ9, not the account itself, into CZ_ACC_NO.
        Host.Outcome outcome = Host.run(run("caizi,ccb_dc_MainAccount=CZ9", details("IHisDetail", "hisDetail"), answer("000000",
                "<TOTAL_PAGE>1</TOTAL_PAGE><DETAILLIST><DETAILINFO><ACC_NO2>6227</ACC_NO2><CURR_COD>01</CURR_COD><DR_AMT>0.00</DR_AMT>"
                        + "<CR_AMT>12.00</CR_AMT><DET>D9_KD_回款</DET><TX_LOG_NO>T1</TX_LOG_NO><TRANDATE>20261201</TRANDATE></DETAILINFO></DETAILLIST>")));

        DetailInfo detail = detailsOf(outcome).get(0);
        assertEquals("12.00", detail.getCreditAmount().toPlainString());
        assertEquals("D9", detail.getPayBankDetailSeqID());
        assertTrue(outcome.received.get(0).contains("<TX_CODE>6WY108</TX_CODE>") && outcome.received.get(0).contains("<CZ_ACC_NO>CZ9</CZ_ACC_NO>"));
    }

    @Test
    void noDetailCodeGivesAnEmptyListAndOtherCodesFail() throws Exception {
        // Code 200001 yields an empty list rather than an error, while E1234 raises
        // EBServiceException whose message contains the code.
        assertTrue(detailsOf(Host.run(run("normal", details("IDetail", "detail"), answer("200001", "")))).isEmpty());

        JSONObject refused = run("normal", details("IDetail", "detail"), answer("E1234", ""));
        EBServiceException e = assertThrows(EBServiceException.class, () -> Host.run(refused));
        assertTrue(String.valueOf(e.getMessage()).contains("E1234"), e.getMessage());
    }

    @Test
    void fixedAccountDetailsPerDeposit() throws Exception {
        // Fixed accounts take two requests. 6WD401 lists the deposits (here one, passbook number
        // P01), then 6WD405 asks for the details of P01. DR_CR_COD 2 makes the 1000.00 a credit.
        Host.Outcome outcome = Host.run(run("fixed", details("IDetail", "detail"),
                answer("000000", "<MAXROW>1</MAXROW><DETAILLIST><DETAILINFO><PSBK_SQ_NO>P01</PSBK_SQ_NO></DETAILINFO></DETAILLIST>"),
                answer("000000", "<MAXROW>1</MAXROW><ACCT_NO>" + ACC + "</ACCT_NO><DETAILLIST><DETAILINFO><WK_DATE>20261201</WK_DATE><TX_AMT>1000.00"
                        + "</TX_AMT><DR_CR_COD>2</DR_CR_COD><CURR_COD>01</CURR_COD><SEQ_NO_3>9</SEQ_NO_3></DETAILINFO></DETAILLIST>")));

        assertEquals("1000.00", detailsOf(outcome).get(0).getCreditAmount().toPlainString());
        assertTrue(outcome.received.get(0).contains("<TX_CODE>6WD401</TX_CODE>"));
        assertTrue(outcome.received.get(1).contains("<TX_CODE>6WD405</TX_CODE>") && outcome.received.get(1).contains("<PSBK_SQ_NO>P01</PSBK_SQ_NO>"));
    }

    @Test
    void todayDepositBalanceOfTheSubAccount() throws Exception {
        // The today-balance job must ask for the current date, so it is taken from the clock
        // rather than written in.
        String today = LocalDate.now().toString();
        // QueryDepositBalance=true with main account M1: 6WCZ02 is sent for M1, and the answer
        // lists sub-accounts. Only the row whose BRA_ACCT_NO is ACC counts, so 300.00 is expected
        // and not the other row's 1.00.
        Host.Outcome outcome = Host.run(run("normal,QueryDepositBalance=true,ccb_dc_MainAccount=M1", service("balance.atomic.ITodayDepositBalBalance",
                "doBiz", "balance.bank.BankBalanceRequest", "bankAcntList:[{accNo:'" + ACC + "'}],startDate:'" + today + "',endDate:'" + today + "'"),
                answer("000000", "<DETAILLIST><DETAILINFO><BRA_ACCT_NO>X</BRA_ACCT_NO><FATH_RELATED_AMT>1.00</FATH_RELATED_AMT></DETAILINFO>"
                        + "<DETAILINFO><BRA_ACCT_NO>" + ACC + "</BRA_ACCT_NO><FATH_RELATED_AMT>300.00</FATH_RELATED_AMT><FRZN_AMT>5.00</FRZN_AMT>"
                        + "</DETAILINFO></DETAILLIST>")));

        assertEquals("300.00", ((EBBankBalanceResponse) outcome.result).getBalances().get(0).getDepositBalance().toPlainString());
        assertTrue(outcome.received.get(0).contains("<TX_CODE>6WCZ02</TX_CODE><LANGUAGE>CN</LANGUAGE><TX_INFO><ACC_NO>M1</ACC_NO>"));
    }

    @Test
    void statementSignedBack() throws Exception {
        // Signing back statement DZ202611 with check status Y sends 6WA006 with BILL_NO. An empty
        // 000000 answer must give detail status 4, which the assertion labels SUCCESS.
        Host.Outcome outcome = Host.run(run("normal", service("balancereconciliation.atomic.IBalanceReconciliation", "balanceReconciliation",
                "balancereconciliation.bank.BankBalanceReconciliationRequest", "detail:{accNo:'" + ACC + "',statementNo:'DZ202611',checkStatus:'Y'}"),
                answer("000000", "")));

        assertEquals(4, ((EBBankBalanceReconciliationResponse) outcome.result).getDetail().getStatus(), "SUCCESS");
        assertTrue(outcome.received.get(0).contains("<TX_CODE>6WA006</TX_CODE>") && outcome.received.get(0).contains("<BILL_NO>DZ202611</BILL_NO>"));
    }
}
