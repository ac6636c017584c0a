package kd.ebg.aqap.banks.icbc.opa.service.util;

import com.icbc.api.IcbcResponse;

import java.util.List;

/**
 * The answer of an instruction status query (QPAYENT, QPAYPER, QGLOBALPAY, financing and statement queries): one
 * record per instruction, result 0-9 (PackerUtils.staMap).
 */
public class OpaQueryResponse extends IcbcResponse {

    private List<Rd> rd;

    public List<Rd> getRd() {
        return rd;
    }

    public static class Rd {
        private String iSeqno;
        private String result;
        private String iRetCode;
        private String iRetMsg;

        public String getiSeqno() {
            return iSeqno;
        }

        public String getResult() {
            return result;
        }

        public String getiRetCode() {
            return iRetCode;
        }

        public String getiRetMsg() {
            return iRetMsg;
        }
    }
}
