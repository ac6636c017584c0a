// Stand-in for the ICBC open-platform SDK's (com.icbc.api) base answer: the gateway's return code and message.
package com.icbc.api;

/**
 * Fields of an answer are filled from the gateway's JSON by {@link DefaultIcbcClient}; a return code
 * of 0 means the call was accepted.
 */
public class IcbcResponse {

    private int returnCode;

    private String returnMsg;

    public int getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public boolean isSuccess() {
        return returnCode == 0;
    }
}
