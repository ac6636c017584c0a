/*
 * Runs payments end to end through the host. Each case seeds currency, bank, login, account and
 * bank settings, and queues the bank's replies. It then checks the stored payment row and the XML
 * that was sent. The first test checks which implementation class the settings and payment kind
 * choose. The second submits a payment that ends UNKNOWN, then feeds its stored row to the result
 * query and checks that a failure status settles it.
 */
package kd.ebg.aqap.banks.bjb.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.ebg.aqap.example.Host;

/** Bank of Beijing (BJB_DC) payments through PayMethod and QueryPayMethod, the stand-in answering in its GBK XML. */
class BjbTest {

    /**
     * The payer account number; it is also the object id of account-level settings.
     */
    static final String ACC = "0109000123456";
    /**
     * A head-only reply with the success code and no result set; pay runs use it as the bank's
     * answer to submission.
     */
    static final String OK = "<BankData><opRep><retCode>000000</retCode><errMsg>ok</errMsg></opRep></BankData>";

    /** A pay run; setting: "key=value" bank settings of the version ("acc:" ones of the payer account). */
    static JSONObject payRun(String subBizType, boolean individual, boolean sameBank, String... settings) {
        JSONArray properties = new JSONArray();
        for (String s : settings) {
            // Splits on "=", so the key is the part before the first "=" and the value the part
            // after it up to any next "=".
            String[] kv = s.split("=");
            // An "acc:" prefix makes the setting belong to the payer account; the prefix is
            // stripped from the key, and other settings belong to the bank version.
            boolean acc = kv[0].startsWith("acc:");
            properties.add(JSON.parseObject("{attr_key:'" + kv[0].replace("acc:", "") + "',attr_value:'" + kv[1]
                    + "',object_id:'" + (acc ? ACC : "BJB_DC") + "',object_name:'BANK_BUSINESS'}"));
        }
        // The nanosecond clock keeps batch and detail ids apart between runs, for example B123
        // gives detail B123-1.
        String batch = "B" + System.nanoTime();
        // The one payment carries the individual and sameBank flags of the case, a fixed amount
        // and a payee at another bank whose CNAPS code some cases expect in the request.
        JSONObject run = JSON.parseObject("{setup:{aqap_iso_currency:[{number:'CNY',name:'CNY',enable:'1'}],"
                + "aqap_bank:[{number:'BJB_DC',name:'BJB',enable:'1'}],"
                + "aqap_bank_login:[{number:'L1',bank_version_id:'BJB_DC',custom_id:'C1',enable:'1'}],"
                + "aqap_bank_login_config:[{bank_login_id:'L1',bank_config_id:'cstNo',bank_config_value:'C0001'}],"
                + "aqap_bank_acnt:[{number:'" + ACC + "',name:'北京示例有限公司',custom_id:'C1',bank_login_id:'L1',"
                + "bank_version_id:'BJB_DC',iso_currency:'CNY',bank_name:'北京银行',enable:'1'}]},"
                + "context:{customId:'C1',bankVersion:'BJB_DC',bankLogin:'L1'},replies:['" + OK + "'],"
                + "job:{kind:'method',class:'kd.ebg.aqap.business.payment.PayMethod',request:{header:{customId:'C1',bizType:'pay',"
                + "subBizType:'" + subBizType + "',accNo:'" + ACC + "',currency:'CNY'},body:{batchSeqID:'" + batch + "',details:[{detailSeqID:'"
                + batch + "-1',detailBizNo:'" + batch + "',accNo:'" + ACC + "',currency:'CNY',amount:66.00,explanation:'报销',individual:"
                + individual + ",sameBank:" + sameBank + ",incomeAccNo:'6214001',incomeAccName:'赵六',incomeBankName:'他行',incomeCnaps:'313100000013'}]}}}}");
        // Settings are put in last, under the setup table for object properties.
        run.getJSONObject("setup").put("aqap_object_properties", properties);
        return run;
    }

