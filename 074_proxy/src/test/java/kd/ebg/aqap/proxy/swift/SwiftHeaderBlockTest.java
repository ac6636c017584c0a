/*
 * Checks that the SWIFT basic and application header blocks split their fixed-width text into
 * fields, using a sample MT940 output message, and that blocks too short for those fields leave
 * them unset.
 */
package kd.ebg.aqap.proxy.swift;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.text.SimpleDateFormat;

import kd.ebg.aqap.proxy.swift.model.SwiftApplicationHeaderBlock;
import kd.ebg.aqap.proxy.swift.model.SwiftBasicHeaderBlock;

import org.junit.jupiter.api.Test;

class SwiftHeaderBlockTest {

    /**
     * In block 1, F and 01 are followed by the 12-character logical terminal BANKBEBBAXXX, then
     * session and sequence numbers. In block 2, O, 940 and input time 1200 are followed by a
     * 28-character MIR (date 260105, sender terminal, session, sequence), then output date, time
     * and priority N.
     */
    private static final String MESSAGE = "{1:F01BANKBEBBAXXX2222123456}"
            + "{2:O9401200260105BANKDEFFAXXX22221234562601051201N}"
            + "{4:\n:20:STMT1\n:25:0123456789\n-}";

    @Test
    void theBasicAndApplicationHeadersAreReadFromAMessage() throws Exception {
        SwiftBasicHeaderBlock basic = new SwiftBasicHeaderBlock();
        basic.setUnParserText(block(MESSAGE, "1"));
        basic.parserText();
        assertEquals("F", basic.getApplicationIdentifier());
        assertEquals("01", basic.getServiceIdentifier());
        assertEquals("BANKBEBBAXXX", basic.getLogicalTerminal());

        SwiftApplicationHeaderBlock application = new SwiftApplicationHeaderBlock();
        application.setUnParserText(block(MESSAGE, "2"));
        application.parserText();
        assertEquals("O", application.getIOType());
        assertEquals("940", application.getMessageType());
        assertEquals("1200", application.getInputTime());
        // The MIR runs from the six-digit date through the ten-digit session and sequence.
        assertEquals("260105BANKDEFFAXXX2222123456", application.getMIR());
        // The receiver BIC is the 12-character terminal inside the MIR.
        assertEquals("BANKDEFFAXXX", application.getReceiverBIC());
        assertEquals(new SimpleDateFormat("yyMMddHHmm").parse("2601051200"), application.getOutputDateTime());
    }

    @Test
    void aMalformedBlockLeavesTheFieldsEmpty() {
        SwiftBasicHeaderBlock basic = new SwiftBasicHeaderBlock();
        // The block is shorter than the 12-character terminal field, and the test expects "" there
        // rather than null.
        basic.setUnParserText("{1:F01BANKBEBB}");
        basic.parserText();
        assertEquals("", basic.getLogicalTerminal());

        SwiftApplicationHeaderBlock application = new SwiftApplicationHeaderBlock();
        // This is an input header without the output fields, and the test expects the message type
        // to stay null.
        application.setUnParserText("{2:I940BANKDEFFAXXXN}");
        application.parserText();
        assertNull(application.getMessageType());
    }

    /** The text of block n ("{n:...}") of the message; blocks 1 and 2 hold no nested braces. */
    private static String block(String message, String n) {
        // Slices from "{n:" through the first closing brace after it, so "1" yields the whole
        // {1:...} block including its braces.
        int start = message.indexOf("{" + n + ":");
        return message.substring(start, message.indexOf('}', start) + 1);
    }
}
