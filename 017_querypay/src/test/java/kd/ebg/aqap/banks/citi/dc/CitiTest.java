/*
 * Checks through the Host that the CITI_DC status query changes a stored submitted payment only
 * through the timeout rule and sends nothing to the bank.
 */
package kd.ebg.aqap.banks.citi.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDateTime;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import kd.ebg.aqap.banks.RunFile;
import kd.ebg.aqap.example.Host;

/** CITI_DC's status query contacts no bank: a payment submitted longer ago than the configured hours becomes unknown. */
class CitiTest {

    @ParameterizedTest
    @CsvSource({"2,3", "0,2", "5,2"})
    void submittedPaymentTurnsUnknownPastTheTimeout(String hours, int status) throws Exception {
        // Replacing the ISO 'T' and cutting to 19 characters drops fractional seconds, giving the
        // yyyy-MM-dd HH:mm:ss form that submitted() stores.
        String submitted = LocalDateTime.now().minusHours(3).toString().replace('T', ' ').substring(0, 19);
        Host.Outcome outcome = new RunFile("CITI_DC").property("CITI_DC_PAY_STATE_TIMEOUT", hours)
                .submitted("{submit_success_time:'" + submitted + "'}").go();

        assertEquals(status, RunFile.payments().get(0).getInt("status_id"));
        assertTrue(outcome.received.isEmpty());
    }
}
