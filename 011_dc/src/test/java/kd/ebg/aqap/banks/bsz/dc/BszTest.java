/*
 * Drives whole payment jobs through Host with a minimal BSZ_DC setup, then checks both the XML
 * sent to the bank and the rows left in aqap_bd_paymentinfo. run assembles setup, context, job and
 * bank answers; pay builds a PayMethod request for one batch; answer wraps a RetCode and Body in
 * the bank's envelope. The tests cover routing by business type, a refused payment, and a salary
 * batch settled by a later status query.
 */
package kd.ebg.aqap.banks.bsz.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.ebg.aqap.example.Host;

/** BSZ_DC payments through the Host's pay and payment-status entries, the stand-in answering in the bank's XML. */
class BszTest {

    static final String ACC = "51010000001";

    static JSONObject run(String job, String... replies) {
        // Setup holds one login with CUST_NO K900, one CNY account under it, and that account's
        // salary project number XM01, which SalaryPayImpl sends as ProjectNo.
        JSONObject run = JSON.parseObject("{setup:{aqap_iso_currency:[{number:'CNY',name:'CNY',enable:'1'}],"
                + "aqap_bank:[{number:'BSZ_DC',name:'BSZ',enable:'1'}],"
                + "aqap_bank_login:[{number:'L1',bank_version_id:'BSZ_DC',custom_id:'C1',enable:'1'}],"
                + "aqap_bank_login_config:[{bank_login_id:'L1',bank_config_id:'CUST_NO',bank_config_value:'K900'}],"
                + "aqap_bank_acnt:[{number:'" + ACC + "',name:'苏州示例公司',custom_id:'C1',bank_login_id:'L1',bank_version_id:'BSZ_DC',"
                + "iso_currency:'CNY',enable:'1'}],aqap_object_properties:[{attr_key:'bsz_dc_batch_no ',attr_value:'XM01',"
                + "object_id:'" + ACC + "',object_name:'BANK_BUSINESS'}]},context:{customId:'C1',bankVersion:'BSZ_DC',bankLogin:'L1'}}");
        run.put("job", JSON.parseObject(job));
        // replies is the list of answer strings given to Host for the bank's side, in the order
        // passed.
        run.put("replies", JSONArray.parseArray(JSON.toJSONString(replies)));
        return run;
    }

    static String answer(String code, String body) {
        // RetMsg is msg plus the code, so answer("E0101", "") carries RetMsg msgE0101.
        return "<?xml version=\"1.0\" encoding=\"GBK\"?><Message><Head><RetCode>" + code + "</RetCode><RetMsg>msg" + code
                + "</RetMsg></Head><Body>" + body + "</Body></Message>";
    }

    /** A PayMethod job; each payment "incomeAccNo,individual,sameBank". */
    static String pay(String subBizType, String... payments) {
        // nanoTime keeps batch ids distinct between runs; detail ids are the batch id plus the
        // payment's index, so batch B42 gives B420 and B421.
        String batch = "B" + System.nanoTime();
        JSONArray details = new JSONArray();
        for (String p : payments) {
            // "6222,true,false" gives payee 6222, an individual payee and a different bank.
            String[] f = p.split(",");
            details.add(JSON.parseObject("{detailSeqID:'" + batch + details.size() + "',detailBizNo:'" + batch + details.size() + "',accNo:'" + ACC
                    + "',currency:'CNY',explanation:'货款',useCN:'货款',incomeAccNo:'" + f[0] + "',incomeAccName:'王五',amount:100,individual:"
                    + f[1] + ",sameBank:" + f[2] + ",incomeBankName:'他行',incomeCnaps:'313305000012'}"));
        }
        return "{kind:'method',class:'kd.ebg.aqap.business.payment.PayMethod',request:{header:{customId:'C1',bizType:'pay',subBizType:'"
                + subBizType + "',accNo:'" + ACC + "',currency:'CNY'},body:{batchSeqID:'" + batch + "',details:" + details + "}}}";
    }

