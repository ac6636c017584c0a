/*
 * Runs ParseBalanceUtil and ParseDetailUtil over XML answers, using low-code templates stored for
 * the fixture bank version. setUp stores one template per interface, and both templates share
 * COMMON. useTemplate loads a template into the EBContext, so each test must call it before
 * parsing. COMMON checks the outer code, then the inner code, then walks the repeated item path
 * and skips items by account. needParam then maps each item's child elements onto fields.
 */
package kd.ebg.aqap.business.codeless.parser;

import static kd.ebg.aqap.common.StoreFixture.VERSION;
import static kd.ebg.aqap.common.StoreFixture.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import kd.bos.orm.EntityStore;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.StoreFixture;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.service.codeless.CodeLessService;
import kd.ebg.egf.common.model.bank.BankAcnt;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Balances and details read from a bank answer by the interface's stored low-code template. */
class CodelessParseTest {

    /**
     * The account being asked about. Items with any other AcNo must be skipped.
     */
    private static final String ACC = "6222000011112222";

    /** Outer code "0000" lets rows be read; inner code F... is a failure; rows of other accounts are skipped. */
    private static final String COMMON = "\"responseCode\": {\"code\": \"Head/RetCode\", \"msg\": \"Head/RetMsg\"},"
            + "\"results\": [{\"app\": \"QUERY\", \"code\": \"0000\", \"result\": \"MIDDLE\"},"
            + "              {\"code\": \"0001\", \"result\": \"SUCCESS\"}, {\"code\": \"*\", \"result\": \"ERROR\"}],"
            + "\"innerCode\": {\"code\": \"Body/Stt\"},"
            + "\"innerResults\": [{\"code\": \"F*\", \"result\": \"FAIL\"}, {\"code\": \"*\", \"result\": \"SUCCESS\"}],"
            + "\"repeater\": \"Body/List/Item\","
            + "\"skip\": [{\"key\": \"AcNo\", \"op\": \"<>\", \"source\": \"accNo\"}],";

    @BeforeEach
    void setUp() {
        StoreFixture.reset();
        // Both templates share the same version and app. They are told apart by interface code and
        // business code, which useTemplate passes back to the lookup.
        EntityStore.put("aqap_codeless", row("bank_version_id", VERSION, "interface_code", "queryBalance",
                "biz_code", "BAL01", "app", "QUERY", "config", "{" + COMMON
                        + "\"needParam\": {\"accNo\": \"AcNo\", \"currentBalance\": \"Bal\", \"availableBalance\": \"AvBal\","
                        + "               \"balanceDateTime\": \"Dt\", \"currency\": \"Cur\"}}"));
        // The detail template adds the nested path Opp/Name and an extra field taken from Memo by
        // the regex KD@(\w+). For the Memo "rent KD@F123", the captured group is F123.
        EntityStore.put("aqap_codeless", row("bank_version_id", VERSION, "interface_code", "queryDetail",
                "biz_code", "DTL01", "app", "QUERY", "config", "{" + COMMON
                        + "\"needParam\": {\"accNo\": \"AcNo\", \"debitAmount\": \"Dr\", \"creditAmount\": \"Cr\","
                        + "               \"transDate\": \"Dt\", \"bankDetailNo\": \"SeqNo\", \"oppAccName\": \"Opp/Name\"},"
                        + "\"extra\": [{\"field\": \"kdFlag\", \"key\": \"Memo\", \"regex\": \"KD@(\\\\w+)\"}]}"));
    }

    private static void useTemplate(String interfaceCode, String bizCode) {
        // Sets the looked-up template on the current context. The later parse calls in each test
        // rely on this.
        EBContext.getContext().setCodeLess(CodeLessService.getInstance()
                .getCodeLessByBankVersionIDAndInterfaceCodeAndApp(VERSION, interfaceCode, bizCode, "QUERY"));
    }

    private static BankHeader header() {
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo(ACC);
        acnt.setAccName("Payer Ltd");
        BankHeader header = new BankHeader();
        header.setAcnt(acnt);
        header.setBankVersionID(VERSION);
        return header;
    }

    /**
     * Puts the items under Root, with Head/RetCode, Head/RetMsg (the text "msg " followed by the
     * code) and Body/Stt, which are the paths COMMON names.
     */
    private static String answer(String retCode, String stt, String items) {
        return "<Root><Head><RetCode>" + retCode + "</RetCode><RetMsg>msg " + retCode + "</RetMsg></Head>"
                + "<Body><Stt>" + stt + "</Stt><List>" + items + "</List></Body></Root>";
    }

    private static BankBalanceRequest balanceRequest() {
        BankBalanceRequest request = new BankBalanceRequest();
        request.setHeader(header());
        request.setStartDate(LocalDate.of(2024, 5, 1));
        request.setEndDate(LocalDate.of(2024, 5, 1));
        return request;
    }

