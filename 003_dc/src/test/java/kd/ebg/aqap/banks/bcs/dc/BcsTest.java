/*
 * Runs the BCS_DC version end to end through Host.run, feeding it framed GBK answers and
 * front-proxy envelopes, then checking both what was sent and what came back. run() assembles the
 * shared setup, the job and the reply list; answer() and proxy() build the two kinds of reply;
 * pay() and query() build the payment and query jobs. Each payment test takes two runs: saved()
 * copies the payment rows the first run stored into the setup of the second, so the query acts on
 * the same payments.
 */
package kd.ebg.aqap.banks.bcs.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.example.Host;
import kd.ebg.egf.common.exception.EBServiceException;

/** Bank of Changsha (BCS_DC) through the Host's entries: the stand-in answers its framed GBK XML over TCP and, as the front proxy, over HTTP. */
class BcsTest {

    static final String ACC = "800012345678";

    static JSONObject run(String job, String... replies) {
        // The setup holds one CNY currency, the BCS_DC bank, login L1 set to TCP and GBK, and
        // account ACC under custom C1; the context points at that login, so the version reads
        // these settings.
        JSONObject run = JSON.parseObject("{setup:{aqap_iso_currency:[{number:'CNY',name:'CNY',enable:'1'}],"
                + "aqap_bank:[{number:'BCS_DC',name:'BCS',enable:'1'}],"
                + "aqap_bank_login:[{number:'L1',bank_version_id:'BCS_DC',custom_id:'C1',enable:'1'}],"
                + "aqap_bank_login_config:[{bank_login_id:'L1',bank_config_id:'exchangeProtocol',bank_config_value:'TCP'},"
                + "{bank_login_id:'L1',bank_config_id:'charset',bank_config_value:'GBK'}],"
                + "aqap_bank_acnt:[{number:'" + ACC + "',name:'长沙示例有限公司',custom_id:'C1',bank_login_id:'L1',"
                + "bank_version_id:'BCS_DC',iso_currency:'CNY',bank_name:'长沙银行',enable:'1'}]},"
                + "context:{customId:'C1',bankVersion:'BCS_DC',bankLogin:'L1'}}");
        run.put("job", JSON.parseObject(job));
        // The replies travel as a JSON array of strings, one per exchange the job makes, in the
        // order the tests expect them to be used.
        run.put("replies", JSONArray.parseArray(JSON.toJSONString(replies)));
        return run;
    }

    /** The bank's framed answer: flag 0, ten-digit GBK byte length, the ap XML. */
    static String answer(String succ, String code, String fileFlag, String body) {
        String xml = "<ap><head><succ_flag>" + succ + "</succ_flag><ret_code>" + code + "</ret_code><ret_info>info" + code
                + "</ret_info><file_flag>" + fileFlag + "</file_flag></head><body>" + body + "</body></ap>";
        // The length counts GBK bytes, not characters: each Chinese character in the XML counts as
        // two, so the salary answer's prefix exceeds its character count.
        return "0" + String.format("%010d", xml.getBytes(Charset.forName("GBK")).length) + xml;
    }

    static String proxy(String fileContent) {
        // The proxy's answer carries the file text in fileContent; an empty one answers an upload,
        // as in the salary test.
        return "<simulator><head><rspcode>BIZ_SUCCESS</rspcode></head><body><rspPara><status><code>BIZ_SUCCESS</code></status>"
                + "<fileContent>" + fileContent + "</fileContent></rspPara></body></simulator>";
    }

    static String pay(String subBizType, String... payees) {
        // nanoTime gives each call a fresh batch number, and each detail's IDs are the batch plus
        // its index, e.g. B…0 and B…1.
        String batch = "B" + System.nanoTime();
        JSONArray list = new JSONArray();
        for (String payee : payees) {
            // A payee is written as "account,name,amount", and the amount goes into the JSON
            // unquoted, as a number.
            String[] f = payee.split(",");
            list.add(JSON.parseObject("{detailSeqID:'" + batch + list.size() + "',detailBizNo:'" + batch + list.size() + "',accNo:'" + ACC
                    + "',currency:'CNY',explanation:'工资',incomeAccNo:'" + f[0] + "',incomeAccName:'" + f[1] + "',amount:" + f[2]
                    + ",sameBank:false,incomeBankName:'他行',incomeCnaps:'313551000017'}"));
        }
        return "{kind:'method',class:'kd.ebg.aqap.business.payment.PayMethod',request:{header:{customId:'C1',bizType:'pay',subBizType:'"
                + subBizType + "',accNo:'" + ACC + "',currency:'CNY'},body:{batchSeqID:'" + batch + "',details:" + list + "}}}";
    }

