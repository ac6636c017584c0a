package kd.ebg.aqap.banks.ccb.ccip.services;

/**
 * One layer of a CCIP answer: the front machine's envelope (code, message and the bank's message
 * it carries) or the bank message's Transaction_Header (status, code, description).
 */
public class CCBHCBankResponse {

    private boolean success;
    private String responseCode;
    private String responseMessage;
    private String bankMsg;

    public CCBHCBankResponse(boolean success, String responseCode, String responseMessage, String bankMsg) {
        this.success = success;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.bankMsg = bankMsg;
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

    /**
     * The bank's Transaction message the front machine's envelope carries.
     */
    public String getBankMsg() {
        return bankMsg;
    }
}
