/*
 * Drives the SPDB_DC bank module end to end through Host, with a prepared setup and a queue of
 * canned replies, then checks both the requests the module sent and the payments it stored. run
 * assembles the reference tables, login config and job, and exchange produces the replies one
 * signed transaction consumes in order. pay builds a payment job and queryPay a follow-up status
 * query over the stored payments, so each query test makes two Host runs in sequence. Payment
 * states are read back by status_id from the stored aqap_bd_paymentinfo rows.
 */
package kd.ebg.aqap.banks.spdb.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.example.Host;
import kd.ebg.egf.common.exception.EBServiceException;

/**
 * 浦发 (SPDB_DC) through the Host: each request signed by the sign server, sent in the packet, the answer's
 * signature verified; the bank stand-in answers all three in turn.
 */
class SpdbDcTest {

    /**
     * The paying account, shared by the account table, the jobs and the assertions.
     */
    private static final String ACC = "95200078801234567";

    /**
     * Builds one Host input: setup tables, the job, the replies in the order they are consumed,
     * and the request context for customer C001 on login SPDB01. The login config sets GBK as the
     * charset and masterIds to 2000012345, the value authority mode later sends as authMasterID.
     */
    private static JSONObject run(JSONObject job, String... replies) {
        JSONObject setup = new JSONObject();
        setup.put("aqap_iso_currency", JSON.parseArray("[{number:'CNY',name:'人民币',enable:'1'}]"));
        setup.put("aqap_bank", JSON.parseArray("[{id:88,number:'SPDB_DC',name:'浦发',enable:'1'}]"));
        setup.put("aqap_bank_currency", JSON.parseArray("[{bank_version:{'$entity':'aqap_bank',id:88,number:'SPDB_DC'},number:'CNY',bank_currency:'01'}]"));
        setup.put("aqap_bank_login", JSON.parseArray("[{number:'SPDB01',bank_version_id:'SPDB_DC',custom_id:'C001',enable:'1'}]"));
        setup.put("aqap_bank_acnt", JSON.parseArray("[{number:'" + ACC + "',name:'上海示例有限公司',custom_id:'C001',bank_login_id:'SPDB01',"
                + "bank_version_id:'SPDB_DC',iso_currency:'CNY',bank_name:'浦发银行上海分行',enable:'1'}]"));
        JSONArray config = new JSONArray();
        // Each key/value pair becomes one login config row for SPDB01.
        for (String[] kv : new String[][] {{"ip", "127.0.0.1"}, {"exchangePort", "5777"}, {"charset", "GBK"}, {"timeout", "1"}, {"masterIds", "2000012345"}}) {
            config.add(new JSONObject().fluentPut("bank_login_id", "SPDB01").fluentPut("bank_config_id", kv[0]).fluentPut("bank_config_value", kv[1]));
        }
        setup.put("aqap_bank_login_config", config);
        // The property table starts empty so that property can append to it.
        setup.put("aqap_object_properties", new JSONArray());
        return new JSONObject().fluentPut("setup", setup).fluentPut("job", job).fluentPut("replies", Arrays.asList(replies))
                .fluentPut("context", JSON.parseObject("{customId:'C001',bankVersion:'SPDB_DC',bankLogin:'SPDB01'}"));
    }

    /**
     * Appends one BANK_BUSINESS attribute for the given object and returns the same run for
     * chaining. The object is SPDB_DC for bank-wide settings or the account number for account
     * settings.
     */
    private static JSONObject property(JSONObject run, String object, String key, String value) {
        run.getJSONObject("setup").getJSONArray("aqap_object_properties").add(new JSONObject().fluentPut("object_name", "BANK_BUSINESS")
                .fluentPut("object_id", object).fluentPut("attr_key", key).fluentPut("attr_value", value));
        return run;
    }

