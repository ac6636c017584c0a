/*
 * Drives the CDB_CCIP version through Host.run with scripted answers, each wrapped by front in the
 * front machine's envelope with the bank message Base64-encoded in GBK. Every query is preceded by
 * a sign-on, so replies come in pairs starting with SIGNED_ON, and received index 0 is the sign-on
 * request. The tests check the parsed balances and details and the CDATA fields of the requests
 * sent.
 */
package kd.ebg.aqap.banks.cdb.ccip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.junit.jupiter.api.Test;

import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.entity.biz.balance.Balance;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.example.Host;
import kd.ebg.egf.common.exception.EBServiceException;

/** China Development Bank (CDB_CCIP): CCIP-style messages, each answer the front machine's envelope around the bank's Transaction. */
class CdbCcipTest {

    static final String ACC = "11001000000001";
    /**
     * Status 00 makes the sign-on pass; an empty response body is enough because LoginUtils judges
     * only the header.
     */
    static final String SIGNED_ON = front("00", "<response/>", "");

    static JSONObject run(String job, String... replies) {
        // The login's cust_no OP02 must appear in the sign-on request, as todayBalanceAfterSignOn
        // checks.
        JSONObject run = JSON.parseObject("{setup:{aqap_iso_currency:[{number:'CNY',name:'CNY',enable:'1'}],"
                + "aqap_bank:[{number:'CDB_CCIP',name:'CDB',enable:'1'}],"
                + "aqap_bank_login:[{number:'L1',bank_version_id:'CDB_CCIP',custom_id:'C1',enable:'1'}],"
                + "aqap_bank_login_config:[{bank_login_id:'L1',bank_config_id:'cust_no',bank_config_value:'OP02'}],"
                + "aqap_bank_acnt:[{number:'" + ACC + "',name:'北京示例公司',custom_id:'C1',bank_login_id:'L1',bank_version_id:'CDB_CCIP',"
                + "iso_currency:'CNY',enable:'1'}]},context:{customId:'C1',bankVersion:'CDB_CCIP',bankLogin:'L1'}}");
        run.put("job", JSON.parseObject(job));
        run.put("replies", JSONArray.parseArray(JSON.toJSONString(replies)));
        return run;
    }

    /** The front machine's envelope around a Transaction of the given status, body and header extras. */
    static String front(String status, String body, String header) {
        // SYS_RESP_CODE is 'C' followed by the status, so a failing status 01 gives code C01,
        // which bankFailureStatusFailsTheDetails looks for.
        String bank = "<Transaction><Transaction_Header><SYS_TX_STATUS>" + status + "</SYS_TX_STATUS><SYS_RESP_CODE>C" + status
                + "</SYS_RESP_CODE><SYS_RESP_DESC>desc" + status + "</SYS_RESP_DESC>" + header + "</Transaction_Header><Transaction_Body>"
                + body + "</Transaction_Body></Transaction>";
        // returnCode 0000 lets CommonParser.preParse accept the envelope and decode bankMsg. The
        // GBK bytes match the version's charset, so the non-ASCII text survives.
        return "<frontProxyResponse><header><returnCode>0000</returnCode></header><body><bankMsg>"
                + Base64.encodeBase64String(bank.getBytes(Charset.forName("GBK"))) + "</bankMsg></body></frontProxyResponse>";
    }

    static String balance(boolean history) {
        // history picks the today or the history balance request; the one account stands both in
        // the header and in accNos.
        return "{kind:'balance',history:" + history + ",request:{header:{customId:'C1',accNo:'" + ACC + "',currency:'CNY'},body:{accNos:['" + ACC
                + "'],startDate:'20261130',endDate:'20261130'}}}";
    }

    static String details() {
        return "{kind:'service',interface:'kd.ebg.aqap.business.detail.atomic.IHisDetail',call:'hisDetail',requestClass:"
                + "'kd.ebg.aqap.business.detail.bank.BankDetailRequest',request:{header:{acnt:{accNo:'" + ACC + "'}},"
                + "startDate:'2026-11-01',endDate:'2026-11-30',bankCurrency:'CNY'}}";
    }

    static String row(String no, String debit, String credit) {
        // CstPty_Py_Jrnl_No is 'X_KD_' followed by the row number, so row 1 gives the KdFlag 1
        // that detailsOverTwoPages expects.
        return "<LIST1><Txn_Dt>20261130</Txn_Dt><Txn_Tm>080000</Txn_Tm><Txn_Dtl_No>" + no + "</Txn_Dtl_No><DHAmt>" + debit + "</DHAmt><Cr_HpnAm>"
                + credit + "</Cr_HpnAm><CcyCd>CNY</CcyCd><CntprtAcc>6222</CntprtAcc><Smy>转账</Smy><AcBa>9.00</AcBa>"
                + "<CstPty_Py_Jrnl_No>X_KD_" + no + "</CstPty_Py_Jrnl_No></LIST1>";
    }

