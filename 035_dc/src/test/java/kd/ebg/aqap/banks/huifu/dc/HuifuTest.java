/*
 * Runs the bank version's balance and detail jobs from run files in the example directory, with a
 * fresh RSA merchant key placed in the certificate store row for each test. Host.run executes the
 * job and returns the parsed result together with the requests received, answered from the run's
 * replies. Tests check the parsed values and the JSON actually sent, including a signature
 * verified against the test's own public key. Two more tests check the exceptions raised for a
 * bank error answer and for a refused connection.
 */
package kd.ebg.aqap.banks.huifu.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.List;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.entity.biz.balance.Balance;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.example.Host;
import kd.ebg.egf.common.exception.EBServiceException;

/** Huifu (HUIFU_DC) through the Host's entries, the bank stand-in answering in huifu's JSON. */
class HuifuTest {

    /**
     * The key is regenerated before each test, so a signature that verifies with keys.getPublic()
     * shows the key stored in this run was used.
     */
    private KeyPair keys;

    @BeforeEach
    void generateMerchantKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
    }

    /** An example run file with the merchant key of this test in the certificate store (an uploaded text file holding the Base64 PKCS#8 key). */
    private JSONObject run(String file) throws IOException {
        // The key is stored as Base64 twice. The PKCS#8 bytes become Base64 text, and that text is
        // Base64-encoded again into bank_config_value_tag of the first aqap_bd_cert row.
        JSONObject run = JSON.parseObject(new String(Files.readAllBytes(Paths.get("example", file)), StandardCharsets.UTF_8));
        String keyText = Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded());
        run.getJSONObject("setup").getJSONArray("aqap_bd_cert").getJSONObject(0)
                .put("bank_config_value_tag", Base64.getEncoder().encodeToString(keyText.getBytes(StandardCharsets.UTF_8)));
        return run;
    }

    @Test
    void balanceThroughBalanceConvertIsSignedWithTheStoredKey() throws Exception {
        Host.Outcome outcome = Host.run(run("huifu-balance.json"));

        Balance balance = ((BatchBalanceResponse) outcome.result).getBody().getBalances().get(0);
        assertEquals("6666000123456789", balance.getAccNo());
        assertEquals("CNY", balance.getCurrency());
        // compareTo is used rather than equals, so an answer with a different scale, such as
        // 12345.670, still matches.
        assertEquals(0, new BigDecimal("12345.67").compareTo(new BigDecimal(balance.getCurrentBalance())));
        assertEquals(0, new BigDecimal("12000.00").compareTo(new BigDecimal(balance.getAvailableBalance())));

        // received[0] is the JSON request body. sys_id and data.req_date are read from it as sent.
        JSONObject sent = JSON.parseObject(outcome.received.get(0));
        assertEquals("6666000100000000", sent.getString("sys_id"));
        assertEquals("20261201", sent.getJSONObject("data").getString("req_date"));
        // The check rebuilds the signed text by parsing data into a TreeMap, which sorts the keys,
        // and re-serializing it. It then verifies SHA256withRSA over its UTF-8 bytes against the
        // Base64-decoded sign field.
        Signature verifier = Signature.getInstance("SHA256WithRSA");
        verifier.initVerify(keys.getPublic());
        verifier.update(JSON.toJSONString(JSONObject.parseObject(sent.getString("data"), TreeMap.class)).getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(Base64.getDecoder().decode(sent.getString("sign"))));
    }

    @Test
    void detailsOfOneDay() throws Exception {
        Host.Outcome outcome = Host.run(run("huifu-detail.json"));

        List<DetailInfo> details = ((EBBankDetailResponse) outcome.result).getDetails();
        assertEquals(2, details.size());
        assertEquals("L20261201001", details.get(0).getBankDetailNo());
        assertEquals(0, new BigDecimal("5000").compareTo(details.get(0).getCreditAmount()));
        assertEquals(0, new BigDecimal("1000").compareTo(details.get(1).getDebitAmount()));
        // The first detail request must ask for page_num 1.
        assertEquals("1", JSON.parseObject(outcome.received.get(0)).getJSONObject("data").getString("page_num"));
    }

    @Test
    void bankErrorAnswerIsRaised() throws Exception {
        JSONObject run = run("huifu-balance.json");
        JSONObject data = new JSONObject();
        data.put("resp_code", "10000001");
        data.put("resp_desc", "商户号不存在");
        JSONObject answer = new JSONObject();
        answer.put("data", data);
        // The run's replies are replaced with one answer whose data holds resp_code and resp_desc.
        // The raised EBServiceException must carry resp_desc.
        run.put("replies", new JSONArray().fluentAdd(answer.toJSONString()));

        EBServiceException e = assertThrows(EBServiceException.class, () -> Host.run(run));
        assertTrue(e.getMessage().contains("商户号不存在"), e.getMessage());
    }

    @Test
    void refusedConnectionIsRaised() throws Exception {
        JSONObject run = run("huifu-balance.json");
        run.remove("replies");
        int closedPort;
        // Binding port 0 takes a free port, and closing the socket at once leaves the port
        // unbound, so the run's connection attempt is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Only the login row whose bank_config_id is ip is rewritten, pointing it at the closed
        // port. Every other row is left as loaded.
        for (Object row : run.getJSONObject("setup").getJSONArray("aqap_bank_login_config")) {
            JSONObject config = (JSONObject) row;
            if ("ip".equals(config.getString("bank_config_id"))) {
                config.put("bank_config_value", "http://127.0.0.1:" + closedPort);
            }
        }

        // The refusal must surface as an EBServiceException carrying the communication-failure
        // message.
        EBServiceException e = assertThrows(EBServiceException.class, () -> Host.run(run));
        assertTrue(e.getMessage().contains("银行服务通信异常"), e.getMessage());
    }
}
