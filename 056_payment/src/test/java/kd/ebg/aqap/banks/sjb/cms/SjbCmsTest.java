/*
 * Runs payments for bank version SJB_CMS through Host.run using inline setup rows and scripted CMS
 * answers. One test pays, checks the Transfer message and the SUBMITED row, then copies that row
 * into a second run and queries it to FAIL. The other test checks routing: a same-bank allocation
 * finds no route and stores nothing, while a cross-bank one goes to CompanyPayImpl and is left
 * UNKNOWN when refused.
 */
package kd.ebg.aqap.banks.sjb.cms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.ebg.aqap.example.Host;
import kd.ebg.egf.common.exception.EBPreCheckException;

/** 盛京银行 CMS (SJB_CMS) payments through the Host's pay and payment-status entries. */
class SjbCmsTest {

    /**
     * The same number serves as the setup account and as every job's payer, so the account can be
     * found during the run.
     */
    private static final String ACC = "0101200012345";

    /**
     * The login config sets cust_no to CUST9, which the tests expect in Head/CustNo. The replies
     * are kept in the order they are given.
     */
    private static JSONObject run(JSONObject job, String... replies) {
        JSONObject setup = JSON.parseObject("{aqap_iso_currency:[{number:'CNY',name:'人民币',enable:'1'}],"
                + "aqap_bank_login:[{number:'SJB01',bank_version_id:'SJB_CMS',custom_id:'C001',enable:'1'}],"
                + "aqap_bank_login_config:[{bank_login_id:'SJB01',bank_config_id:'ip',bank_config_value:'127.0.0.1'},"
                + "{bank_login_id:'SJB01',bank_config_id:'cust_no',bank_config_value:'CUST9'},{bank_login_id:'SJB01',bank_config_id:'timeout',bank_config_value:'1'}],"
                + "aqap_bank_acnt:[{number:'" + ACC + "',name:'沈阳示例有限公司',custom_id:'C001',bank_login_id:'SJB01',bank_version_id:'SJB_CMS',"
                + "iso_currency:'CNY',bank_name:'盛京银行',enable:'1'}]}");
        return new JSONObject().fluentPut("setup", setup).fluentPut("job", job).fluentPut("replies", JSON.toJSON(replies))
                .fluentPut("context", JSON.parseObject("{customId:'C001',bankVersion:'SJB_CMS',bankLogin:'SJB01'}"));
    }

    private static JSONObject pay(String subBizType, boolean sameBank) {
        // The nanoTime suffix gives each built job its own batch and detail IDs.
        String batch = "J" + System.nanoTime();
        return JSON.parseObject("{kind:'method',class:'kd.ebg.aqap.business.payment.PayMethod',request:{header:{customId:'C001',requestSeqID:'R1',"
                + "bizType:'pay',subBizType:'" + subBizType + "',accNo:'" + ACC + "',currency:'CNY'},body:{batchSeqID:'" + batch + "',batchRollBack:false,"
                + "details:[{detailSeqID:'" + batch + "1',detailBizNo:'FK1',accNo:'" + ACC + "',amount:88.8,currency:'CNY',explanation:'服务费',"
                + "sameBank:" + sameBank + ",individual:false,incomeAccNo:'6222000011',incomeAccName:'大连供销有限公司',incomeBankName:'建设银行大连分行',"
                + "incomeCnaps:'105222000012'}]}}}");
    }

    /**
     * ReturnMsg depends only on the code: 0000 gets a success text, and any other code gets the
     * same fixed error text.
     */
    private static String answer(String code, String body) {
        return "<?xml version=\"1.0\" encoding=\"GBK\"?><CMS><Head><ReturnCode>" + code + "</ReturnCode><ReturnMsg>" + ("0000".equals(code)
                ? "成功" : "账户状态异常") + "</ReturnMsg></Head><Body>" + body + "</Body></CMS>";
    }

    /**
     * Each run here is expected to leave exactly one payment row, so the first row is the one
     * under test.
     */
    private static DynamicObject payment() {
        return EntityStore.rows("aqap_bd_paymentinfo").get(0);
    }

    @Test
    void payThenItsResult() throws Exception {
        Host.Outcome paid = Host.run(run(pay("pay", false), answer("0000", "")));

        // The request's SerialNo must equal the bank_detail_seq_id saved on the payment, which the
        // later query depends on.
        assertTrue(paid.received.get(0).contains("<TransCode>Transfer</TransCode><CustNo>CUST9</CustNo><SerialNo>" + payment().getString("bank_detail_seq_id")));
        // The amount 88.8 shows up as 88.80, and a cross-bank pay is sent with SameBankFlag 0.
        assertTrue(paid.received.get(0).contains("<RecvBankNo>105222000012</RecvBankNo><SameBankFlag>0</SameBankFlag><Currency>CNY</Currency><Amount>88.80</Amount>"));
        assertEquals(2, payment().getInt("status_id"), "SUBMITED");

        JSONObject row = new JSONObject();
        // Copies every property of the saved row so that the query run's setup can recreate the
        // payment.
        payment().propertyNames().forEach(n -> row.put(n, payment().get(n)));
        JSONObject query = run(JSON.parseObject("{kind:'method',class:'kd.ebg.aqap.business.payment.QueryPayMethod',request:{header:{customId:'C001',"
                + "requestSeqID:'R2'},body:{batchSeqId:'" + row.getString("batch_seq_id") + "'}}}"), answer("0000", "<Status>F</Status><StatusMsg>户名不符</StatusMsg>"));
        query.getJSONObject("setup").put("aqap_bd_paymentinfo", new JSONArray().fluentAdd(row));
        Host.Outcome queried = Host.run(query);

        // The query names the payment by the detail sequence ID that the pay request sent as
        // SerialNo.
        assertTrue(queried.received.get(0).contains("<OrigSerialNo>" + row.getString("bank_detail_seq_id") + "</OrigSerialNo>"));
        assertEquals(5, payment().getInt("status_id"), "FAIL");
        assertTrue(payment().getString("bank_msg").contains("户名不符"));
    }

    @Test
    void routingTakesCrossBankAllocationOnlyAndARefusedPayIsUnknown() throws Exception {
        // This run gets no replies, because routing refuses the same-bank allocation before
        // anything is sent.
        EBPreCheckException e = assertThrows(EBPreCheckException.class, () -> Host.run(run(pay("pay_for_capital_allocation", true))));
        assertTrue(e.getMessage().contains("未匹配到付款路由"), "same-bank allocation refused: " + e.getMessage());
        assertTrue(EntityStore.rows("aqap_bd_paymentinfo").isEmpty());

        // ReturnCode E0101 on a cross-bank allocation leaves the payment UNKNOWN rather than
        // failed.
        Host.run(run(pay("pay_for_capital_allocation", false), answer("E0101", "")));
        assertTrue(payment().getString("impl_class_name").endsWith("CompanyPayImpl"));
        assertEquals(3, payment().getInt("status_id"), "UNKNOWN");
        assertEquals("E0101", payment().getString("bank_status"));
    }
}
