/*
 * Exercises the SMBC China bank version end to end through Host. run wraps a job with a fixed
 * setup (currency, one login with company_id SZ0001 and charset UTF-8, one account) and with
 * canned bank replies. pay builds a payment request, and answer wraps a reply body in a header
 * with ResultCode 0000. The tests then read back what Host sent and what the stored payment row
 * holds.
 */
package kd.ebg.aqap.banks.smbcn.dc;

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

/** 三井住友银行（中国） (SMBCN_DC) payments through the Host's pay and payment-status entries. */
class SmbcnDcTest {

    private static final String ACC = "8800123456";

    /**
     * The company_id config is the value SmbcMessage writes as CompanyId, which payThenItsResult
     * checks as SZ0001.
     */
    private static JSONObject run(JSONObject job, String... replies) {
        JSONObject setup = JSON.parseObject("{aqap_iso_currency:[{number:'CNY',name:'人民币',enable:'1'}],"
                + "aqap_bank_login:[{number:'SMBC01',bank_version_id:'SMBCN_DC',custom_id:'C001',enable:'1'}],"
                + "aqap_bank_login_config:[{bank_login_id:'SMBC01',bank_config_id:'ip',bank_config_value:'127.0.0.1'},"
                + "{bank_login_id:'SMBC01',bank_config_id:'company_id',bank_config_value:'SZ0001'},{bank_login_id:'SMBC01',bank_config_id:'charset',bank_config_value:'UTF-8'}],"
                + "aqap_bank_acnt:[{number:'" + ACC + "',name:'Example Shanghai Co',custom_id:'C001',bank_login_id:'SMBC01',bank_version_id:'SMBCN_DC',"
                + "iso_currency:'CNY',bank_name:'SMBC China',enable:'1'}]}");
        return new JSONObject().fluentPut("setup", setup).fluentPut("job", job).fluentPut("replies", JSON.toJSON(replies)).fluentPut("charset", "UTF-8")
                .fluentPut("context", JSON.parseObject("{customId:'C001',bankVersion:'SMBCN_DC',bankLogin:'SMBC01'}"));
    }

    private static JSONObject pay(String subBizType) {
        // nanoTime makes the batch and detail numbers (the batch plus 1) differ between runs. The
        // amount 5000 and urgent true are what the PAYMENT body assertions expect.
        String batch = "M" + System.nanoTime();
        return JSON.parseObject("{kind:'method',class:'kd.ebg.aqap.business.payment.PayMethod',request:{header:{customId:'C001',requestSeqID:'R1',"
                + "bizType:'pay',subBizType:'" + subBizType + "',accNo:'" + ACC + "',currency:'CNY'},body:{batchSeqID:'" + batch + "',"
                + "details:[{detailSeqID:'" + batch + "1',detailBizNo:'FK1',accNo:'" + ACC + "',amount:5000,currency:'CNY',explanation:'Rent',"
                + "sameBank:false,individual:false,urgent:true,incomeAccNo:'31001234',incomeAccName:'Landlord Co',incomeBankName:'ICBC',incomeCnaps:'102290000011'}]}}}");
    }

    private static String answer(String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SMBC><Header><ResultCode>0000</ResultCode><ResultMessage>OK</ResultMessage></Header><Body>"
                + body + "</Body></SMBC>";
    }

    /**
     * Reads the first stored payment; each test creates at most one.
     */
    private static DynamicObject payment() {
        return EntityStore.rows("aqap_bd_paymentinfo").get(0);
    }

    @Test
    void payThenItsResult() throws Exception {
        Host.Outcome paid = Host.run(run(pay("pay"), answer("")));

        // RequestId must be the stored bank_detail_seq_id, the number QueryPayImpl later sends
        // back.
        assertTrue(paid.received.get(0).contains("<TxnCode>PAYMENT</TxnCode><CompanyId>SZ0001</CompanyId><RequestId>" + payment().getString("bank_detail_seq_id")));
        assertTrue(paid.received.get(0).contains("<Amount>5000.00</Amount><Urgent>Y</Urgent>"));
        // Status code 2 is asserted as SUBMITED after the 0000 answer to PAYMENT.
        assertEquals(2, payment().getInt("status_id"), "SUBMITED");

        JSONObject row = new JSONObject();
        // Copies every property of the stored payment into a row that the query run's setup loads
        // into aqap_bd_paymentinfo. The query can then find it by its batch_seq_id.
        payment().propertyNames().forEach(n -> row.put(n, payment().get(n)));
        JSONObject query = run(JSON.parseObject("{kind:'method',class:'kd.ebg.aqap.business.payment.QueryPayMethod',request:{header:{customId:'C001',"
                + "requestSeqID:'R2'},body:{batchSeqId:'" + row.getString("batch_seq_id") + "'}}}"), answer("<Status>SUCCESS</Status>"));
        query.getJSONObject("setup").put("aqap_bd_paymentinfo", new JSONArray().fluentAdd(row));
        Host.Outcome queried = Host.run(query);

        assertTrue(queried.received.get(0).contains("<OriginalRequestId>" + row.getString("bank_detail_seq_id") + "</OriginalRequestId>"));
        // After the SUCCESS status reply, the stored status code is 4.
        assertEquals(4, payment().getInt("status_id"), "SUCCESS");
    }

    @Test
    void onlyOrdinaryPayIsRouted() {
        EBPreCheckException e = assertThrows(EBPreCheckException.class, () -> Host.run(run(pay("pay_for_capital_allocation"))));
        assertTrue(e.getMessage().contains("未匹配到付款路由"), e.getMessage());
        assertTrue(EntityStore.rows("aqap_bd_paymentinfo").isEmpty());
    }
}
