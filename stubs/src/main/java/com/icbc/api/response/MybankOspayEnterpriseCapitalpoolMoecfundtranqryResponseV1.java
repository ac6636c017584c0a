// Stand-in for the ICBC open-platform SDK's (com.icbc.api) answer to a capital-pool allocation status query.
package com.icbc.api.response;

import com.icbc.api.IcbcResponse;

public class MybankOspayEnterpriseCapitalpoolMoecfundtranqryResponseV1 extends IcbcResponse {

    /**
     * Instruction state (7 success, 6 failure, 0 or 9 in progress).
     */
    private String instrResult;

    private String iRetCode;

    private String iRetMsg;

    public String getInstrResult() {
        return instrResult;
    }

    public String getiRetCode() {
        return iRetCode;
    }

    public String getiRetMsg() {
        return iRetMsg;
    }
}
