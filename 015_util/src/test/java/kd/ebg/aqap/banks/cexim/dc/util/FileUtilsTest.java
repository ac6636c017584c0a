/*
 * Tests FileUtils end to end against a local BankFrontServer. The shared helper bank() stores a
 * login, sets the request context and builds the file of two payments; each test then checks that
 * file and uploads it. proxyAnswer wraps the server's one reply in the front-proxy envelope, and
 * the request the server received is inspected afterwards. bank() sets the context and leave()
 * destroys it after each test, so bank() must run before any FileUtils call.
 */
package kd.ebg.aqap.banks.cexim.dc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import bank.front.BankFrontServer;
import kd.bos.orm.EntityStore;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;

/** The Export-Import Bank's payment file: built with its MD5, then handed to the front proxy (the stand-in). */
class FileUtilsTest {

    /**
     * Set by bank() and read by the tests; being static, it is rebuilt at the start of each test.
     */
    static FileInfoNode node;

    /**
     * Wraps a bank message as the front proxy returns it: returnCode 0000, and the message
     * Base64-encoded from its GBK bytes in body/bankMsg.
     */
    static String proxyAnswer(String bankMsg) {
        return "<frontProxyResponse><header><returnCode>0000</returnCode><returnMsg/></header><body><bankMsg>"
                + Base64.encodeBase64String(bankMsg.getBytes(Charset.forName("GBK"))) + "</bankMsg></body></frontProxyResponse>";
    }

    /** A login on the stand-in, the context on it, and the file of two payments. */
    static BankFrontServer bank(String reply) throws Exception {
        // The server is given its single reply up front. Its port feeds the exchangePort login
        // setting stored below.
        BankFrontServer bank = new BankFrontServer(Charset.forName("GBK"), Arrays.asList(reply));
        // Clears the previous test's rows, so login L1 and its two settings are the only login
        // data.
        EntityStore.clear();
        EntityStore.put("aqap_bank_login", JSON.parseObject("{number:'L1',bank_version_id:'CEXIM_DC',custom_id:'C1',enable:'1'}"));
        EntityStore.put("aqap_bank_login_config", JSON.parseObject("{bank_login_id:'L1',bank_config_id:'ip',bank_config_value:'127.0.0.1'}"));
        EntityStore.put("aqap_bank_login_config", JSON.parseObject("{bank_login_id:'L1',bank_config_id:'exchangePort',bank_config_value:'"
                + bank.getPort() + "'}"));
        // The context names the customer, bank version and login of the stored row L1.
        EBContext.setContext(EBContext.builder().customID("C1").bankVersionID("CEXIM_DC").bankLoginID("L1").build());
        PaymentInfo[] payments = {new PaymentInfo(), new PaymentInfo()};
        // Two payments of batch BB1: details BD0 and BD1, accounts 6000 and 6001. Only the first
        // is same-bank, which the file writes as 01; the second is written as 02.
        for (int i = 0; i < 2; i++) {
            payments[i].setBankBatchSeqID("BB1");
            payments[i].setBankDetailSeqID("BD" + i);
            payments[i].setIncomeAccNo("600" + i);
            payments[i].setIncomeAccName("收款人" + i);
            payments[i].setAmount(new BigDecimal("10.50"));
            payments[i].setSameBank(i == 0);
            payments[i].setExplanation("货款");
        }
        // The file is built while bank() runs, before the test body.
        node = new FileUtils().getFileInfoNodes(Arrays.asList(payments));
        return bank;
    }

    @AfterEach
    void leave() {
        EBContext.destroy();
    }

    @Test
    void fileBuiltAndUploadedThroughTheFrontProxy() throws Exception {
        try (BankFrontServer bank = bank(proxyAnswer("SUCCESS|0000|ok|F20261201001"))) {
            String[] lines = node.getFileContent().split("\n");
            // The file is named after the batch id, so BB1 gives BB1.txt.
            assertEquals("BB1.txt", node.getFileName());
            // The MD5 is taken over the content's GBK bytes, in lower-case hex.
            assertEquals(DigestUtils.md5Hex(node.getFileContent().getBytes("GBK")), node.getMd5());
            // Counts separators, not fields. Limit -1 keeps trailing empty fields, so 54
            // separators mean 55 fields even when the last ones are blank.
            assertEquals(54, lines[1].split("\\|@\\|", -1).length - 1);
            assertTrue(lines[0].startsWith("BD0|@|6000|@|收款人0|@|") && lines[0].contains("|@|01|@|10.50|@|") && lines[1].contains("|@|02|@|"));

            // The reply SUCCESS|0000|ok|F20261201001 makes the upload return its last field,
            // F20261201001.
            assertEquals("F20261201001", new FileUtils().uploadFile("S1", node));
            assertTrue(bank.getReceived().get(0).contains("<type>upload</type>") && bank.getReceived().get(0).contains("<fileName>BB1.txt</fileName>"));
        }
    }

    @Test
    void refusedFileIsAnError() throws Exception {
        try (BankFrontServer bank = bank(proxyAnswer("FAIL|E017|文件格式错误|"))) {
            // A FAIL reply with code E017 raises EBServiceException. The code is accepted either
            // in the message or in the cause.
            EBServiceException e = assertThrows(EBServiceException.class, () -> new FileUtils().uploadFile("S1", node));
            assertTrue(String.valueOf(e.getMessage()).contains("E017") || String.valueOf(e.getCause()).contains("E017"), e.toString());
        }
    }
}
