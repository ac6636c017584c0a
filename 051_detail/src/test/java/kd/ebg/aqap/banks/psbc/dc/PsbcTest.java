/*
 * Tests PSBC_DC's paged details query 3108 by running the Host over TCP with queued answers.
 * answer() frames each GBK XML reply with a ten-digit byte length, and record() builds one
 * RecordSet. One test checks paging up to Total_Num together with the parsed amounts and remarks.
 * It also checks the second request's fields and frame. The other test checks that a refused page,
 * or a run with paging switched off, ends in an exception.
 */
package kd.ebg.aqap.banks.psbc.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import kd.ebg.aqap.banks.RunFile;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.example.Host;

/** PSBC_DC's paged details (3108) through the Host, the stand-in answering in the bank's length-framed GBK XML over TCP. */
class PsbcTest {

    /**
     * Replies are given in the order they should answer, and a details query is set over a two-day
     * range.
     */
    static RunFile psbc(String... replies) {
        return new RunFile("PSBC_DC").login("exchangeProtocol", "TCP").login("Cust_No", "P9").replies(replies)
                .detail(true, "2026-12-01", "2026-12-02");
    }

    /**
     * The frame is the GBK byte length zero-padded to ten digits, followed by the XML, matching
     * Packer.createCommonMsg and PsbcSocketUtil.readTcpByte. Resp_Msg is always 查询失败, which the
     * failure message quotes.
     */
    static String answer(String code, String param) {
        String xml = "<?xml version=\"1.0\" encoding=\"GBK\"?><Root><Head><Resp_Code>" + code + "</Resp_Code><Resp_Msg>查询失败</Resp_Msg></Head>"
                + "<Param>" + param + "</Param></Root>";
        return String.format("%010d", xml.getBytes(Charset.forName("GBK")).length) + xml;
    }

    /**
     * One RecordSet with fixed payee, balance and time fields; flag, amount and remark vary per
     * call.
     */
    static String record(String flag, String amount, String remark) {
        return "<RecordSet><Name>李四</Name><Account>6221</Account><Amount>" + amount + "</Amount><Balance>500000</Balance><Flag>" + flag
                + "</Flag><Trans_Date>20261201</Trans_Date><Trans_Time>093000</Trans_Time><Remark>" + remark + "</Remark></RecordSet>";
    }

    @Test
    void detailsPagedUntilTheTotalIsReached() throws Exception {
        // With Total_Num 501, page 1 gives 1*500 < 501, so page 2 is asked for; after it, 2*500 >=
        // 501 ends the query, so two answers are used.
        Host.Outcome outcome = psbc(answer("00", "<Total_Num>501</Total_Num>" + record("1", "12345", "D77_KD_货款")),
                answer("00", "<Total_Num>501</Total_Num>" + record("0", "500", "房租"))).go();

        List<DetailInfo> details = ((EBBankDetailResponse) outcome.result).getDetails();
        assertEquals(2, details.size());
        // Amount 12345 with Flag "1" is expected as a credit of 123.45, and Amount 500 with Flag
        // "0" as a debit of 5.00.
        assertEquals(0, new BigDecimal("123.45").compareTo(details.get(0).getCreditAmount()));
        // The remark "D77_KD_货款" is expected to yield the KD flag D77.
        assertEquals("D77", details.get(0).getKdFlag());
        assertEquals(0, new BigDecimal("5.00").compareTo(details.get(1).getDebitAmount()));
        assertEquals("房租", details.get(1).getExplanation());
        // received.get(1) is the second request the Host sent, which asks for page 2.
        String second = outcome.received.get(1);
        // Whitespace between tags is dropped before the regex, so the check holds whether or not
        // the request XML is indented.
        assertTrue(second.replaceAll(">\\s+<", "><").matches("(?s)\\d{10}<\\?xml.*<Trans_Code>3108</Trans_Code><Cust_No>P9</Cust_No>.*<PageNo>2</PageNo><PageNum>500</PageNum>.*"), second);
        // The ten-digit head must equal the GBK byte count of everything after it.
        assertEquals(second.getBytes(Charset.forName("GBK")).length - 10, Integer.parseInt(second.substring(0, 10)));
    }

    /**
     * With paging on, Resp_Code 01 fails the query with "交易状态[01 查询失败]"; with paging off, even a
     * "00" answer fails with "no IHisDetail".
     */
    @ParameterizedTest
    @CsvSource({"true,01,交易状态[01 查询失败]", "false,00,no IHisDetail"})
    void aRefusedPageFailsTheQueryAndDetailsWithoutPagingHaveNoService(boolean withPage, String code, String message) {
        RunFile run = psbc(answer(code, "")).property("PSBC_DC_DETAIL_WITH_PAGE", String.valueOf(withPage));

        assertTrue(assertThrows(Exception.class, run::go).getMessage().contains(message));
    }
}