    /** The sign server's answer, the bank's packet (its body signed) and the verification giving the body back. */
    private static List<String> exchange(String code, String returnCode, String body) {
        // The packet's body holds only a signature; the plain body reaches the module through the
        // third reply.
        String packet = "<?xml version=\"1.0\" encoding=\"GBK\"?><packet><head><transCode>" + code + "</transCode><signFlag>1</signFlag>"
                + "<returnCode>" + returnCode + "</returnCode><returnMsg>" + ("AAAAAAA".equals(returnCode) ? "交易成功" : "交易被拒绝")
                + "</returnMsg></head><body><signature>QkFOS1NJRw==</signature></body></packet>";
        // The first reply answers the signing call. The second is the bank packet, prefixed by its
        // GBK byte length as six digits, so a 250-byte packet is prefixed 000250.
        List<String> replies = new ArrayList<>(Arrays.asList("<html><body><result>0</result><sign>U0lHTkVE</sign></body></html>",
                String.format("%06d", packet.getBytes(Charset.forName("GBK")).length) + packet));
        // A refused transaction gets no verification reply, because the shown parse methods
        // validate signatures only on AAAAAAA.
        if ("AAAAAAA".equals(returnCode)) {
            replies.add("<html><body><result>0</result><sic><body>" + body + "</body></sic></body></html>");
        }
        return replies;
    }

    @SafeVarargs
    private static String[] all(List<String>... exchanges) {
        List<String> all = new ArrayList<>();
        for (List<String> e : exchanges) {
            all.addAll(e);
        }
        return all.toArray(new String[0]);
    }

    private static JSONObject detailJob() {
        return JSON.parseObject("{kind:'service',interface:'kd.ebg.aqap.business.detail.atomic.IDetail',call:'detail',"
                + "requestClass:'kd.ebg.aqap.business.detail.bank.BankDetailRequest',request:{header:{customerID:'C001',bankVersionID:'SPDB_DC',"
                + "bankLoginID:'SPDB01',acnt:{accNo:'" + ACC + "',accName:'上海示例有限公司',currency:'CNY',bankLoginId:'SPDB01',"
                + "bankVersionId:'SPDB_DC',customID:'C001'}},startDate:'2026-11-02',endDate:'2026-11-02',bankCurrency:'01'}}");
    }

    private static JSONObject pay(String subBizType, String detail) {
        // nanoTime gives a fresh batch number on each call, so this payment does not share a batch
        // with payments stored by earlier runs. The detail number is the batch number with 1
        // appended.
        String batch = "P" + System.nanoTime();
        JSONObject d = JSON.parseObject("{detailBizNo:'FK1',accNo:'" + ACC + "',amount:1200.5,currency:'CNY',explanation:'货款',sameBank:false,"
                + "sameCity:true,individual:false,incomeAccNo:'6222000099',incomeAccName:'北京供销有限公司',incomeBankName:'工商银行北京分行',"
                + "incomeCnaps:'102100099996'}");
        // Fields given in detail override the defaults: a cross-bank, same-city company payee and
        // an amount of 1200.5.
        d.putAll(JSON.parseObject(detail));
        return JSON.parseObject("{kind:'method',class:'kd.ebg.aqap.business.payment.PayMethod'}").fluentPut("request", new JSONObject()
                .fluentPut("header", JSON.parseObject("{customId:'C001',requestSeqID:'R1',bizType:'pay',accNo:'" + ACC + "',currency:'CNY'}")
                        .fluentPut("subBizType", subBizType))
                .fluentPut("body", new JSONObject().fluentPut("batchSeqID", batch).fluentPut("details", new JSONArray().fluentAdd(d.fluentPut("detailSeqID", batch + "1")))));
    }

    /** A status query of the stored batch, the stored payments being the next run's. */
    private static JSONObject queryPay(String... replies) {
        // Each stored payment row is copied property by property into the next run's setup, so the
        // query sees the payments the previous run stored.
        JSONArray rows = new JSONArray();
        for (DynamicObject payment : EntityStore.rows("aqap_bd_paymentinfo")) {
            JSONObject row = new JSONObject();
            payment.propertyNames().forEach(n -> row.put(n, payment.get(n)));
            rows.add(row);
        }
        // The query names the batch of the first stored row.
        JSONObject run = run(JSON.parseObject("{kind:'method',class:'kd.ebg.aqap.business.payment.QueryPayMethod',request:{header:{customId:'C001',"
                + "requestSeqID:'R2',bizType:'queryPay'},body:{batchSeqId:'" + rows.getJSONObject(0).getString("batch_seq_id") + "'}}}"), replies);
        run.getJSONObject("setup").put("aqap_bd_paymentinfo", rows);
        return run;
    }

    private static DynamicObject payment() {
        // The first stored payment row, which each test reads after its run.
        return EntityStore.rows("aqap_bd_paymentinfo").get(0);
    }