    static Balance firstBalance(Host.Outcome outcome) {
        return ((BatchBalanceResponse) outcome.result).getBody().getBalances().get(0);
    }

    @Test
    void todayBalanceAfterSignOn() throws Exception {
        // The current balance must come from InfRpt_AcBa (75.00) and the available balance from
        // Acc_Avl_Bal (70.00); YstdBl 60.00 is not asserted.
        Host.Outcome outcome = Host.run(run(balance(false), SIGNED_ON, front("00", "<response><LIST1><CcyCd>CNY</CcyCd><Acc_Avl_Bal>70.00</Acc_Avl_Bal>"
                + "<InfRpt_AcBa>75.00</InfRpt_AcBa><YstdBl>60.00</YstdBl></LIST1></response>", "")));

        assertEquals("75.00", firstBalance(outcome).getCurrentBalance());
        assertEquals("70.00", firstBalance(outcome).getAvailableBalance());
        // Request 0 is the sign-on with the login's cust_no; request 1 is the today query
        // P1CMSER18 naming the account.
        assertTrue(outcome.received.get(0).contains("<![CDATA[P1OPME001]]>") && outcome.received.get(0).contains("<![CDATA[OP02]]>"));
        assertTrue(outcome.received.get(1).contains("<![CDATA[P1CMSER18]]>") && outcome.received.get(1).contains("<Cash_Cst_AccNo><![CDATA[" + ACC));
    }

    @Test
    void historyBalance() throws Exception {
        // The history answer's AcBa 88.00 becomes the current balance, and the request P1CMSER47
        // carries CshEx_Cd 0.
        Host.Outcome outcome = Host.run(run(balance(true), SIGNED_ON, front("00", "<response><Rvl_Rcrd_Num>1</Rvl_Rcrd_Num><LIST1><AccNo>" + ACC
                + "</AccNo><CcyCd>CNY</CcyCd><AcBa>88.00</AcBa><Acc_Avl_Bal>80.00</Acc_Avl_Bal><Txn_Dt>20261130</Txn_Dt></LIST1></response>", "")));

        assertEquals("88.00", firstBalance(outcome).getCurrentBalance());
        assertTrue(outcome.received.get(1).contains("<![CDATA[P1CMSER47]]>") && outcome.received.get(1).contains("<CshEx_Cd><![CDATA[0]]>"));
    }

    @Test
    void detailsOverTwoPages() throws Exception {
        // Each page needs its own sign-on, so the four replies alternate sign-on and page.
        // TOTAL_PAGE 2 in the bank header leads to a second page.
        Host.Outcome outcome = Host.run(run(details(), SIGNED_ON, front("00", "<response><Rvl_Rcrd_Num>1</Rvl_Rcrd_Num>" + row("1", "12.00", "")
                + "</response>", "<TOTAL_PAGE>2</TOTAL_PAGE>"), SIGNED_ON, front("00", "<response><Rvl_Rcrd_Num>1</Rvl_Rcrd_Num>" + row("2", "", "3.00")
                + "</response>", "<TOTAL_PAGE>2</TOTAL_PAGE>")));

        List<DetailInfo> details = ((EBBankDetailResponse) outcome.result).getDetails();
        assertEquals(2, details.size());
        assertEquals("1", details.get(0).getKdFlag());
        assertEquals("3.00", details.get(1).getCreditAmount().toPlainString());
        // Request 3 is the second page query, asking for PAGE_JUMP 2.
        assertTrue(outcome.received.get(3).contains("<PAGE_JUMP><![CDATA[2]]>"));
    }

    @Test
    void bankFailureStatusFailsTheDetails() {
        // Status 01 in the bank header fails the query even though the envelope's returnCode is
        // 0000.
        JSONObject run = run(details(), SIGNED_ON, front("01", "", "<TOTAL_PAGE>1</TOTAL_PAGE>"));

        EBServiceException e = assertThrows(EBServiceException.class, () -> Host.run(run));
        // The code C01 is checked on the exception's cause, not on its message.
        assertTrue(String.valueOf(e.getCause()).contains("C01"), String.valueOf(e.getCause()));
    }
}
