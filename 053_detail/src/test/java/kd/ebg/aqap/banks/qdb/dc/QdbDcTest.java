/*
 * Drives the QDB_DC history-detail service through Host.run with canned bank replies, then checks
 * both the parsed DetailInfo list and the requests the code sent. run builds the setup tables, the
 * queued replies and a hisDetail service job. answer and row022 build the opRep XML replies, and
 * details and sent read the outcome back. The qdb_dc_detail_choose property picks between the
 * CBE022 and CBE002 interfaces, and each test passes one reply per expected request, in order.
 */
package kd.ebg.aqap.banks.qdb.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.example.Host;
import kd.ebg.egf.common.exception.EBServiceException;

/** 青岛银行 (QDB_DC) details through the Host's service entry, the bank stand-in answering with its opRep XML. */
class QdbDcTest {

    /**
     * Builds one Host input: login QDB01 of version QDB_DC for customer C001, its connection
     * settings, the detail-interface choice keyed by the bank version, the replies served in the
     * order given, and an IHisDetail.hisDetail call for account 802000123456 over a two-day range.
     */
    private static JSONObject run(String detailInterface, String... replies) {
        JSONObject setup = new JSONObject();
        setup.put("aqap_bank_login", JSON.parseArray("[{number:'QDB01',bank_version_id:'QDB_DC',custom_id:'C001',enable:'1'}]"));
        JSONArray config = new JSONArray();
        for (String[] kv : new String[][] {{"ip", "127.0.0.1"}, {"exchangePort", "8001"}, {"charset", "GBK"}, {"timeout", "1"}}) {
            config.add(new JSONObject().fluentPut("bank_login_id", "QDB01").fluentPut("bank_config_id", kv[0]).fluentPut("bank_config_value", kv[1]));
        }
        setup.put("aqap_bank_login_config", config);
        setup.put("aqap_object_properties", JSON.parseArray("[{object_name:'BANK_BUSINESS',object_id:'QDB_DC',attr_key:'qdb_dc_detail_choose',attr_value:'"
                + detailInterface + "'}]"));
        return new JSONObject().fluentPut("setup", setup).fluentPut("replies", JSON.toJSON(replies))
                .fluentPut("context", JSON.parseObject("{customId:'C001',bankVersion:'QDB_DC',bankLogin:'QDB01'}"))
                .fluentPut("job", JSON.parseObject("{kind:'service',interface:'kd.ebg.aqap.business.detail.atomic.IHisDetail',call:'hisDetail',"
                        + "requestClass:'kd.ebg.aqap.business.detail.bank.BankDetailRequest',request:{header:{customerID:'C001',bankVersionID:'QDB_DC',"
                        + "bankLoginID:'QDB01',acnt:{accNo:'802000123456',accName:'青岛示例有限公司',currency:'CNY',bankLoginId:'QDB01',bankVersionId:'QDB_DC',"
                        + "customID:'C001'}},startDate:'2026-11-02',endDate:'2026-11-03',bankCurrency:'01'}}"));
    }

    /**
     * Wraps opResult in the QDBankData/opRep envelope. errMsg is the success text only for code
     * 0000 and the account-missing text for every other code, which the failure test then looks
     * for in the exception message.
     */
    private static String answer(String code, String opResult) {
        return "<?xml version=\"1.0\" encoding=\"GBK\"?><QDBankData><opRep><retCode>" + code + "</retCode><errMsg>"
                + ("0000".equals(code) ? "交易成功" : "账户不存在") + "</errMsg>" + opResult + "</opRep></QDBankData>";
    }

    /**
     * One CBE022 row: flag C or D marks credit or debit, the amount also forms the flow number
     * (F100.00), and the date and the time 101500 are the fields the transaction time is built
     * from.
     */
    private static String row022(String flag, String amount) {
        return "<row><oppositeAccNo>6222000011</oppositeAccNo><oppositeAccName>张三</oppositeAccName><transferAmt>" + amount
                + "</transferAmt><onloanFlag>" + flag + "</onloanFlag><orderFlowNo>F" + amount + "</orderFlowNo><transferDate>20261102"
                + "</transferDate><transferTime>101500</transferTime><currencyType>01</currencyType><balance>900.00</balance><remark>货款</remark></row>";
    }

