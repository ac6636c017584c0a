/*
 * Runs the ICBC_OPA bank version end to end. Each test starts from opa(), which sets the login
 * parameters and the two uploaded keys, then queues the gateway answers and runs one business. It
 * then checks the JSON bodies the host received, through sent(), and the outcome or the stored
 * payment status.
 */
package kd.ebg.aqap.banks.icbc.opa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import kd.ebg.aqap.banks.RunFile;
import kd.ebg.aqap.business.balancereconciliation.bank.EBBankBalanceReconciliationResponse;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.example.Host;

/** ICBC_OPA through the open-platform SDK stand-in: JSON posted to the gateway path, JSON answers. */
class IcbcOpaTest {

    /**
     * Protocol "HTTP" and uri "/api" make GetStore.getBaseUrl lower-case the scheme and add the
     * trailing slash.
     */
    private static RunFile opa() {
        RunFile run = new RunFile("ICBC_OPA").charset("UTF-8").login("exchangeProtocol", "HTTP").login("exchangeUri", "/api")
                .login("appId", "10000001").login("signType", "RSA2");
        // With signType RSA2, GetStore.getClient reads only the private_key and public_key
        // records, so these two rows are enough to build the client.
        for (String key : new String[] {"private_key", "public_key"}) {
            run.row("aqap_bd_cert", "{type:'2',custom_id:'C1',bank_login_id:'L1',bank_config_value_tag:'S0VZ',bank_config_id:'" + key + "'}");
        }
        return run;
    }

    /**
     * Each request body is parsed as JSON, and i picks the request in the order sent.
     */
    private static JSONObject sent(Host.Outcome outcome, int i) {
        return JSON.parseObject(outcome.received.get(i));
    }

    @Test
    void balanceInCents() throws Exception {
        Host.Outcome outcome = opa().balance(false, "20261201")
                .replies("{return_code:0,rd:[{iRetCode:0,currency:'CNY',balance:1234567,usableBalance:1200000}]}").go();

        // The bank returns cents, so 1234567 becomes "12345.67"; the request must name the run's
        // account in rd[0].accNo.
        assertEquals("12345.67", ((BatchBalanceResponse) outcome.result).getBody().getBalances().get(0).getCurrentBalance());
        assertEquals(RunFile.ACC, sent(outcome, 0).getJSONArray("rd").getJSONObject(0).getString("accNo"));
    }

    @Test
    void detailsFollowNextTag() throws Exception {
        // %<s reuses the previous argument, so index 1 gives onlySequence "S1" with ref "KD_D1".
        String rd = "{busiDate:'20261201',busiTime:'10:20:30',creditAmount:500,onlySequence:'S%s',ref:'KD_D%<s'}";
        // The first answer carries nextTag "P2" at top level. The second is wrapped in
        // response_biz_content and has no nextTag, and both answer shapes must be accepted.
        Host.Outcome outcome = opa().detail(false, "2026-12-01", "2026-12-01").replies(
                "{return_code:0,accountNo:'" + RunFile.ACC + "',nextTag:'P2',rd:[" + String.format(rd, 1) + "]}",
                "{response_biz_content:{return_code:0,accountNo:'" + RunFile.ACC + "',rd:[" + String.format(rd, 2) + "]}}").go();

        List<DetailInfo> details = ((EBBankDetailResponse) outcome.result).getDetails();
        assertEquals("S2", details.get(1).getBankDetailNo());
        // creditAmount 500 in cents becomes 5.00.
        assertEquals("5.00", details.get(0).getCreditAmount().toPlainString());
        // The second request must echo the nextTag of the first answer.
        assertEquals("P2", sent(outcome, 1).getString("nextTag"));
    }

    /**
     * Columns are the sub business type, the allocation-as-PAYENT property, the expected
     * transCode, the gateway return code and the expected status. Amount 12.5 must go out as 1250
     * cents in either request form. Return codes -1 and 500 expect different statuses, following
     * PayStatus.isFail, which tests only for a negative code.
     */
    @ParameterizedTest
    @CsvSource({"pay,true,PAYENT,0,2", "pay_for_capital_allocation,false,GCOLDIS,0,2", "pay_for_capital_allocation,true,PAYENT,-1,5", "pay,true,PAYENT,500,3"})
    void payRoutedAndAnswered(String subBizType, String allocationAsPayent, String code, int returnCode, int status) throws Exception {
        Host.Outcome outcome = opa().property("icbc_opa_gcoldis_or_payent", allocationAsPayent).property("icbc_opa_gcoldis_protocol_no", "PN1", RunFile.ACC)
                .pay(subBizType, "{amount:12.5,useCN:'上划',explanation:'货款'}").replies("{return_code:" + returnCode + ",return_msg:'m'}").go();

        JSONObject sent = sent(outcome, 0);
        assertEquals(code, sent.getString("transCode"));
        // Only a capital allocation with the property "false" goes to GCOLDIS, which carries the
        // account's protocol number and a flat allocateAmount instead of an rd array.
        if ("GCOLDIS".equals(code)) {
            assertEquals("PN1", sent.getString("protocolNo"));
            assertEquals(1250L, sent.getLongValue("allocateAmount"));
        } else {
            assertEquals("1250", sent.getJSONArray("rd").getJSONObject(0).getString("payAmt"));
        }
        assertEquals(status, RunFile.payments().get(0).getInt("status_id"));
    }

    /**
     * With return code 0, results 7, 6 and 9 each map to their own status. A non-zero return code
     * of -5 gives a different status even though result 7 is present.
     */
    @ParameterizedTest
    @CsvSource({"0,7,4", "0,6,5", "0,9,2", "-5,7,3"})
    void statusQueryByResult(int returnCode, String result, int status) throws Exception {
        // The stored impl class name is what routes the status query to the company QueryPayImpl,
        // hence QPAYENT.
        Host.Outcome outcome = opa().submitted("{bank_serial_no:'1',impl_class_name:'kd.ebg.aqap.banks.icbc.opa.service.payment.company.PaymentImpl'}")
                .replies("{return_code:" + returnCode + ",rd:[{iSeqno:'1',result:'" + result + "'}]}").go();

        assertEquals("QPAYENT", sent(outcome, 0).getString("transCode"));
        assertEquals(status, RunFile.payments().get(0).getInt("status_id"));
    }

    @Test
    void submittedStatementAskedForItsSignBackState() throws Exception {
        // A statement submitted earlier, with status 2, is followed up with QBILLSIGN; result 7
        // must come back as detail status 4.
        Host.Outcome outcome = opa().service("balancereconciliation.atomic.IBalanceReconciliation", "balanceReconciliation",
                "balancereconciliation.bank.BankBalanceReconciliationRequest", "{detail:{accNo:'" + RunFile.ACC + "',statementNo:'ST1',status:2}}")
                .replies("{return_code:0,rd:[{result:'7'}]}").go();

        assertEquals("QBILLSIGN", sent(outcome, 0).getString("transCode"));
        assertEquals(4, ((EBBankBalanceReconciliationResponse) outcome.result).getDetail().getStatus().intValue());
    }
}
