/*
 * Drives the SDNX_DC bank version end to end through Host.run. Each test loads a JSON run
 * description from the example directory and edits its job, setup rows or scripted XML replies. It
 * then checks the run's result, the request messages recorded in received, and the rows left in
 * EntityStore. The pay test chains two runs: the payment rows saved by the first run are copied
 * into the setup of the status query so that the second run can find them. The error tests feed a
 * ReturnCode other than 000000, or point the login config at a closed local port.
 */
package kd.ebg.aqap.banks.sdnx.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.entity.biz.querypay.QueryPayDetail;
import kd.ebg.aqap.common.entity.biz.querypay.QueryPayResponse;
import kd.ebg.aqap.common.framework.services.BankAcntOpService;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.example.Host;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;

/** Shandong rural credit (SDNX_DC) through the Host's entries, the bank stand-in answering in its GBK XML. */
class SdnxTest {

    private static JSONObject run(String file) throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(Paths.get("example", file)), StandardCharsets.UTF_8));
    }

    /**
     * Builds a GBK-declared reply that always carries ReturnCode 000000. The body is pasted in as
     * it stands, so it must be well-formed XML. The error tests write their replies by hand
     * because they need another code and no Body.
     */
    private static String answer(String code, String body) {
        return "<?xml version=\"1.0\" encoding=\"GBK\"?><Message><Head><TransCode>" + code + "</TransCode><ReturnCode>000000</ReturnCode>"
                + "<ReturnMsg>交易成功</ReturnMsg></Head><Body>" + body + "</Body></Message>";
    }

    /**
     * Returns whatever payment rows the last run left in the store. The pay tests read their
     * outcome from these rows, not from the run result.
     */
    private static List<DynamicObject> payments() {
        return EntityStore.rows("aqap_bd_paymentinfo");
    }

    @Test
    void detailsOverTwoPages() throws Exception {
        // The fixture's own replies answer both pages. The result must merge them into one list of
        // three details.
        Host.Outcome outcome = Host.run(run("sdnx-detail.json"));

        List<DetailInfo> details = ((EBBankDetailResponse) outcome.result).getDetails();
        assertEquals(3, details.size());
        // Uses compareTo rather than equals, so 8000 and 8000.00 are treated as equal despite
        // their different scale.
        assertEquals(0, new BigDecimal("8000").compareTo(details.get(0).getCreditAmount()));
        assertEquals("济南供销有限公司", details.get(1).getOppAccName());
        assertTrue(outcome.received.get(0).contains("<TransCode>QRCB002</TransCode><CifNo>3700012345</CifNo>"));
        // The second recorded request is the follow-up page, starting from key 20261201000002.
        assertTrue(outcome.received.get(1).contains("<StartKey>20261201000002</StartKey><EndKey>20261201999999</EndKey>"));
    }

    @Test
    void balanceThroughBalanceConvert() throws Exception {
        JSONObject run = run("sdnx-detail.json");
        // Swaps in a single QRCB001 answer and a balance job while keeping the detail fixture's
        // setup rows.
        run.put("replies", new JSONArray().fluentAdd(answer("QRCB001",
                "<Map><AcNo>9150100000123456</AcNo><Currency>CNY</Currency><Balance>56700.50</Balance><AvailBal>56000.00</AvailBal></Map>")));
        run.put("job", JSON.parseObject("{\"kind\":\"balance\",\"request\":{\"header\":{\"customId\":\"C001\",\"accNo\":\"9150100000123456\","
                + "\"currency\":\"CNY\"},\"body\":{\"accNos\":[\"9150100000123456\"],\"startDate\":\"20261201\",\"endDate\":\"20261201\"}}}"));

        Host.Outcome outcome = Host.run(run);

        BatchBalanceResponse response = (BatchBalanceResponse) outcome.result;
        // The current balance is the Balance element (56700.50), not AvailBal (56000.00), and it
        // is compared as text.
        assertEquals("56700.50", response.getBody().getBalances().get(0).getCurrentBalance());
        assertTrue(outcome.received.get(0).contains("<TransCode>QRCB001</TransCode>"));
    }

    @Test
    void receiptDay() throws Exception {
        Host.Outcome outcome = Host.run(run("sdnx-receipt.json"));

        List<?> receipts = (List<?>) outcome.result;
        assertEquals(1, receipts.size());
        // The receipt is serialised and reparsed, so bankDetailNo can be read without casting to
        // its concrete type.
        assertEquals("H202612010003", JSON.parseObject(JSON.toJSONString(receipts.get(0))).getString("bankDetailNo"));
    }

    @Test
    void payRoutedSubmittedThenQueriedAndSaved() throws Exception {
        // a same-bank and an other-bank payment: the pretreatment routes them to SameBankPayImpl and OtherPayImpl
        JSONObject pay = run("sdnx-pay.json");
        JSONObject body = pay.getJSONObject("job").getJSONObject("request").getJSONObject("body");
        // The nanoTime suffix makes the batch and detail IDs differ from run to run.
        String batch = "T" + System.nanoTime();
        body.put("batchSeqID", batch);
        JSONObject same = body.getJSONArray("details").getJSONObject(0);
        same.put("detailSeqID", batch + "-1");
        // Clones the first detail so that the second one keeps the same payer and amount. Only the
        // fields that make it an other-bank payment are then changed.
        JSONObject other = (JSONObject) same.clone();
        other.put("detailSeqID", batch + "-2");
        other.put("detailBizNo", "FK-0002");
        other.put("sameBank", false);
        other.put("incomeAccNo", "6222020200112233");
        other.put("incomeAccName", "李四");
        other.put("incomeBankName", "中国工商银行济南分行");
        other.put("incomeCnaps", "102451000010");
        body.getJSONArray("details").add(other);
        String submitted = answer("QRCB003", "<Map><orderState>99</orderState><orderFlowDescript>交易处理中</orderFlowDescript></Map>");
        // Two identical orderState 99 answers, one for each payment request, since the two
        // payments go out as separate messages.
        pay.put("replies", new JSONArray().fluentAdd(submitted).fluentAdd(submitted));

        Host.Outcome paid = Host.run(pay);

        assertEquals(2, paid.received.size());
        // The same-bank payment goes out as QRCB003 and the other-bank one as QRCB004, which
        // carries the edited CNAPS number 102451000010 as UnionBankNo.
        assertTrue(paid.received.stream().anyMatch(r -> r.contains("<TransCode>QRCB003</TransCode>") && r.contains("9150100000999888")));
        assertTrue(paid.received.stream().anyMatch(r -> r.contains("<TransCode>QRCB004</TransCode>") && r.contains("<UnionBankNo>102451000010</UnionBankNo>")));
        JSONArray saved = new JSONArray();
        for (DynamicObject payment : payments()) {
            // Under the orderState 99 answer every saved payment must be at status_id 2
            // (SUBMITED).
            assertEquals(2, payment.getInt("status_id"), "SUBMITED");
            String impl = payment.getString("impl_class_name");
            assertTrue(impl.endsWith(payment.getBoolean("same_bank") ? "SameBankPayImpl" : "OtherPayImpl"), impl);
            JSONObject row = new JSONObject();
            // Copies every property of each saved row into plain JSON, so that the query run's
            // setup can recreate the payments as they were saved.
            for (String property : payment.propertyNames()) {
                row.put(property, payment.get(property));
            }
            saved.add(row);
        }

        // the batch's status: QueryPayMethod -> BankQueryPayTask per bank batch -> SameBankQueryPayImpl, saved
        JSONObject query = run("sdnx-querypay.json");
        // The query run starts from its own fixture, so the saved payments must be injected into
        // its setup for it to find the batch.
        query.getJSONObject("setup").put("aqap_bd_paymentinfo", saved);
        JSONObject queryBody = query.getJSONObject("job").getJSONObject("request").getJSONObject("body");
        queryBody.put("batchSeqId", batch);
        queryBody.remove("extData");
        // Proc_stat 90 is the code this test pairs with status_id 4 (SUCCESS). One copy is needed
        // for each payment queried.
        String success = answer("QRCB005", "<Proc_stat>90</Proc_stat><orderFlowDescript>交易成功</orderFlowDescript>");
        query.put("replies", new JSONArray().fluentAdd(success).fluentAdd(success));

        Host.Outcome queried = Host.run(query);

        assertEquals(2, queried.received.size());
        for (DynamicObject payment : payments()) {
            assertEquals(4, payment.getInt("status_id"), "SUCCESS");
            assertEquals("90", payment.getString("bank_status"));
            // Each payment is queried by its own bank_batch_seq_id, sent as orderFlowNo.
            assertTrue(queried.received.stream().anyMatch(r -> r.contains("<orderFlowNo>" + payment.getString("bank_batch_seq_id") + "</orderFlowNo>")));
        }
    }

    @Test
    void bankErrorAnswerLeavesThePaymentUnknown() throws Exception {
        JSONObject pay = run("sdnx-pay.json");
        // A fresh batch ID is set so that the saved payment row belongs to this run.
        pay.getJSONObject("job").getJSONObject("request").getJSONObject("body").put("batchSeqID", "E" + System.nanoTime());
        pay.put("replies", new JSONArray().fluentAdd("<?xml version=\"1.0\" encoding=\"GBK\"?><Message><Head><TransCode>QRCB003</TransCode>"
                + "<ReturnCode>EB1021</ReturnCode><ReturnMsg>付款账户余额不足</ReturnMsg></Head></Message>"));

        // Unlike the detail query, a payment refused by the bank does not throw; the outcome shows
        // only in the saved row.
        Host.run(pay);

        DynamicObject payment = payments().get(0);
        // The bank's code and message are kept on the payment as bank_status and bank_msg, while
        // its status is left at 3 (UNKNOWN).
        assertEquals(3, payment.getInt("status_id"), "UNKNOWN");
        assertEquals("EB1021", payment.getString("bank_status"));
        assertEquals("付款账户余额不足", payment.getString("bank_msg"));
    }

    @Test
    void bankErrorFailsTheDetailQuery() throws Exception {
        JSONObject run = run("sdnx-detail.json");
        run.put("replies", new JSONArray().fluentAdd("<?xml version=\"1.0\" encoding=\"GBK\"?><Message><Head><TransCode>QRCB002</TransCode>"
                + "<ReturnCode>EB2001</ReturnCode><ReturnMsg>账号不存在</ReturnMsg></Head></Message>"));

        // A non-success head on a detail query surfaces as EBServiceException whose message
        // includes the bank's ReturnMsg.
        EBServiceException e = assertThrows(EBServiceException.class, () -> Host.run(run));
        assertTrue(e.getMessage().contains("账号不存在"), e.getMessage());
    }

    @Test
    void refusedConnectionFailsTheDetailQuery() throws Exception {
        JSONObject run = run("sdnx-detail.json");
        // With the scripted replies removed, the run has to open a real connection using the login
        // config.
        run.remove("replies");
        int closedPort;
        // Binding port 0 gets a free port from the OS, and closing the socket at once leaves
        // nothing listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Rewrites only the ip and exchangePort rows of the login config and leaves the others as
        // the fixture has them.
        for (Object row : run.getJSONObject("setup").getJSONArray("aqap_bank_login_config")) {
            JSONObject config = (JSONObject) row;
            if ("ip".equals(config.getString("bank_config_id"))) {
                config.put("bank_config_value", "127.0.0.1");
            } else if ("exchangePort".equals(config.getString("bank_config_id"))) {
                config.put("bank_config_value", String.valueOf(closedPort));
            }
        }

        EBServiceException e = assertThrows(EBServiceException.class, () -> Host.run(run));
        assertTrue(e.getMessage().contains("明细查询出现异常"), e.getMessage());
    }

    @Test
    void paymentTheChecksRejectIsAnsweredFailAndNotSent() throws Exception {
        JSONObject pay = run("sdnx-pay.json");
        JSONObject body = pay.getJSONObject("job").getJSONObject("request").getJSONObject("body");
        body.put("batchSeqID", "R" + System.nanoTime());
        // With batchRollBack false, the test checks how a detail that fails the checks is answered
        // on its own.
        body.put("batchRollBack", false);
        // A blank payee name is what the pre-send checks reject here.
        body.getJSONArray("details").getJSONObject(0).put("incomeAccName", "");

        Host.Outcome outcome = Host.run(pay);

        QueryPayDetail detail = ((QueryPayResponse) outcome.result).getBody().getDetails().get(0);
        // The rejected detail comes back at status 5 (FAIL) with a message. No request is recorded
        // and no payment row is stored.
        assertEquals(5, detail.getStatus(), "FAIL");
        assertNotNull(detail.getStatusMsg());
        assertTrue(outcome.received.isEmpty());
        assertTrue(payments().isEmpty());
    }

    @Test
    void bankAccountSavedWithTheBankPropertyItems() {
        // Empties the store first, because this test builds its rows by hand and then counts what
        // the save wrote.
        EntityStore.clear();
        DynamicObject bank = EntityStore.put("aqap_bank", JSON.parseObject("{\"number\":\"SDNX_DC\",\"name\":\"山东农信社直联版\",\"enable\":\"1\"}"));
        Map<String, Object> currency = new HashMap<>();
        // The currency row refers to the bank row object itself and maps CNY to the bank code 01.
        currency.put("bank_version", bank);
        currency.put("number", "CNY");
        currency.put("bank_currency", "01");
        EntityStore.put("aqap_bank_currency", currency);
        EntityStore.put("aqap_bank_login", JSON.parseObject("{\"number\":\"SDNX01\",\"bank_version_id\":\"SDNX_DC\",\"custom_id\":\"C001\",\"enable\":\"1\"}"));
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo("9150100000555666");
        acnt.setAccName("示例农业有限公司");
        acnt.setCustomID("C001");
        acnt.setBankVersionId("SDNX_DC");
        acnt.setBankLoginId("SDNX01");
        acnt.setCurrency("CNY");

        BankAcntOpService.getInstance().save(acnt, true);

        // The save writes exactly one account row, and every property row it writes must point at
        // that account number.
        assertEquals(1, EntityStore.rows("aqap_bank_acnt").size());
        Map<String, String> properties = new HashMap<>();
        for (DynamicObject row : EntityStore.rows("aqap_object_properties")) {
            assertEquals("9150100000555666", row.getString("object_id"));
            properties.put(row.getString("attr_key"), row.getString("attr_value"));
        }
        assertEquals("normal", properties.get("bank_accType"));
        // The property rows include bank_accType = normal but no bank_isReceipt key.
        assertFalse(properties.containsKey("bank_isReceipt"), "sdnx offers no electronic receipt item");
    }
}