    @Test
    void details8924PagedByStartNumberEachExchangeSignedAndVerified() throws Exception {
        String row = "<list><seqNo>S1</seqNo><seqNum>7</seqNum><txAmount>300.00</txAmount><balance>900.00</balance><tranFlag>1</tranFlag>"
                + "<transDate>20261102</transDate><transTime>93015</transTime><note>货款</note><payeeAcctNo>6222</payeeAcctNo><payeeName>张三</payeeName></list>";
        String page = "<acctNo>" + ACC + "</acctNo><currency>01</currency><totalNumber>21</totalNumber><lists>" + row + row.replace("S1", "S2") + "</lists>";
        Host.Outcome outcome = Host.run(run(detailJob(), all(exchange("8924", "AAAAAAA", page), exchange("8924", "AAAAAAA", page))));

        List<DetailInfo> details = ((EBBankDetailResponse) outcome.result).getDetails();
        assertEquals(4, details.size());
        // A five-digit transTime of 93015 is expected to read as 09:30:15.
        assertEquals("2026-11-02T09:30:15", details.get(0).getTransTime().toString());
        assertEquals(0, details.get(0).getCreditAmount().compareTo(new java.math.BigDecimal("300")));
        assertEquals("S2", details.get(1).getBankDetailNo());
        List<String> sent = outcome.received;
        assertEquals(6, sent.size());
        assertTrue(sent.get(0).contains("<acctNo>" + ACC + "</acctNo>") && sent.get(0).contains("<beginNumber>1</beginNumber>"));
        assertTrue(sent.get(1).matches("\\d{6}<\\?xml.*") && sent.get(1).contains("<transCode>8924</transCode>")
                && sent.get(1).contains("<masterID>2000012345</masterID>") && sent.get(1).contains("<signature>U0lHTkVE</signature>"));
        assertEquals("QkFOS1NJRw==", sent.get(2));
        assertTrue(sent.get(3).contains("<beginNumber>21</beginNumber>"));
    }

    @Test
    void a561ChosenBySettingNoDataCodeAndSignRefusal() throws Exception {
        JSONObject run = property(run(detailJob(), all(exchange("A561", "EGG0521", ""))), "SPDB_DC", "spdb_dc_detail_choose", "A561");
        Host.Outcome outcome = Host.run(run);
        assertTrue(((EBBankDetailResponse) outcome.result).getDetails().isEmpty());
        assertTrue(outcome.received.get(1).contains("<transCode>A561</transCode>"));

        EBServiceException e = assertThrows(EBServiceException.class, () -> Host.run(run(detailJob(), "<html><body><result>-1</result></body></html>")));
        assertTrue(e.getMessage().contains("报文签名失败"), e.getMessage());
    }

    @Test
    void companyPay8801ThenQueried8804() throws Exception {
        Host.Outcome paid = Host.run(run(pay("pay", "{}"), all(exchange("8801", "AAAAAAA", "<acceptNo>AC01</acceptNo>"))));

        String signed = paid.received.get(0);
        assertTrue(signed.contains("<payeeType>0</payeeType>") && signed.contains("<sysFlag>1</sysFlag>") && signed.contains("<amount>1200.50</amount>"));
        String flag = payment().getString("bank_detail_seq_id");
        assertTrue(signed.contains("<note>" + flag.substring(flag.length() - 13) + "_KD_货款</note>"), signed);
        assertEquals(2, payment().getInt("status_id"), "SUBMITED");
        assertTrue(payment().getString("impl_class_name").endsWith("CompanyPaymentImpl"));

        Host.Outcome queried = Host.run(queryPay(all(exchange("8804", "AAAAAAA", "<totalCount>1</totalCount><lists><list><elecChequeNo>"
                + payment().getString("bank_batch_seq_id") + "</elecChequeNo><transStatus>4</transStatus><note>成功</note></list></lists>"))));
        assertTrue(queried.received.get(0).contains("<singleOrBatchFlag>0</singleOrBatchFlag>"));
        assertEquals(4, payment().getInt("status_id"), "SUCCESS");
    }

    @Test
    void individualPayRefusedWithAn8801FailCodeFails() throws Exception {
        Host.Outcome paid = Host.run(run(pay("pay", "{individual:true,incomeAccName:'李四'}"), all(exchange("8801", "EGG0853", ""))));

        assertTrue(paid.received.get(0).contains("<payeeType>1</payeeType>"));
        assertEquals(5, payment().getInt("status_id"), "FAIL");
        assertTrue(payment().getString("impl_class_name").endsWith("individual.PayImpl"));

        Host.run(run(pay("pay", "{}"), all(exchange("8801", "EGG9999", ""))));
        assertEquals(3, payment().getInt("status_id"), "an unlisted code leaves it UNKNOWN");
    }

