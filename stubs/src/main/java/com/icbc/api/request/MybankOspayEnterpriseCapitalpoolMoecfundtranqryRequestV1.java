// Stand-in for the ICBC open-platform SDK's (com.icbc.api) capital-pool allocation status query request.
package com.icbc.api.request;

import com.icbc.api.AbstractIcbcRequest;
import com.icbc.api.response.MybankOspayEnterpriseCapitalpoolMoecfundtranqryResponseV1;

public class MybankOspayEnterpriseCapitalpoolMoecfundtranqryRequestV1
        extends AbstractIcbcRequest<MybankOspayEnterpriseCapitalpoolMoecfundtranqryResponseV1> {

    @Override
    public Class<MybankOspayEnterpriseCapitalpoolMoecfundtranqryResponseV1> getResponseClass() {
        return MybankOspayEnterpriseCapitalpoolMoecfundtranqryResponseV1.class;
    }

    /**
     * Biz content of a status query; qryfSeqno names the submitted allocation.
     */
    public static class MybankOspayEnterpriseCapitalpoolMoecfundtranqryRequestBizV1 {

        private String transCode;
        private String tranDate;
        private String tranTime;
        private String fSeqNo;
        private String qryfSeqno;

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

        public String getQryfSeqno() {
            return qryfSeqno;
        }

        public void setQryfSeqno(String qryfSeqno) {
            this.qryfSeqno = qryfSeqno;
        }
    }
}