    static List<DynamicObject> payments() {
        return EntityStore.rows("aqap_bd_paymentinfo");
    }

    @ParameterizedTest
    @CsvSource({"pay,false,false,company.CompanyPayImpl,<PubPriFlag>0</PubPriFlag>", "pay,true,false,individual.IndividualPayImpl,<PubPriFlag>1</PubPriFlag>",
            "pay_for_capital_allocation,false,false,company.CompanyPayImpl,<SameBankFlag>0</SameBankFlag>",
            "pay_for_salary,true,true,salary.SalaryPayImpl,<ProjectNo>XM01</ProjectNo>"})
    void paymentRoutedToItsInterface(String subBizType, boolean individual, boolean sameBank, String impl, String sent) throws Exception {
        // One payment to account 6222 is answered with 000000; the four rows cover company,
        // individual, capital-allocation and salary routing.
        Host.Outcome outcome = Host.run(run(pay(subBizType, "6222,"+ individual + "," + sameBank), answer("000000", "")));

        assertTrue(payments().get(0).getString("impl_class_name").endsWith(impl), payments().get(0).getString("impl_class_name"));
        // status_id 2 is the SUBMITED state that the accepted answer sets, as the assertion
        // message names it.
        assertEquals(2, payments().get(0).getInt("status_id"), "SUBMITED");
        String request = outcome.received.get(0);
        assertTrue(request.contains(sent) && request.contains("<CustNo>K900</CustNo>"), request);
        // The remark carries the detail serial, _KD_ and the explanation 货款, so the KD flag is on
        // in this setup.
        assertTrue(request.contains("<Remark>" + payments().get(0).getString("bank_detail_seq_id") + "_KD_货款</Remark>"), request);
    }

    @Test
    void refusedPaymentStaysUnknown() throws Exception {
        Host.run(run(pay("pay", "6222,false,true"), answer("E0101", "")));

        assertEquals(3, payments().get(0).getInt("status_id"), "UNKNOWN");
        assertEquals("E0101", payments().get(0).getString("bank_status"));
    }

    @Test
    void salaryBatchQueriedPerPayee() throws Exception {
        // Two payees in one salary batch are accepted, so both rows stand SUBMITED before the
        // query.
        Host.run(run(pay("pay_for_salary", "6001,true,true", "6002,true,true"), answer("000000", "")));
        JSONArray saved = new JSONArray();
        StringBuilder rows = new StringBuilder();
        for (DynamicObject p : payments()) {
            JSONObject copy = new JSONObject();
            // Each stored row is copied property by property so the second run can start from
            // these payments in its own setup.
            p.propertyNames().forEach(n -> copy.put(n, p.get(n)));
            saved.add(copy);
            // Payee 6001 is answered S and 6002 F, both with StatusMsg 户名不符.
            rows.append("<Map><DetailSerialNo>").append(p.getString("bank_detail_seq_id")).append("</DetailSerialNo><Status>")
                    .append("6001".equals(p.getString("income_acc_no")) ? "S" : "F").append("</Status><StatusMsg>户名不符</StatusMsg></Map>");
        }
        JSONObject query = run("{kind:'method',class:'kd.ebg.aqap.business.payment.QueryPayMethod',request:{header:{customId:'C1'},"
                + "body:{batchSeqId:'" + saved.getJSONObject(0).getString("batch_seq_id") + "'}}}", answer("000000", "<List>" + rows + "</List>"));
        query.getJSONObject("setup").put("aqap_bd_paymentinfo", saved);

        Host.Outcome outcome = Host.run(query);

        assertTrue(outcome.received.get(0).contains("<TransCode>OPCB000002</TransCode>")
                && outcome.received.get(0).contains("<OrigSerialNo>" + saved.getJSONObject(0).getString("bank_batch_seq_id")));
        for (DynamicObject p : payments()) {
            // S gives status_id 4 and F gives 5, confirming that the query matched each payee by
            // its DetailSerialNo.
            assertEquals("6001".equals(p.getString("income_acc_no")) ? 4 : 5, p.getInt("status_id"));
        }
    }
}
