/*
 * Immutable holder of a CDB answer's outcome, built by CommonParser.getBankPreResponse. success is
 * true only when SYS_TX_STATUS equals 00; the code and description are kept for error messages
 * such as LoginUtils'.
 */
package kd.ebg.aqap.banks.cdb.ccip.common;

/**
 * The state of a CDB answer: its Transaction_Header's SYS_TX_STATUS (00 = success), SYS_RESP_CODE
 * and SYS_RESP_DESC.
 */
public class CDBBankResponse {

    private final boolean success;
    private final String responseCode;
    private final String responseMessage;

    public CDBBankResponse(boolean success, String responseCode, String responseMessage) {
        this.success = success;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