    /**
     * Each row gives the payment kind, the payee flags, one optional setting, the class expected
     * to be chosen and a fragment the sent XML must contain.
     */
    @ParameterizedTest
    @CsvSource({"pay,false,true,,CommPayImpl,<opName>CebankPayWithPrecontractOp</opName>",
            "pay,true,false,bjb_dc_pay_way_interface=CebankKHReimburseOp,PayImpl,<recBankNo>313100000013</recBankNo>",
            "pay,true,true,bjb_dc_pay_way_interface=CebankKHReimburseOp,CommSalaryPayImpl,<opName>CebankGZBatchPayNewJCOp</opName>",
            "pay,false,false,bjb_dc_pay_way_interface=CebankKHReimburseOp,AppointPayImpl,<accType>0</accType>",
            "pay_for_capital_allocation,false,true,bjb_dc_pay_way_interface=CebankPayWithNewPrecontractOp,AppointPayImpl,<opName>CebankPayWithNewPrecontractOp</opName>",
            "pay_for_salary,true,true,acc:bjb_dc_PaySalaryNo =DW01,SalaryPayImpl,<paySalaryNo>DW01</paySalaryNo>",
            "pay_for_salary,true,true,acc:bank_accType=fixed,CommSalaryPayImpl,<opName>CebankGZBatchPayNewJCOp</opName>",
            "pay,false,true,bjb_dc_isAddKDFlagToPay=true,CommPayImpl,<summary>%s_KD_报销</summary>"})
    void paymentRoutedByTheSettings(String subBizType, boolean individual, boolean sameBank, String setting, String impl, String sent) throws Exception {
        // An empty CSV field arrives as null, so that case runs with no setting.
        Host.Outcome outcome = Host.run(setting == null ? payRun(subBizType, individual, sameBank) : payRun(subBizType, individual, sameBank, setting));

        DynamicObject payment = EntityStore.rows("aqap_bd_paymentinfo").get(0);
        // A success reply leaves the payment submitted (2) rather than settled, since only the
        // result query settles it.
        assertEquals(2, payment.getInt("status_id"), "SUBMITED");
        assertTrue(payment.getString("impl_class_name").endsWith("." + impl), payment.getString("impl_class_name"));
        // The fragment is formatted with the payment's bank detail serial. Only the summary case
        // has a %s, so for detail serial X it expects <summary>X_KD_报销</summary>; format leaves
        // the other fragments unchanged.
        assertTrue(outcome.received.get(0).contains(String.format(sent, payment.getString("bank_detail_seq_id"))), outcome.received.get(0));
    }

    @Test
    void submittedPaymentSettledByTheQuery() throws Exception {
        JSONObject pay = payRun("pay", false, true);
        // A non-success return code replaces the default reply, so the submission outcome is
        // unknown.
        pay.put("replies", JSONArray.parseArray("['<BankData><opRep><retCode>E2001</retCode><errMsg>超时</errMsg></opRep></BankData>']"));
        Host.run(pay);
        DynamicObject paid = EntityStore.rows("aqap_bd_paymentinfo").get(0);
        assertEquals(3, paid.getInt("status_id"), "UNKNOWN after a bank error code");
        JSONObject row = new JSONObject();
        // Copies every stored column of the payment so the query run can start from the same row.
        paid.propertyNames().forEach(n -> row.put(n, paid.get(n)));

        JSONObject query = payRun("pay", false, true);
        query.getJSONObject("setup").put("aqap_bd_paymentinfo", new JSONArray().fluentAdd(row));
        // The query names the payment by its batch serial; the request header carries only the
        // customer.
        query.put("job", JSON.parseObject("{kind:'method',class:'kd.ebg.aqap.business.payment.QueryPayMethod',request:{header:{customId:'C1'},"
                + "body:{batchSeqId:'" + row.getString("batch_seq_id") + "'}}}"));
        // The result's seqNo is the payment's bank detail serial and status 1, which QueryPayImpl
        // maps to FAIL.
        query.put("replies", new JSONArray().fluentAdd("<BankData><opRep><retCode>000000</retCode><opResultSet><opResult><seqNo>"
                + row.getString("bank_detail_seq_id") + "</seqNo><status>1</status><errMsg>账户已冻结</errMsg></opResult></opResultSet></opRep></BankData>"));

        Host.Outcome queried = Host.run(query);

        // The sent query must carry the bank batch serial stored at submission as orgSerialNo.
        assertTrue(queried.received.get(0).contains("<orgSerialNo>" + row.getString("bank_batch_seq_id") + "</orgSerialNo>"));
        // 5 is the stored status for FAIL.
        assertEquals(5, EntityStore.rows("aqap_bd_paymentinfo").get(0).getInt("status_id"), "FAIL");
    }
}
