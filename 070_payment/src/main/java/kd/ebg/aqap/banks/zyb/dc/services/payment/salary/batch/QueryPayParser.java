/*
 * Reads the answer to a salary batch query. A head code other than 000000 aborts with the bank's
 * code and message; otherwise each result row is matched to a payment and its state is set through
 * Utils.status.
 */
package kd.ebg.aqap.banks.zyb.dc.services.payment.salary.batch;

import java.util.List;

import kd.ebg.aqap.banks.zyb.dc.utils.Utils;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * A salary batch's results: Body/List/Map per payee (TransferJnlNo, Status, ErrorMsg), matched to
 * the batch's payments by bank detail id; payments the answer leaves out keep their state.
 */
public class QueryPayParser {

    public EBBankPayResponse parseQueryPay(BankPayRequest request, String rsp) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        Element root = Utils.root(rsp);
        BankResponse head = Utils.head(root);
        if (!Utils.SUCCESS.equals(head.getResponseCode())) {
            // Throwing here keeps every payment in the batch in the state it had.
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(head.getResponseCode(), head.getResponseMessage()));
        }
        Element list = JDomUtils.getChildElement(JDomUtils.getChildElement(root, "Body"), "List");
        // An answer with no List changes nothing and still returns all payments.
        if (list != null) {
            for (Element map : list.getChildren("Map")) {
                PaymentInfo p = EBGBusinessUtils.selectPaymentInfo(paymentInfos, JDomUtils.getChildTextTrim(map, "TransferJnlNo"));
                // Rows whose journal number matches no payment of this request are skipped.
                if (p != null) {
                    String status = JDomUtils.getChildTextTrim(map, "Status");
                    PaymentState state = Utils.status(status);
                    String msg = JDomUtils.getChildTextTrim(map, "ErrorMsg");
                    // Without ErrorMsg, the state's label stands as the message. For example,
                    // Status 1 with ErrorMsg 户名不符 gives FAIL with that message, as the salary test
                    // expects.
                    EBGBusinessUtils.setPaymentState(p, state, state.getCnName(), status, msg == null ? state.getCnName() : msg);
                }
            }
        }
        return new EBBankPayResponse(paymentInfos);
    }
}
