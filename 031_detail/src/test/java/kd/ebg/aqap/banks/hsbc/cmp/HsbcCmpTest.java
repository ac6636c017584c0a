/*
 * Checks HSBC_CMP detail queries against rows written into aqap_oversea_detail. Each row is for
 * customer C1 and the run's account in CNY, on the queried day with amount 100, unless the row
 * overrides a field.
 */
package kd.ebg.aqap.banks.hsbc.cmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.banks.RunFile;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.exception.EBServiceException;

/** HSBC_CMP details come from the stored oversea statement rows; a refund is told by its payment flag. */
class HsbcCmpTest {

    private static RunFile statement(String... rows) {
        // The query covers a single day, with the same start and end date.
        RunFile run = new RunFile("HSBC_CMP").detail(false, "2026-12-01", "2026-12-01");
        for (String row : rows) {
            run.row("aqap_oversea_detail", "{custom_id:'C1',number:'" + RunFile.ACC + "',currency:'CNY',tx_date:'2026-12-01',tx_amt:100," + row + "}");
        }
        return run;
    }

    @Test
    void detailsWithRefundsOfThisBatchAndOfStoredPayments() throws Exception {
        // Five rows: a debit, three REFUND credits whose ext_field1 is kd1, kd9 and x7, and a
        // credit on the following day. That last row falls outside the range, leaving four
        // details.
        RunFile run = statement("cord_flag:'DEBIT',ext_field1:'kd1',bank_orderid:'R1',benefit_acc_name:'张三'",
                "cord_flag:'CREDIT',detail_type:'REFUND',ext_field1:'kd1'", "cord_flag:'CREDIT',detail_type:'REFUND',ext_field1:'kd9'",
                "cord_flag:'CREDIT',detail_type:'REFUND',ext_field1:'x7'", "cord_flag:'CREDIT',tx_date:'2026-12-02'");
        // A stored detail with pay_bank_detail_seq_id kd9 lets the kd9 refund be tied to an
        // earlier payment rather than to this batch.
        run.row("aqap_detail_info", "{pay_bank_detail_seq_id:'kd9',debit_amount:100,acc_no:'" + RunFile.ACC + "'}");

        List<DetailInfo> details = ((EBBankDetailResponse) run.go().result).getDetails();

        assertEquals(4, details.size());
        assertEquals(100, details.get(0).getDebitAmount().intValue());
        assertEquals("kd1", details.get(0).getPayBankDetailSeqID());
        assertEquals("张三", details.get(0).getOppAccName());
        assertEquals("refund", details.get(1).getTransType());
        assertEquals("refund", details.get(2).getTransType());
        // The x7 refund matches neither a debit of this batch nor a stored payment, so it gets no
        // refund type and no payment sequence id.
        assertNull(details.get(3).getTransType());
        assertNull(details.get(3).getPayBankDetailSeqID());
    }

    @Test
    void unknownDirectionFailsTheQuery() {
        // A cord_flag other than DEBIT or CREDIT makes the whole query throw EBServiceException.
        assertThrows(EBServiceException.class, () -> statement("cord_flag:'X'").go());
    }
}
