/*
 * Runs each OCBC_DC service end to end through RunFile: ocbc sets the login and queues the XML
 * answers built by rep, one operation is run, and the test checks both the parsed result and the
 * request text the host received. Balance, today and history details, payment submission and
 * status query are covered, with amounts travelling in hundredths.
 */
package kd.ebg.aqap.banks.ocbc.dc;

import static kd.ebg.aqap.banks.RunFile.ACC;
import static kd.ebg.aqap.banks.RunFile.payments;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

import kd.ebg.aqap.banks.RunFile;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.entity.biz.balance.Balance;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.example.Host;

/** OCBC_DC through the Host's entries, the stand-in answering in the bank's opRep/opResult XML (amounts in hundredths). */
class OcbcTest {

    static RunFile ocbc(String... replies) {
        // YHID U5 and KHBH K5 are what the tests later find in the sent header, e.g.
        // <YHID>U5</YHID>.
        return new RunFile("OCBC_DC").login("YHID", "U5").login("KHBH", "K5").charset("UTF-8").login("charset", "UTF-8").replies(replies);
    }

    static String rep(String retCode, String opResult) {
        // errorMsg is m plus the code, e.g. rep("E7", ...) answers with errorMsg mE7.
        return "<OCBCEBankData><opRep><retCode>" + retCode + "</retCode><errorMsg>m" + retCode + "</errorMsg><opResult>" + opResult
                + "</opResult></opRep></OCBCEBankData>";
    }

    @ParameterizedTest
    @ValueSource(strings = {ACC, "6299"})
    void todayBalanceInHundredthsAndAMismatchedAccountMarked(String account) throws Exception {
        // ZHYE 123456 is expected back as 1234.56; with account 6299 the answer names a different
        // account than ACC, and an error is then expected on the balance.
        Host.Outcome outcome = ocbc(rep("000000", "<ZHHA>" + account + "</ZHHA><BIZH>CNY</BIZH><ZHYE>123456</ZHYE><KYYE>100000</KYYE>"))
                .balance(false, "20261201").go();

        Balance balance = ((BatchBalanceResponse) outcome.result).getBody().getBalances().get(0);
        assertEquals(0, new BigDecimal("1234.56").compareTo(new BigDecimal(balance.getCurrentBalance())));
        assertEquals(ACC.equals(account), balance.getError() == null, balance.getError());
        assertTrue(outcome.received.get(0).contains("<opName>srv002_balanceQuery</opName>") && outcome.received.get(0).contains("<YHID>U5</YHID>"));
    }

    @ParameterizedTest
    @CsvSource({"false,srv005_dealListQuery,<ZHHA>", "true,srv004_historyDealListQuery,<QSRQ>20261201</QSRQ><ZZRQ>20261202</ZZRQ>"})
    void detailsOfTodayAndHistory(boolean history, String service, String sent) throws Exception {
        // The # is replaced by D and C to give a debit row and a credit row, with vouchers VD and
        // VC; JYJE 1050 is expected as 10.50.
        String row = "<row><JYRQ>20261201</JYRQ><JYSJ>101500</JYSJ><JYPZ>V#</JYPZ><JDBZ>#</JDBZ><JYJE>1050</JYJE><ZHYE>99900</ZHYE><DFHM>李四</DFHM></row>";
        Host.Outcome outcome = ocbc(rep("000000", "<list>" + row.replace("#", "D") + row.replace("#", "C") + "</list>"))
                .detail(history, "2026-12-01", "2026-12-02").go();

        List<DetailInfo> details = ((EBBankDetailResponse) outcome.result).getDetails();
        assertEquals(0, new BigDecimal("10.50").compareTo(details.get(0).getDebitAmount()));
        assertEquals(0, new BigDecimal("10.50").compareTo(details.get(1).getCreditAmount()));
        assertEquals("VC", details.get(1).getBankDetailNo());
        // The today request is only checked for ZHHA, the history one for QSRQ 20261201 and ZZRQ
        // 20261202 from the ISO dates given.
        assertTrue(outcome.received.get(0).contains("<opName>" + service + "</opName>") && outcome.received.get(0).contains(sent));
    }

    @Test
    void paymentSentWithItsSerialAndAmountInHundredths() throws Exception {
        // A 12.50 payment to another bank must go out as JYJE 1250 and THBZ 0.
        String sent = ocbc(rep("000000", "")).pay("pay", "{sameBank:false,amount:12.50}").go().received.get(0);

        String khls = payments().get(0).getString("bank_detail_seq_id");
        // The KHLS sent is the payment's stored bank_detail_seq_id, 16 characters long.
        assertEquals(16, khls.length());
        assertTrue(sent.contains("<KHLS>" + khls + "</KHLS>") && sent.contains("<JYJE>1250</JYJE>") && sent.contains("<THBZ>0</THBZ>"), sent);
        assertEquals(2, payments().get(0).getInt("status_id"));
    }

    @ParameterizedTest
    @CsvSource({"000000,90,4", "000000,91,5", "000000,80,3", "E7,90,3"})
    void paymentStatusByItsSerial(String code, String status, int state) throws Exception {
        String sent = ocbc(rep(code, "<JYZT>" + status + "</JYZT><SBYY>账户冻结</SBYY>"))
                .submitted("{impl_class_name:'kd.ebg.aqap.banks.ocbc.dc.services.payment.company.PaymentImpl'}").go().received.get(0);

        assertTrue(sent.contains("<opName>srv007_transferResultQuery</opName>") && sent.contains("<KHLS>D1</KHLS>"));
        assertEquals(state, payments().get(0).getInt("status_id"));
    }
}
