/*
 * Drives SZNS_DC's balance, detail and transfer services through Host with canned XML answers,
 * then checks the requests the bank received along with the results or stored payment rows. Each
 * test chains run() with a service call, its replies in order, and go(). The payment tests rely on
 * call order: a pay stores the payment row that the following queryPay then updates.
 */
package kd.ebg.aqap.banks.szns.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.banks.RunFile;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.example.Host;
import kd.ebg.egf.common.exception.EBPreCheckException;

/** SZNS_DC through the Host, the stand-in answering in the bank's GBK Message/Head/Body XML. */
class SznsTest {

    /**
     * Every test starts from this run; the balance test checks that both login values follow the
     * TransCode in the request.
     */
    static RunFile run() {
        return new RunFile("SZNS_DC").login("CorpNo", "C9").login("OpNo", "P9");
    }

    /**
     * The code fills IBSReturnCode and "m" plus the code fills IBSReturnMsg, so ans("E0001", "")
     * carries the message mE0001.
     */
    static String ans(String code, String body) {
        return "<Message><Head><IBSReturnCode>" + code + "</IBSReturnCode><IBSReturnMsg>m" + code + "</IBSReturnMsg></Head><Body>" + body + "</Body></Message>";
    }

    /**
     * The entry is dated today in yyyyMMdd form at the fixed time 101010, so it falls inside a
     * detail query for today.
     */
    static String row(String jnl, String dc, String amount) {
        return "<Map><TransDate>" + LocalDate.now().toString().replace("-", "") + "</TransDate><TransTime>101010</TransTime><JnlNo>" + jnl
                + "</JnlNo><Amount>" + amount + "</Amount><DCFlag>" + dc + "</DCFlag><PartnerAcName>张三</PartnerAcName></Map>";
    }

    @Test
    void balanceAndAccountMismatch() throws Exception {
        Host.Outcome ok = run().balance(false, LocalDate.now().toString().replace("-", "")).replies(ans("000000",
                "<List><Map><AcNo>" + RunFile.ACC + "</AcNo><Currency>CNY</Currency><Balance>100.50</Balance><AvailBal>90.00</AvailBal></Map></List>")).go();
        assertEquals("100.50", ((BatchBalanceResponse) ok.result).getBody().getBalances().get(0).getCurrentBalance());
        assertTrue(ok.received.get(0).contains("<TransCode>B2EActBalQry</TransCode><CorpNo>C9</CorpNo><OpNo>P9</OpNo>"));

        // Account 999 does not match the run's account, so this balance call is expected to fail.
        assertThrows(Exception.class, () -> run().balance(false, LocalDate.now().toString().replace("-", "")).replies(ans("000000",
                "<List><Map><AcNo>999</AcNo><Balance>1.00</Balance></Map></List>")).go());
    }

    @Test
    void detailsOverTwoPages() throws Exception {
        // rowcnt says 3 rows in all while the first page holds two, so a second request is sent;
        // its one row brings the total to three.
        Host.Outcome outcome = run().detail(false, LocalDate.now().toString(), LocalDate.now().toString()).replies(
                ans("000000", "<rowcnt>3</rowcnt><List>" + row("J1", "D", "10.00") + row("J2", "C", "20.00") + "</List>"),
                ans("000000", "<rowcnt>3</rowcnt><List>" + row("J3", "C", "30.00") + "</List>")).go();
        List<DetailInfo> details = ((EBBankDetailResponse) outcome.result).getDetails();
        assertEquals(3, details.size());
        assertEquals("J3", details.get(2).getBankDetailNo());
        // compareTo is used because BigDecimal.equals also compares scale, and 10.00 would not
        // equal 10.
        assertEquals(0, details.get(0).getDebitAmount().compareTo(new java.math.BigDecimal("10")));
        assertTrue(outcome.received.get(1).contains("<currentIndex>2</currentIndex>"), outcome.received.get(1));
    }

    @Test
    void sameAndOtherBankTransfersThenTheirResults() throws Exception {
        Host.Outcome same = run().pay("pay", "{}").replies(ans("000000", "")).go();
        assertTrue(same.received.get(0).contains("<TransCode>B2EBankInnerTransfer</TransCode>"));
        assertEquals(2, RunFile.payments().get(0).getInt("status_id"));
        // Status 0 in the reply moves the row to status_id 4; the query names the payment by its
        // bank batch id in HistoryERPJnlNo.
        Host.Outcome queried = run().replies(ans("000000", "<List><Map><Status>0</Status></Map></List>")).queryPay().go();
        assertTrue(queried.received.get(0).contains("<HistoryERPJnlNo>" + RunFile.payments().get(0).getString("bank_batch_seq_id")));
        assertEquals(4, RunFile.payments().get(0).getInt("status_id"));

        // With sameBank false the allocation goes out as B2ECrossBankTransfer; the UnionDeptId
        // check only looks at the start of the value.
        Host.Outcome other = run().pay("pay_for_capital_allocation", "{sameBank:false}").replies(ans("000000", "")).go();
        assertTrue(other.received.get(0).contains("<TransCode>B2ECrossBankTransfer</TransCode>") && other.received.get(0).contains("<UnionDeptId>313290000017"));
        // Status 2 with an ErrorMsg gives status_id 5, and the bank's message ends up at the end
        // of bank_msg.
        run().replies(ans("000000", "<List><Map><Status>2</Status><ErrorMsg>户名不符</ErrorMsg></Map></List>")).queryPay().go();
        assertEquals(5, RunFile.payments().get(0).getInt("status_id"));
        assertTrue(RunFile.payments().get(0).getString("bank_msg").endsWith("户名不符"));
    }

    @Test
    void bankErrorLeavesUnknownAndSameBankAllocationIsRefused() throws Exception {
        // A return code other than 000000 on submission leaves the row at status_id 3 without go()
        // throwing.
        run().pay("pay", "{}").replies(ans("E0001", "")).go();
        assertEquals(3, RunFile.payments().get(0).getInt("status_id"));

        // an allocation always rolls back as a batch: the routing's refusal rejects the request
        assertThrows(EBPreCheckException.class, () -> run().pay("pay_for_capital_allocation", "{}").replies().go());
    }
}
