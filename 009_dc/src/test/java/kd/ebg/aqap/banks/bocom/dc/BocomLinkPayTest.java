/*
 * Drives a two-step link payment through Host in two runs and checks what was sent and stored
 * after each. The first run sends the parent-to-child 210201 and stores step one beside a waiting
 * step-two row. The second run is seeded with those stored rows and gets a successful 310204
 * answer. It must then send the derived step-two transfer from the child account. withChild
 * registers the child account in each run, and rows copies stored entities into a later run's
 * setup.
 */
package kd.ebg.aqap.banks.bocom.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.ebg.aqap.example.Host;

/** A BOCOM_DC link payment through LinkPayMethod: step one paid, step two paid once step one is queried SUCCESS. */
class BocomLinkPayTest {

    /**
     * The child account is the payee of step one and the payer of step two, so both messages are
     * checked for it.
     */
    static final String CHILD = "310066726018010099999";

    @Test
    void stepTwoIsPaidOnceStepOneSucceeds() throws Exception {
        // The step-two payment travels as JSON text inside the link detail and pays 300.00 from
        // the child account to an outside payee.
        JSONObject stepTwo = JSON.parseObject("{accNo:'" + CHILD + "',currency:'CNY',amount:300.00,explanation:'货款',"
                + "incomeAccNo:'6222000011112222',incomeAccName:'张三',incomeBankName:'某银行',incomeCnaps:'301290000007',sameBank:true}");
        JSONObject link = new JSONObject();
        // detailSeqId LD1 ties this link detail to the step-one detail of the same id.
        link.put("detailSeqId", "LD1");
        link.put("linkpayType", "allocation_and_pay");
        link.put("linkPayInfo", stepTwo.toJSONString());
        JSONObject request = JSON.parseObject("{header:{customId:'C1',bizType:'pay',subBizType:'pay_for_linkPay',accNo:'"
                + BocomTest.ACC + "',currency:'CNY'},body:{batchSeqID:'LB1',details:[{detailSeqID:'LD1',detailBizNo:'LN1',accNo:'"
                + BocomTest.ACC + "',currency:'CNY',amount:300.00,explanation:'下拨',incomeAccNo:'" + CHILD
                + "',incomeAccName:'交行示例子公司',incomeBankName:'交通银行',sameBank:true}]}}");
        request.getJSONObject("body").put("linkPayDetails", Arrays.asList(link));
        JSONObject job = new JSONObject();
        job.put("kind", "method");
        job.put("class", "kd.ebg.aqap.business.payment.LinkPayMethod");
        job.put("request", request);

        // step one: 210201 from the parent account to the child, saved with its link detail (step two waiting)
        Host.Outcome paid = Host.run(withChild(BocomTest.run(job.toJSONString(), Arrays.asList(), BocomTest.ans("0000", ""))));
        assertEquals(1, paid.received.size());
        assertTrue(paid.received.get(0).contains("<tr_code>210201</tr_code>") && paid.received.get(0).contains(CHILD), paid.received.get(0));
        DynamicObject stepOne = BocomTest.payments().get(0);
        assertEquals(2, stepOne.getInt("status_id"));
        assertEquals("LD1", stepOne.getString("linkpay_detail_seq_id"));
        assertEquals("allocation_and_pay", stepOne.getString("linkpay_type"));
        List<DynamicObject> links = EntityStore.rows("aqap_bd_linkpaymentinfo");
        assertEquals(1, links.size());
        assertEquals(2, links.get(0).getInt("step"));
        assertEquals(0, links.get(0).getInt("status_id"));
        assertEquals("BOCOM_DC", links.get(0).getString("bank_version_id"));

        // the status query: 310204 answers success, so step two is derived and paid from the child account
        JSONObject query = BocomTest.run("{kind:'method',class:'kd.ebg.aqap.business.payment.QueryPayMethod',request:{header:{"
                + "customId:'C1',bizType:'queryPay'},body:{batchSeqId:'LB1'}}}", Arrays.asList(),
                BocomTest.ans("0000", "<stat>1</stat>"), BocomTest.ans("0000", ""));
        // The query run is seeded with the payment and link rows stored by the first run, which is
        // where batch LB1 and its waiting step come from.
        query.getJSONObject("setup").put("aqap_bd_paymentinfo", rows("aqap_bd_paymentinfo"));
        query.getJSONObject("setup").put("aqap_bd_linkpaymentinfo", rows("aqap_bd_linkpaymentinfo"));
        Host.Outcome queried = Host.run(withChild(query));
        // The two replies pair with the two messages in order: the 310204 answer with stat 1, then
        // the acceptance of the step-two 210201.
        assertEquals(2, queried.received.size(), queried.received.toString());
        assertTrue(queried.received.get(0).contains("<tr_code>310204</tr_code>"));
        String sent = queried.received.get(1);
        assertTrue(sent.contains("<tr_code>210201</tr_code>") && sent.contains(CHILD) && sent.contains("6222000011112222")
                && sent.contains("300.00"), sent);

        // Sorting by detail number puts LD1 first and its derived step LD1_2 second.
        List<DynamicObject> payments = BocomTest.payments().stream()
                .sorted(Comparator.comparing(p -> p.getString("detail_seq_id"))).collect(Collectors.toList());
        assertEquals(2, payments.size());
        assertEquals(4, payments.get(0).getInt("status_id"));
        assertEquals("LD1_2", payments.get(1).getString("detail_seq_id"));
        assertEquals(CHILD, payments.get(1).getString("acc_no"));
        assertEquals(2, payments.get(1).getInt("status_id"));
        DynamicObject stored = EntityStore.rows("aqap_bd_linkpaymentinfo").get(0);
        // The new payment points back at its link row through relative_id, and the link row moves
        // from status 0 to 1 once step two is sent.
        assertEquals(stored.getString("id"), payments.get(1).getString("relative_id"));
        assertEquals(1, stored.getInt("status_id"));
    }

    /** The child account the first step pays to and the second pays from. */
    static JSONObject withChild(JSONObject run) {
        // Step two pays from the child account, so the run must know it as an enabled account
        // under the same customer C1 and login L1.
        run.getJSONObject("setup").getJSONArray("aqap_bank_acnt").add(JSON.parseObject("{number:'" + CHILD
                + "',name:'交行示例子公司',custom_id:'C1',bank_login_id:'L1',bank_version_id:'BOCOM_DC',iso_currency:'CNY',"
                + "bank_name:'交通银行上海分行',enable:'1'}"));
        return run;
    }

    static JSONArray rows(String entity) {
        JSONArray rows = new JSONArray();
        // Every property of each stored row is copied as is, so the seeded row matches what the
        // earlier run wrote.
        for (DynamicObject p : EntityStore.rows(entity)) {
            JSONObject row = new JSONObject();
            p.propertyNames().forEach(n -> row.put(n, p.get(n)));
            rows.add(row);
        }
        return rows;
    }
}
