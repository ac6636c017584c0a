// Stand-in for the ICBC open-platform SDK's (com.icbc.api) capital-pool allocation submit request.
package com.icbc.api.request;

import com.icbc.api.AbstractIcbcRequest;
import com.icbc.api.response.MybankOspayEnterpriseCapitalpoolMoecfundtransubmitResponseV1;

public class MybankOspayEnterpriseCapitalpoolMoecfundtransubmitRequestV1
        extends AbstractIcbcRequest<MybankOspayEnterpriseCapitalpoolMoecfundtransubmitResponseV1> {

    @Override
    public Class<MybankOspayEnterpriseCapitalpoolMoecfundtransubmitResponseV1> getResponseClass() {
        return MybankOspayEnterpriseCapitalpoolMoecfundtransubmitResponseV1.class;
    }

    /**
     * Biz content of an allocation between a pool account and a member account.
     */
    public static class MybankOspayEnterpriseCapitalpoolMoecfundtransubmitRequestBizV1 {

        private String transCode;
        private String tranDate;
        private String tranTime;
        private String fSeqNo;
        private String allocateType;
        private String realtimeSweep;
        private String accountNo;
        private String memberAccountNo;
        private String currency;
        private String protocolNo;
        /**
         * Amount in cents.
         */
        private Long allocateAmount;

        public String getTransCode() {
            return transCode;
        }

        public void setTransCode(String transCode) {
            this.transCode = transCode;
        }

        public String getTranDate() {
            return tranDate;
        }

        public void setTranDate(String tranDate) {
            this.tranDate = tranDate;
        }

        public String getTranTime() {
            return tranTime;
        }

        public void setTranTime(String tranTime) {
            this.tranTime = tranTime;
        }

        public String getfSeqNo() {
            return fSeqNo;
        }

        public void setfSeqNo(String fSeqNo) {
            this.fSeqNo = fSeqNo;
        }

        public String getAllocateType() {
            return allocateType;
        }

        public void setAllocateType(String allocateType) {
            this.allocateType = allocateType;
        }

        public String getRealtimeSweep() {
            return realtimeSweep;
        }

        public void setRealtimeSweep(String realtimeSweep) {
            this.realtimeSweep = realtimeSweep;
        }

        public String getAccountNo() {
            return accountNo;
        }

        public void setAccountNo(String accountNo) {
            this.accountNo = accountNo;
        }

        public String getMemberAccountNo() {
            return memberAccountNo;
        }

        public void setMemberAccountNo(String memberAccountNo) {
            this.memberAccountNo = memberAccountNo;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getProtocolNo() {
            return protocolNo;
        }

        public void setProtocolNo(String protocolNo) {
            this.protocolNo = protocolNo;
        }

        public Long getAllocateAmount() {
            return allocateAmount;
        }

        public void setAllocateAmount(Long allocateAmount) {
            this.allocateAmount = allocateAmount;
        }
    }
}
