// Stand-in for the ICBC open-platform SDK's (com.icbc.api) answer to a current balance query.
package com.icbc.api.response;

import com.icbc.api.IcbcResponse;

import java.math.BigDecimal;
import java.util.List;

public class MybankEnterpriseAccountQaccbalResponseV1 extends IcbcResponse {

    private List<MybankEnterpriseAccountQaccbalResponseV1Rd> rd;

    public List<MybankEnterpriseAccountQaccbalResponseV1Rd> getRd() {
        return rd;
    }

    /**
     * One account's balance; amounts in cents.
     */
    public static class MybankEnterpriseAccountQaccbalResponseV1Rd {

        private int iRetCode;
        private String iRetMsg;
        private String currency;
        private BigDecimal balance;
        private BigDecimal usableBalance;
        private BigDecimal frzAmt;

        public int getiRetCode() {
            return iRetCode;
        }

        public String getiRetMsg() {
            return iRetMsg;
        }

        public String getCurrency() {
            return currency;
        }

        public BigDecimal getBalance() {
            return balance;
        }

        public BigDecimal getUsableBalance() {
            return usableBalance;
        }

        public BigDecimal getFrzAmt() {
            return frzAmt;
        }
    }
}