    /** The saved payments as setup rows of a following run. */
    static JSONArray saved() {
        JSONArray rows = new JSONArray();
        for (DynamicObject p : EntityStore.rows("aqap_bd_paymentinfo")) {
            // Every stored payment must be at status 2 (SUBMITED) before it is carried into the
            // query run.
            assertEquals(2, p.getInt("status_id"), "SUBMITED");
            JSONObject row = new JSONObject();
            // Every property is copied by name, so the query run restores the rows as they were
            // stored.
            p.propertyNames().forEach(n -> row.put(n, p.get(n)));
            rows.add(row);
        }
        return rows;
    }

    static Host.Outcome query(JSONArray saved, String... replies) throws Exception {
        JSONObject run = run("{kind:'method',class:'kd.ebg.aqap.business.payment.QueryPayMethod',request:{header:{customId:'C1'},"
                + "body:{batchSeqId:'" + saved.getJSONObject(0).getString("batch_seq_id") + "'}}}", replies);
        // Adding the saved rows to the setup lets the query run find the payments the pay run
        // left.
        run.getJSONObject("setup").put("aqap_bd_paymentinfo", saved);
        return Host.run(run);
    }

    static final String BALANCE_JOB = "{kind:'balance',request:{header:{customId:'C1',accNo:'" + ACC + "',currency:'CNY'},"
            + "body:{accNos:['" + ACC + "'],startDate:'20261201',endDate:'20261201'}}}";

    @Test
    void balanceOverTheFramedTcpLink() throws Exception {
        // Four header names come first, then one row from index 4: the account, CNY, bal 880.00
        // and avail_bal 800.00.
        Host.Outcome outcome = Host.run(run(BALANCE_JOB, answer("0", "0000", "0",
                "<record_num>1</record_num><field_num>4</field_num><serial_record>acno|cur_code|bal|avail_bal|" + ACC + "|CNY|880.00|800.00|</serial_record>")));

        assertEquals("880.00", ((BatchBalanceResponse) outcome.result).getBody().getBalances().get(0).getCurrentBalance());
        String sent = outcome.received.get(0);
        // The sent frame is checked the way Common builds it: characters 1 to 10 give the GBK byte
        // length of everything after character 10.
        assertEquals(sent.substring(11).getBytes(Charset.forName("GBK")).length, Integer.parseInt(sent.substring(1, 11)));
        assertTrue(sent.contains("<tr_code>200108</tr_code>"));
    }

    @Test
    void bankErrorFailsTheBalance() {
        // succ_flag 1 and ret_code E101 combine into the code 1_E101, which must appear in the
        // thrown message.
        EBServiceException e = assertThrows(EBServiceException.class, () -> Host.run(run(BALANCE_JOB, answer("1", "E101", "0", ""))));
        assertTrue(e.getMessage().contains("1_E101"), e.getMessage());
    }

    @Test
    void detailsInAFileFetchedThroughTheFrontProxy() throws Exception {
        StringBuilder records = new StringBuilder();
        for (int row = 0; row < 3; row++) {
            for (int field = 0; field < 42; field++) {
                // Rows 1 and 2 take their first twelve fields from values, with HS plus the row
                // number as field 5; row 0 holds the names f0 to f41.
                String[] values = {"", ACC, "CNY", "20261201", "101010", "HS" + row, "", "长沙示例", "6222", "", "张三", "他行"};
                // Field 23 is D for row 1 and C for row 2, and fields 24, 40 and 41 carry 100.00
                // or 200.00, so the first detail is a 100.00 debit and the second a 200.00 credit.
                records.append(row == 0 ? "f" + field : field < values.length ? values[field]
                        : field == 23 ? (row == 1 ? "D" : "C") : field == 24 || field == 40 || field == 41 ? row + "00.00" : "").append('|');
            }
        }
        JSONObject run = run("{kind:'service',interface:'kd.ebg.aqap.business.detail.atomic.IHisDetail',call:'hisDetail',"
                + "requestClass:'kd.ebg.aqap.business.detail.bank.BankDetailRequest',request:{header:{acnt:{accNo:'" + ACC
                + "',bankName:'长沙银行'}},startDate:'2026-11-30',endDate:'2026-12-01',bankCurrency:'CNY'}}",
                answer("0", "0000", "1", "<record_num>2</record_num><field_num>42</field_num><file_name>D1.txt</file_name>"), proxy(records.toString()));

        Host.Outcome outcome = Host.run(run);

        List<DetailInfo> details = ((EBBankDetailResponse) outcome.result).getDetails();
        assertEquals("100.00", details.get(0).getDebitAmount().toPlainString());
        assertEquals("200.00", details.get(1).getCreditAmount().toPlainString());
        assertEquals("HS2", details.get(1).getBankDetailNo());
        assertTrue(outcome.received.get(1).contains("<fileName>D1.txt</fileName>"));
    }

