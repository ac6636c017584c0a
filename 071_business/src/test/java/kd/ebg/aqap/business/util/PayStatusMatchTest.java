/*
 * Tests CommonPayStatusMatchUtil, which gives each payment of a batch the state of a bank row. It
 * does this by comparing a key built from the payment under a match rule with the bank row's key.
 * The payments come from StoreFixture with one amount, one explanation and the SUBMITED state.
 * Bank rows either get their key set directly or are built from account, name and amount text. The
 * util changes the passed PaymentInfo objects in place, and those objects are what the assertions
 * read.
 */
package kd.ebg.aqap.business.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import kd.ebg.aqap.business.util.pojo.BankResPaymentInfo;
import kd.ebg.aqap.business.util.pojo.MatchPayStatusModel;
import kd.ebg.aqap.business.util.pojo.MatchRule;
import kd.ebg.aqap.common.StoreFixture;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** How a batch query's bank rows, which carry no payment id, find their payments. */
class PayStatusMatchTest {

    @BeforeEach
    void setUp() {
        // Starts each test from a reset fixture, so rows and payments do not carry over between
        // tests.
        StoreFixture.reset();
    }

    /**
     * Every payment shares batch B1, amount 100.00, explanation rent and state SUBMITED, so two
     * payments with one account differ only by detailSeqID.
     */
    private static PaymentInfo payment(String detailSeqID, String incomeAccNo) {
        PaymentInfo p = StoreFixture.payment("B1", detailSeqID, "100.00");
        p.setIncomeAccNo(incomeAccNo);
        p.setExplanation("rent");
        p.setStatus(PaymentState.SUBMITED.getId());
        return p;
    }

    /**
     * The key is set directly, so the test decides which payments the row can reach; the message
     * repeats the status, e.g. "msg S".
     */
    private static BankResPaymentInfo bankRow(String key, PaymentState state, String bankStatus) {
        BankResPaymentInfo row = new BankResPaymentInfo();
        row.setBankMatchKey(key);
        row.setPaymentState(state);
        row.setBankStatus(bankStatus);
        row.setBankMsg("msg " + bankStatus);
        return row;
    }

    /**
     * Runs the util over the rows under one rule; the returned list goes unread because the
     * payments themselves are updated.
     */
    private static List<PaymentInfo> handle(String rule, List<PaymentInfo> payments, BankResPaymentInfo... rows) {
        MatchPayStatusModel model = new MatchPayStatusModel();
        model.setMatchRule(rule);
        model.setBankResPaymentInfoList(Arrays.asList(rows));
        return CommonPayStatusMatchUtil.HandlePayStatus(model, payments);
    }

    @ParameterizedTest
    @ValueSource(strings = {MatchRule.MATCH_ACCOUNT_AMOUNT, MatchRule.MATCH_DEFAULT, MatchRule.MATCH_DEFAULT_SEQ,
            MatchRule.MATCH_DEFAULT_EXP, MatchRule.MATCH_DEFAULT_SEQ_EXP})
    void paymentsSharingAKeyTakeTheBankRowsOfThatKeyInOrder(String rule) {
        PaymentInfo first = payment("1", "6222000033334444");
        PaymentInfo twin = payment("2", "6222000033334444");
        PaymentInfo other = payment("3", "6222000055556666");
        // The key is taken from first alone, so under every listed rule twin must produce the same
        // key, since its account, amount and explanation are equal.
        String twinKey = CommonPayStatusMatchUtil.getKeyByPaymentInfo(first, rule);

        // Two rows share twinKey, and the rows are taken in list order: first gets the SUCCESS row
        // and twin the FAIL row, so each payment consumes its own row. The last row matches no
        // payment and must not disturb the others.
        handle(rule, Arrays.asList(first, twin, other),
                bankRow(twinKey, PaymentState.SUCCESS, "S"),
                bankRow(twinKey, PaymentState.FAIL, "F"),
                bankRow(CommonPayStatusMatchUtil.getKeyByPaymentInfo(other, rule), PaymentState.SUCCESS, "S3"),
                bankRow("no such payment", PaymentState.FAIL, "X"));

        assertEquals(PaymentState.SUCCESS.getId(), first.getStatus());
        assertEquals("S", first.getBankStatus());
        // FAIL here shows that twin took the second row rather than reusing the first.
        assertEquals(PaymentState.FAIL.getId(), twin.getStatus());
        assertEquals("F", twin.getBankStatus());
        assertEquals(PaymentState.SUCCESS.getId(), other.getStatus());
        assertEquals("S3", other.getBankStatus());
        // the run's scratch result is left empty for the next batch
        assertNull(EBContext.getContext().getResult());
    }

    @Test
    void bankRowsBuiltFromTextAmountsMatchPaymentsAtTwoDecimals() {
        PaymentInfo byName = payment("1", "6222000033334444");
        // The amount text "100" must match the payment's 100.00, because both equal 100.00 at two
        // decimals.
        BankResPaymentInfo row = new BankResPaymentInfo("6222000033334444", "Payee", "100");
        row.setPaymentState(PaymentState.SUCCESS);
        handle(MatchRule.MATCH_DEFAULT, Arrays.asList(byName), row);
        assertEquals(PaymentState.SUCCESS.getId(), byName.getStatus());

        PaymentInfo byAccount = payment("2", "6222000033334444");
        byAccount.setIncomeAccName("Other name");
        // "100.0" also gives 100.00. The payee name differs, so a match here shows that
        // MATCH_ACCOUNT_AMOUNT leaves the name out.
        BankResPaymentInfo accountRow = new BankResPaymentInfo("6222000033334444", "100.0");
        accountRow.setPaymentState(PaymentState.FAIL);
        handle(MatchRule.MATCH_ACCOUNT_AMOUNT, Arrays.asList(byAccount), accountRow);
        assertEquals(PaymentState.FAIL.getId(), byAccount.getStatus());
    }

    @Test
    void threeFactorCheckSendsAMismatchBackToSubmitted() {
        PaymentInfo p = payment("1", "6222000033334444");
        // Starting from SUCCESS gives a failed check a state to undo.
        p.setStatus(PaymentState.SUCCESS.getId());

        // Account and name agree and "100" equals 100.00, so the state stays SUCCESS.
        CommonPayStatusMatchUtil.checkPayStatusWith3Factor(p, "6222000033334444", "Payee", "100");
        assertEquals(PaymentState.SUCCESS.getId(), p.getStatus());
        // switched off: a mismatch is not looked at
        CommonPayStatusMatchUtil.checkPayStatusWith3Factor(p, "6222000033334444", "Payee", "99", false);
        assertEquals(PaymentState.SUCCESS.getId(), p.getStatus());

        // With the check on, 99.99 against 100.00 sends the payment back to SUBMITED and writes
        // 金额不匹配 into its bank message.
        CommonPayStatusMatchUtil.checkPayStatusWith3Factor(p, "6222000033334444", "Payee", "99.99", true);
        assertEquals(PaymentState.SUBMITED.getId(), p.getStatus());
        assertTrue(p.getBankMsg().contains("金额不匹配"), p.getBankMsg());
    }
}