    @Test
    void salary5652KeepsTheEntrustNumberFor5630() throws Exception {
        JSONObject run = property(run(pay("pay_for_salary", "{useCN:'工资',individual:true,sameBank:true}"),
                all(exchange("5652", "AAAAAAA", "<entrustSeqNo>WT0001</entrustSeqNo>"))), ACC, "spdb_dc_unitNo", "U001");
        property(run, "SPDB_DC", "IS_OPEN_PAY_FOR_SALARY", "true");
        Host.Outcome paid = Host.run(run);
        assertTrue(paid.received.get(0).contains("<unitNo>U001</unitNo>") && paid.received.get(0).contains("<businessType>1002</businessType>"));
        assertEquals(2, payment().getInt("status_id"), "SUBMITED");

        Host.Outcome queried = Host.run(queryPay(all(exchange("5630", "AAAAAAA", "<handleStatus>1</handleStatus><refuseReason>户名不符</refuseReason>"))));
        assertTrue(queried.received.get(0).contains("<entrustSeqNo>WT0001</entrustSeqNo>"), queried.received.get(0));
        assertEquals(5, payment().getInt("status_id"), "FAIL");
        assertTrue(payment().getString("bank_msg").contains("户名不符"));
    }
    @Test
    void salaryBy8802ThenEachLineBy8804InBatchMode() throws Exception {
        JSONObject run = property(run(pay("pay_for_salary", "{useCN:'工资',individual:true}"), all(exchange("8802", "AAAAAAA", ""))),
                "SPDB_DC", "spdb_dc_salary_select", "8802");
        property(run, "SPDB_DC", "IS_OPEN_PAY_FOR_SALARY", "true");
        Host.Outcome paid = Host.run(run);
        String line = payment().getString("bank_detail_seq_id");
        assertTrue(paid.received.get(0).contains("<elecChequeNo>" + line + "</elecChequeNo>") && paid.received.get(0).contains("<totalAmount>1200.50"));

        Host.Outcome queried = Host.run(queryPay(all(exchange("8804", "AAAAAAA", "<lists><list><elecChequeNo>" + line
                + "</elecChequeNo><transStatus>9</transStatus><note>账户已销户</note></list></lists>"))));
        assertTrue(queried.received.get(0).contains("<singleOrBatchFlag>1</singleOrBatchFlag>"));
        assertEquals(5, payment().getInt("status_id"), "FAIL");
    }

    @Test
    void crossBorder8931ThenItsQuery() throws Exception {
        JSONObject run = property(run(pay("overseaPay", "{incomeCountry:'HK',incomeSwiftCode:'HSBCHKHH'}"),
                all(exchange("8931", "AAAAAAA", "<backhostStatus>A</backhostStatus><entrustSeqNo>KJ01</entrustSeqNo>"))), ACC, "SPDB_DC_CONTACTNO", "021-1234");
        Host.Outcome paid = Host.run(run);
        assertTrue(paid.received.get(0).contains("<countryCode>HKG</countryCode>"));
        assertEquals(2, payment().getInt("status_id"), "SUBMITED");

        Host.Outcome queried = Host.run(queryPay(all(exchange("8932", "AAAAAAA", "<backhostStatus>4</backhostStatus>"))));
        assertTrue(queried.received.get(0).contains("<entrustSeqNo>KJ01</entrustSeqNo>"));
        assertEquals(4, payment().getInt("status_id"), "SUCCESS");
    }

    @Test
    void authorityPayRefusedInOnlineBankingPerEy03() throws Exception {
        Host.Outcome paid = Host.run(property(run(pay("pay", "{}"), all(exchange("8801", "AAAAAAA", ""))), "SPDB_DC", "spdb_dc_pay_method", "authorityPay"));
        assertTrue(paid.received.get(0).contains("<authMasterID>2000012345</authMasterID>"));

        Host.Outcome queried = Host.run(property(queryPay(all(exchange("EY03", "AAAAAAA", "<lists><list><elecChequeNo>"
                + payment().getString("bank_batch_seq_id") + "</elecChequeNo><transStatus>4</transStatus></list></lists>"))),
                "SPDB_DC", "spdb_dc_pay_method", "authorityPay"));
        assertEquals(3, queried.received.size(), "EY03 alone: refused in online banking, no 8804");
        assertEquals(5, payment().getInt("status_id"), "FAIL");
    }
}