    @Test
    void detailRowsOfFortyFourFields() throws Exception {
        StringBuilder records = new StringBuilder();
        // The 88 fields are two rows of 44: the names f0 to f43, then one record with account,
        // currency, date, time, C in field 23 and 60.00 in fields 24 and 41. That record must be
        // read with field_num 44.
        for (int field = 0; field < 88; field++) {
            int f = field % 44;
            records.append(field < 44 ? "f" + f : f == 1 ? ACC : f == 2 ? "CNY" : f == 3 ? "20261201" : f == 4 ? "101010"
                    : f == 23 ? "C" : f == 24 || f == 41 ? "60.00" : "").append('|');
        }
        Host.Outcome outcome = Host.run(run("{kind:'service',interface:'kd.ebg.aqap.business.detail.atomic.IHisDetail',call:'hisDetail',"
                + "requestClass:'kd.ebg.aqap.business.detail.bank.BankDetailRequest',request:{header:{acnt:{accNo:'" + ACC
                + "'}},startDate:'2026-11-30',endDate:'2026-12-01',bankCurrency:'CNY'}}", answer("0", "0000", "0",
                "<record_num>1</record_num><field_num>44</field_num><serial_record>" + records + "</serial_record>")));

        assertEquals("60.00", ((EBBankDetailResponse) outcome.result).getDetails().get(0).getCreditAmount().toPlainString());
    }

    @Test
    void companyPaySubmittedThenQueried() throws Exception {
        // One payee sent with subBizType pay goes out as tr_code 300001 and is answered with a
        // serial number.
        Host.Outcome paid = Host.run(run(pay("pay", "6222001,李四,100.00"), answer("0", "0000", "0", "<serial_no>S1</serial_no>")));
        assertTrue(paid.received.get(0).contains("<tr_code>300001</tr_code>"));
        JSONArray saved = saved();
        assertTrue(saved.getJSONObject(0).getString("impl_class_name").endsWith("CompanyPayImpl"));

        // The query answer holds only stat 6 and err_msg; this turns the payment to status 5, with
        // the message at the end of bank_msg.
        Host.Outcome queried = query(saved, answer("0", "0000", "0", "<stat>6</stat><err_msg>户名不符</err_msg>"));

        assertTrue(queried.received.get(0).contains("<cert_no>" + saved.getJSONObject(0).getString("bank_batch_seq_id") + "</cert_no>"));
        DynamicObject payment = EntityStore.rows("aqap_bd_paymentinfo").get(0);
        assertEquals(5, payment.getInt("status_id"), "FAIL");
        assertTrue(payment.getString("bank_msg").endsWith("户名不符"));
    }

    @Test
    void salaryFileLeftThroughTheProxyThenResultsMatched() throws Exception {
        // The empty proxy answer takes the uploaded salary file; the second reply answers the
        // 300002 submission.
        Host.Outcome paid = Host.run(run(pay("pay_for_salary", "6222001,李四,100.00", "6222002,王五,200.00"), proxy(""),
                answer("0", "0000", "0", "")));
        assertTrue(paid.received.get(0).contains("6222002|王五|200.00|工资|"));
        assertTrue(paid.received.get(1).contains("<tr_code>300002</tr_code>") && paid.received.get(1).contains(".txt</file_name>"));

        // A header row of five names is followed by two records: status 9 for account 6222001 and
        // status 6 for 6222002.
        query(saved(), answer("0", "0000", "0", "<record_num>2</record_num><field_num>5</field_num>"
                + "<serial_record>a|n|m|s|e|6222001|李四|100.00|9|ok|6222002|王五|200.00|6|销户|</serial_record>"));

        for (DynamicObject p : EntityStore.rows("aqap_bd_paymentinfo")) {
            // Matching by account, name and amount gives 4 to the payee marked 9 and 5 to the one
            // marked 6.
            assertEquals("6222001".equals(p.getString("income_acc_no")) ? 4 : 5, p.getInt("status_id"));
        }
    }
}
