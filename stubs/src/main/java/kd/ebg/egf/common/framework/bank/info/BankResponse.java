// Replacement for the plug-in framework's (kd.ebg.egf) code and message of a bank's answer.
package kd.ebg.egf.common.framework.bank.info;

import java.io.Serializable;

/**
 * The return code and message a bank puts in the header of its answer.
 */
public class BankResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private String responseCode;
    private String responseMessage;

    public BankResponse() {
    }

    public BankResponse(String responseCode, String responseMessage) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    public String getResponseCode() { return responseCode; }
    public void setResponseCode(String responseCode) { this.responseCode = responseCode; }
    public String getResponseMessage() { return responseMessage; }
    public void setResponseMessage(String responseMessage) { this.responseMessage = responseMessage; }

    @Override
    public String toString() {
        return responseCode + " " + responseMessage;
    }
}
