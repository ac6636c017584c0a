/*
 * Tests FJNXS_DC's balance and detail queries through the Host. Each reply is a GBK <Message> with
 * a Head return code and a List of Map rows, and the tests check the parsed balances and details
 * and the fields of the request sent. run() sets the login's cif, which must come back as CifSeq.
 */
package kd.ebg.aqap.banks.fjnxs.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import kd.ebg.aqap.banks.RunFile;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.example.Host;
import kd.ebg.egf.common.exception.EBServiceException;

/** FJNXS_DC through the Host: the stand-in answers in the bank's <Message> XML. */
class FjnxsDcTest {

    /**
     * "000000" is the code the tests treat as handled. Any other code is expected to fail the
     * query.
     */
    static String answer(String code, String maps) {
        return "<?xml version=\"1.0\" encoding=\"GBK\"?><Message><Head><ReturnCode>" + code + "</ReturnCode><ReturnMsg>说明</ReturnMsg></Head>"
                + "<Body><List>" + maps + "</List></Body></Message>";
    }

    /**
     * Each row names its currency as 人民币, which must come out as CNY. TransDate and TransTime are
     * joined into one time, and Postscript may carry the payment reference.
     */
    static String row(String jnl, String flag, String postscript) {
        return "<Map><Currency>人民币</Currency><TransDate>2026-12-01</TransDate><TransTime>10:20:30</TransTime><JnlNo>" + jnl
                + "</JnlNo><Amount>8.00</Amount><DCFlag>" + flag + "</DCFlag><Balance>100.00</Balance><Remark>转账</Remark><Postscript>"
                + postscript + "</Postscript><PartnerAcct>622</PartnerAcct></Map>";
    }

    static RunFile run() {
        return new RunFile("FJNXS_DC").login("cif", "3500001");
    }

    /** A group-signed account is asked through the group account (AcNo) for itself (QryAcNo). */
    @Test
    void balanceThroughTheGroupAccount() throws Exception {
        // fjnx_dc_group_account G900 on the account makes the request go through G900 as AcNo,
        // with the account itself as QryAcNo.
        Host.Outcome outcome = run().property("fjnx_dc_group_account", "G900", RunFile.ACC)
                .balance(false, LocalDate.now().toString().replace("-", "")).replies(answer("000000", "<Map><AcNo>" + RunFile.ACC
                        + "</AcNo><Currency>CNY</Currency><Balance>500.00</Balance><AvailBal>450.00</AvailBal></Map>")).go();

        assertEquals("450.00", ((BatchBalanceResponse) outcome.result).getBody().getBalances().get(0).getAvailableBalance());
        String sent = outcome.received.get(0);
        assertTrue(sent.contains("<TransCode>B2EGroupActBalQry</TransCode>") && sent.contains("<CifSeq>3500001</CifSeq>")
                && sent.contains("<AcNo>G900</AcNo>") && sent.contains("<QryAcNo>" + RunFile.ACC + "</QryAcNo>"), sent);
    }

    @Test
    void detailsWithTheirPaymentReference() throws Exception {
        // The first row's flag 贷 makes it a credit. The second row's postscript P77_KD_工资 gives
        // P77 as the reference before _KD_.
        Host.Outcome outcome = run().detail(true, "2026-12-01", "2026-12-01").replies(answer("000000",
                row("J1", "贷", "货款") + row("J2", "D", "P77_KD_工资"))).go();

        List<DetailInfo> details = ((EBBankDetailResponse) outcome.result).getDetails();
        assertEquals("8.00", details.get(0).getCreditAmount().toPlainString());
        assertEquals("CNY", details.get(0).getCurrency());
        // TransDate and TransTime of the first row must be combined into one LocalDateTime, to the
        // second.
        assertEquals("2026-12-01T10:20:30", details.get(0).getTransTime().toString());
        assertEquals("P77", details.get(1).getKdFlag());
        // The ISO dates given to detail() must be sent as yyyyMMdd in BeginDate.
        assertTrue(outcome.received.get(0).contains("<BeginDate>20261201</BeginDate>"));
    }

    @ParameterizedTest
    @CsvSource({"000000,X", "E10001,D"})
    void unreadableAnswerFailsTheDetails(String code, String flag) {
        RunFile run = run().detail(true, "2026-12-01", "2026-12-01").replies(answer(code, row("J1", flag, "")));

        assertThrows(EBServiceException.class, run::go);
    }
}