    private static List<DetailInfo> details(Host.Outcome outcome) {
        return ((EBBankDetailResponse) outcome.result).getDetails();
    }

    /**
     * Requests are recorded URL-encoded in GBK, so they are decoded before the text checks.
     */
    private static String sent(Host.Outcome outcome, int i) throws Exception {
        return URLDecoder.decode(outcome.received.get(i), "GBK");
    }

    @Test
    void cbe022PagesByPositionUntilTheTotalIsCovered() throws Exception {
        String page = "<opResult><turnPageTotalNum>60</turnPageTotalNum><list>" + row022("C", "100.00") + row022("D", "30.50") + "</list></opResult>";
        Host.Outcome outcome = Host.run(run("CBE022", answer("0000", page), answer("0000", page)));

        assertEquals(4, details(outcome).size());
        DetailInfo credit = details(outcome).get(0);
        assertEquals(0, credit.getCreditAmount().compareTo(new java.math.BigDecimal("100.00")));
        // transferTime 101500 becomes 10:15, because LocalDateTime.toString drops zero seconds.
        assertEquals("2026-11-02T10:15", credit.getTransTime().toString());
        assertEquals(0, details(outcome).get(1).getDebitAmount().compareTo(new java.math.BigDecimal("30.50")));
        assertTrue(sent(outcome, 0).startsWith("opName=CBE022&reqData=<?xml"));
        assertTrue(sent(outcome, 0).contains("<accountNo>802000123456</accountNo>"));
        // Each reply holds two rows and a total of 60, yet the second request starts at position
        // 51, so paging advances by position rather than by rows received; the test expects
        // exactly two pages, four details from the two replies.
        assertTrue(sent(outcome, 1).contains("<turnPageBeginPos>51</turnPageBeginPos>"), sent(outcome, 1));
    }

    @Test
    void cbe002ChosenByTheSettingFollowsTheNextPageKey() throws Exception {
        // oppositeAccNo holds 0 while out_oppositeAccNo holds the real account, and the test
        // expects the latter as the opposite account.
        String row = "<row><out_oppositeAccNo>6222000099</out_oppositeAccNo><oppositeAccNo>0</oppositeAccNo><onloanFlag>D</onloanFlag>"
                + "<debitAmount>12.00</debitAmount><transferDate>20261103</transferDate><purpose>手续费</purpose></row>";
        Host.Outcome outcome = Host.run(run("CBE002",
                answer("0000", "<opResult><nextPageFlag>1</nextPageFlag><nextPageSearchKey>K2</nextPageSearchKey><list>" + row + "</list></opResult>"),
                answer("0000", "<opResult><nextPageFlag>0</nextPageFlag><list>" + row + "</list></opResult>")));

        assertEquals(2, details(outcome).size());
        assertEquals("6222000099", details(outcome).get(0).getOppAccNo());
        // The first request carries no search key. K2 goes back only in the second request, after
        // nextPageFlag 1, and nextPageFlag 0 ends paging.
        assertTrue(sent(outcome, 0).contains("<opName>CBE002</opName>") && !sent(outcome, 0).contains("K2"));
        assertTrue(sent(outcome, 1).contains("<nextPageSearchKey>K2</nextPageSearchKey>"));
    }

    @Test
    void noTransactionsCodeIsEmptyOtherCodesFail() throws Exception {
        // Code 000305 with no opResult gives an empty list for both interfaces rather than an
        // error.
        assertTrue(details(Host.run(run("CBE022", answer("000305", "")))).isEmpty());
        assertTrue(details(Host.run(run("CBE002", answer("000305", "")))).isEmpty());

        // Any other code fails with an EBServiceException whose message holds the code and the
        // bank's errMsg.
        EBServiceException e = assertThrows(EBServiceException.class, () -> Host.run(run("CBE022", answer("E1001", ""))));
        assertTrue(e.getMessage().contains("E1001 账户不存在"), e.getMessage());
    }
}
