/*
 * Tests the proxy download path. Each test starts a local BankFrontServer that replies in GBK,
 * stores its port as the login's frontProxy_Port next to an ip and a UTF-8 charset, and calls
 * doBiz on a minimal downloader. The server records each request it receives. That lets the tests
 * check both the XML that was sent and what doBiz makes of the scripted reply, and then check that
 * the context charset is UTF-8 again.
 */
package kd.ebg.aqap.business.proxy;

import static kd.ebg.aqap.common.StoreFixture.LOGIN;
import static kd.ebg.aqap.common.StoreFixture.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.Charset;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import bank.front.BankFrontServer;
import kd.bos.orm.EntityStore;
import kd.ebg.aqap.common.StoreFixture;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A file fetched through the login's front proxy, which answers in the downloader's own charset. */
class ProxyDownloadTest {

    /**
     * The proxy's encoding matches getCharSetName, so the server and the downloader agree on bytes
     * that differ from the login's UTF-8.
     */
    private static final Charset GBK = Charset.forName("GBK");

    /** As the bank plug-ins declare it (e.g. lzb's result download). */
    private static class Download extends AbstractProxyDownloadImpl {
        /**
         * Supplies the bizType that the request head carries; the first test expects it back as
         * head/bizType.
         */
        @Override
        public String getDownloadFile() {
            return "downloadFile";
        }

        /**
         * Names the charset the downloader uses for this exchange; the recorded request is parsed
         * back with the same charset.
         */
        @Override
        public String getCharSetName() {
            return "GBK";
        }
    }

    @BeforeEach
    void setUp() {
        // Clears stored rows so that config left by an earlier test cannot reach this one.
        StoreFixture.reset();
        // ip and charset are login config rows keyed by bank_config_id; proxy adds the port row
        // once the server has a port.
        EntityStore.put("aqap_bank_login_config", row("bank_login_id", LOGIN, "bank_config_id", "ip", "bank_config_value", "127.0.0.1"));
        // UTF-8 differs from the downloader's GBK, which lets the tests tell whether the login
        // charset is put back after each call.
        EntityStore.put("aqap_bank_login_config", row("bank_login_id", LOGIN, "bank_config_id", "charset", "bank_config_value", "UTF-8"));
    }

    /**
     * Starts a server scripted with the given replies and records its port as the login's
     * frontProxy_Port; callers close the server with try-with-resources.
     */
    private static BankFrontServer proxy(String... replies) throws Exception {
        // The second test relies on the replies going out in list order, one per request.
        BankFrontServer server = new BankFrontServer(GBK, Arrays.asList(replies));
        EntityStore.put("aqap_bank_login_config", row("bank_login_id", LOGIN, "bank_config_id", "frontProxy_Port",
                "bank_config_value", String.valueOf(server.getPort())));
        return server;
    }

    /**
     * Builds a proxy reply in which head/rspcode is the proxy's verdict and
     * body/rspPara/status/code is the bank's, so a refusal can be placed at either level; content
     * fills fileContent.
     */
    private static String answer(String rspcode, String rspMsg, String statusCode, String statusMsg, String content) {
        return "<?xml version=\"1.0\" encoding=\"GBK\"?><simulator><head><rspcode>" + rspcode + "</rspcode><rspMsg>" + rspMsg
                + "</rspMsg></head><body><rspPara><status><code>" + statusCode + "</code><msg>" + statusMsg
                + "</msg></status><fileContent>" + content + "</fileContent></rspPara></body></simulator>";
    }

    @Test
    void requestNamesTheFileAndTheFileContentIsReturned() throws Exception {
        // A BIZ_SUCCESS head together with a SUCCESS status is the path that yields the file text.
        try (BankFrontServer server = proxy(answer("BIZ_SUCCESS", "", "SUCCESS", "", "回单 20240501"))) {
            // The Chinese content comes back intact only if the reply bytes are decoded as GBK.
            assertEquals("回单 20240501", new Download().doBiz("receipt_20240501.txt"));

            List<String> received = server.getReceived();
            // Parses the first recorded request with the downloader's charset.
            Element root = JDomUtils.string2Root(received.get(0), "GBK");
            assertEquals("simulator", root.getName());
            Element head = root.getChild("head");
            assertEquals("downloadFile", head.getChildText("bizType"));
            // reqDate is today's date as yyyyMMdd, e.g. 20240501; reqTime is checked only for its
            // shape, such as 14-03-09.
            assertEquals(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE), head.getChildText("reqDate"));
            assertTrue(head.getChildText("reqTime").matches("\\d{2}-\\d{2}-\\d{2}"), head.getChildText("reqTime"));
            assertTrue(!head.getChildText("sequence").isEmpty());
            // The argument passed to doBiz travels as body/reqPara/fileName.
            assertEquals("receipt_20240501.txt", root.getChild("body").getChild("reqPara").getChildText("fileName"));
        }
        // the login's charset is back for the rest of the run
        assertEquals("UTF-8", EBContext.getContext().getCharsetName());
    }

    @Test
    void refusalByTheProxyOrTheBankIsRaisedWithItsCodeAndMessage() throws Exception {
        // There are two scripted replies: the proxy refuses the first through rspcode, and the
        // second passes the proxy but is refused by the bank through its status code.
        try (BankFrontServer server = proxy(answer("SYS_BUSY", "前置机繁忙", "", "", ""),
                answer("BIZ_SUCCESS", "", "FILE_NOT_FOUND", "文件不存在", ""))) {
            // The raised message joins the code and the message with a space, e.g. SYS_BUSY 前置机繁忙.
            EBServiceException proxyError = assertThrows(EBServiceException.class, () -> new Download().doBiz("a.txt"));
            assertTrue(proxyError.getMessage().contains("SYS_BUSY 前置机繁忙"), proxyError.getMessage());

            // The second call takes the next reply, which shows that a BIZ_SUCCESS head alone is
            // not success, because the status code is checked as well.
            EBServiceException bankError = assertThrows(EBServiceException.class, () -> new Download().doBiz("a.txt"));
            assertTrue(bankError.getMessage().contains("FILE_NOT_FOUND 文件不存在"), bankError.getMessage());
        }
        // This holds even though both calls ended in an exception.
        assertEquals("UTF-8", EBContext.getContext().getCharsetName());
    }
}
