package kd.ebg.aqap.banks.bosh.dc.service.payment.salary;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bosh.dc.utils.Parser;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.egf.common.framework.bank.info.BankResponse;

/**
 * Reads the bank's answer to a salary file upload (APIUploadUNFileServlet).
 */
public class PayParser {

    /**
     * retCode "0": the file was taken, the payments are SUBMITED (each one's result comes with the
     * result file); any other answer leaves them UNKNOWN with the bank's code and message.
     */
    public static void parse(BankPayRequest request, String responseStr) {
        BankResponse rsp = Parser.parseResponse(responseStr);
        if ("0".equals(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(request.getPaymentInfos(), PaymentState.SUBMITED,
                    ResManager.loadKDString("已提交银行", "PayParser_1", "ebg-aqap-banks-bosh-dc"),
                    rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            EBGBusinessUtils.setPaymentState(request.getPaymentInfos(), PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认", "PayParser_0", "ebg-aqap-banks-bosh-dc"),
                    rsp.getResponseCode(), rsp.getResponseMessage());
        }
    }
}
