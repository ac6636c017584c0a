// Stand-in for the ICBC open-platform SDK's (com.icbc.api) enterprise payment request (V2) and its payment record.
package com.icbc.api.request;

import com.icbc.api.AbstractIcbcRequest;
import com.icbc.api.IcbcResponse;

public class MybankEnterprisePayPayentRequestV2 extends AbstractIcbcRequest<IcbcResponse> {

    @Override
    public Class<IcbcResponse> getResponseClass() {
        return IcbcResponse.class;
    }

    /**
     * One payment record.
     */
    public static class MybankEnterprisePayPayentRequestRdV2 {

        /**
         * Holds only these three texts, with no amount or accounts such as a real payment record
         * carries.
         */
        private String summary;
        private String postscript;
        private String purpose;

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getPostscript() {
            return postscript;
        }

        public void setPostscript(String postscript) {
            this.postscript = postscript;
        }

        public String getPurpose() {
            return purpose;
        }

        public void setPurpose(String purpose) {
            this.purpose = purpose;
        }
    }
}
