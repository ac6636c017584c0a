// Stand-in for the ICBC open-platform SDK's (com.icbc.api) answer to a history detail query.
package com.icbc.api.response;

import com.icbc.api.IcbcResponse;

import java.util.List;

public class MybankEnterpriseTradeQhisdResponseV1 extends IcbcResponse {

    private String accountNo;

    private List<MybankEnterpriseTradeQhisdResponseRdV1> rd;

    /**
     * Paging mark of the next page; empty on the last page.
     */
    private String nextTag;

    public String getAccountNo() {
        return accountNo;
    }

    public String getNextTag() {
        return nextTag;
    }

    public List<MybankEnterpriseTradeQhisdResponseRdV1> getRd() {
        return rd;
    }

    /**
     * One transaction; amounts in cents.
     */
    public static class MybankEnterpriseTradeQhisdResponseRdV1 {

        private String thCurrency;
        private String recipAccountNo;
        private String recipName;
        private String recipBkName;
        private String busiDate;
        private String busiTime;
        private String summary;
        private String remark;
        private String postScript;
        private String onlySequence;
        private String receiptInfo;
        private Long creditAmount;
        private Long debitAmount;
        private Long balance;
        private String upDtranf;
        private String time;
        private String ref;

        public String getThCurrency() {
            return thCurrency;
        }

        public String getRecipAccountNo() {
            return recipAccountNo;
        }

        public String getRecipName() {
            return recipName;
        }

        public String getRecipBkName() {
            return recipBkName;
        }

        public String getBusiDate() {
            return busiDate;
        }

        public String getBusiTime() {
            return busiTime;
        }

        public String getSummary() {
            return summary;
        }

        public String getRemark() {
            return remark;
        }

        public String getPostScript() {
            return postScript;
        }

        public String getOnlySequence() {
            return onlySequence;
        }

        public String getReceiptInfo() {
            return receiptInfo;
        }

        public Long getCreditAmount() {
            return creditAmount;
        }

        public Long getDebitAmount() {
            return debitAmount;
        }

        public Long getBalance() {
            return balance;
        }

        public String getUpDtranf() {
            return upDtranf;
        }

        public String getTime() {
            return time;
        }

        public String getRef() {
            return ref;
        }
    }
}