    @Test
    void balanceRowsOfTheAskedAccountAreRead() throws Exception {
        useTemplate("queryBalance", "BAL01");
        String rsp = answer("0000", "S0",
                "<Item><AcNo>" + ACC + "</AcNo><Bal>100.50</Bal><AvBal>90.00</AvBal><Dt>2024-05-01</Dt><Cur>01</Cur></Item>"
                        + "<Item><AcNo>6222000099998888</AcNo><Bal>7</Bal><AvBal>7</AvBal><Dt>2024-05-01</Dt><Cur>01</Cur></Item>");

        // The answer's date 2024-05-01 does not fit the yyyyMMdd pattern passed in, yet it must be
        // read as midnight on May 1.
        List<BalanceInfo> balances = ParseBalanceUtil.parseBalance(balanceRequest(), rsp, "yyyyMMdd", false);

        // Exactly one row is expected, because the skip rule drops the item for 6222000099998888.
        assertEquals(1, balances.size());
        BalanceInfo b = balances.get(0);
        assertEquals(ACC, b.getBankAcnt().getAccNo());
        assertEquals(new BigDecimal("100.50"), b.getCurrentBalance());
        assertEquals(new BigDecimal("90.00"), b.getAvailableBalance());
        assertEquals(LocalDateTime.of(2024, 5, 1, 0, 0), b.getBalanceDateTime());
        assertEquals("01", b.getBankCurrency());
    }

    @Test
    void answersOtherThanRowsToReadAreRaised() {
        useTemplate("queryBalance", "BAL01");
        // Code 9999 matches only the "*" rule, giving ERROR. The message must contain both the
        // code and the RetMsg text.
        EBServiceException error = assertThrows(EBServiceException.class,
                () -> ParseBalanceUtil.parseBalance(balanceRequest(), answer("9999", "S0", ""), "yyyyMMdd", false));
        assertTrue(error.getMessage().contains("9999") && error.getMessage().contains("msg 9999"), error.getMessage());
        // Code 0001 maps to SUCCESS, yet it is still raised for a row query. The message must name
        // that result.
        EBServiceException other = assertThrows(EBServiceException.class,
                () -> ParseBalanceUtil.parseBalance(balanceRequest(), answer("0001", "S0", ""), "yyyyMMdd", false));
        assertTrue(other.getMessage().contains("SUCCESS"), other.getMessage());
        // The outer code 0000 passes, but the inner Stt F12 matches F* ahead of *, so FAIL is
        // raised. This shows the inner rules are tried in order.
        EBServiceException inner = assertThrows(EBServiceException.class,
                () -> ParseBalanceUtil.parseBalance(balanceRequest(), answer("0000", "F12", ""), "yyyyMMdd", false));
        assertTrue(inner.getMessage().contains("FAIL"), inner.getMessage());
    }

    @Test
    void detailRowsOfTheAskedAccountAreReadWithTheRequestAccount() throws Exception {
        useTemplate("queryDetail", "DTL01");
        BankDetailRequest request = new BankDetailRequest();
        request.setHeader(header());
        request.setStartDate(LocalDate.of(2024, 5, 1));
        request.setEndDate(LocalDate.of(2024, 5, 1));
        String rsp = answer("0000", "S0",
                "<Item><AcNo>" + ACC + "</AcNo><Dr>12.30</Dr><Cr></Cr><Dt>20240501</Dt><SeqNo>N1</SeqNo>"
                        + "<Opp><Name>Payee</Name></Opp><Memo>rent KD@F123</Memo></Item>"
                        + "<Item><AcNo>6222000099998888</AcNo><Dr>1</Dr><Cr>0</Cr><Dt>20240501</Dt><SeqNo>N2</SeqNo></Item>");

        // The answer carries no account name. Payer Ltd is expected to come from the account in
        // the request header.
        List<DetailInfo> details = ParseDetailUtil.parseDetail(request, rsp, "yyyyMMdd", true);

        assertEquals(1, details.size());
        DetailInfo d = details.get(0);
        assertEquals(ACC, d.getAccNo());
        assertEquals("Payer Ltd", d.getAccName());
        assertEquals(new BigDecimal("12.30"), d.getDebitAmount());
        // An empty Cr element must read as zero. compareTo ignores the scale of that zero.
        assertEquals(0, BigDecimal.ZERO.compareTo(d.getCreditAmount()));
        assertEquals(LocalDate.of(2024, 5, 1), d.getTransDate());
        assertEquals("N1", d.getBankDetailNo());
        assertEquals("Payee", d.getOppAccName());
        // The extra field holds only the regex group from Memo, not the whole memo.
        assertEquals("F123", d.getKdFlag());
        // The raw item is also kept as JSON, with SeqNo among its keys.
        assertTrue(d.getJsonMap().contains("\"SeqNo\":\"N1\""), d.getJsonMap());
    }
}
