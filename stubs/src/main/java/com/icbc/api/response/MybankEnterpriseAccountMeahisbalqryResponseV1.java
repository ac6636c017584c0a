// Stand-in for the ICBC open-platform SDK's (com.icbc.api) answer to a history balance query.
package com.icbc.api.response;

import com.icbc.api.IcbcResponse;

import java.util.List;

public class MybankEnterpriseAccountMeahisbalqryResponseV1 extends IcbcResponse {

    private List<MybankEnterpriseAccountMeahisbalqryResponseRdV1> rd;

    public List<MybankEnterpriseAccountMeahisbalqryResponseRdV1> getRd() {
        return rd;
    }

    /**
     * One day's balance; amounts in cents.
     */
    public static class MybankEnterpriseAccountMeahisbalqryResponseRdV1 {

        private String date;
        private Long amount;
        private Long poolAmt;

        public String getDate() {
            return date;
        }

        public Long getAmount() {
            return amount;
        }

        public Long getPoolAmt() {
            return poolAmt;
        }
    }
}
