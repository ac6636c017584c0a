/*
 * Reads the answer to a single transfer's result query. A non-000000 head aborts with the bank's
 * code and message; otherwise Body/Status decides one state.
 */
package kd.ebg.aqap.banks.zyb.dc.services.payment.samebank;

import java.util.Arrays;

import kd.ebg.aqap.banks.zyb.dc.utils.Utils;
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
 * The result of one transfer: Body/Status (see Utils.status) and ErrorMsg. A failed query leaves
 * the payment as it was.
 */
public class QueryPayParser {

    public EBBankPayResponse parseQueryPay(PaymentInfo[] paymentInfos, String rsp) {
        Element root = Utils.root(rsp);
        BankResponse head = Utils.head(root);
        if (!Utils.SUCCESS.equals(head.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(head.getResponseCode(), head.getResponseMessage()));
        }
        Element body = JDomUtils.getChildElement(root, "Body");
        // Status 0 gives SUCCESS, 2 gives FAIL, 3 or a missing Status gives UNKNOWN, and any other
        // code gives SUBMITED.
        String status = JDomUtils.getChildTextTrim(body, "Status");
        PaymentState state = Utils.status(status);
        String msg = JDomUtils.getChildTextTrim(body, "ErrorMsg");
        // The one state goes to every payment of the array. The bank's raw Status is kept as the
        // bank status, and the state's label replaces a missing ErrorMsg.
        EBGBusinessUtils.setPaymentState(paymentInfos, state, state.getCnName(), status, msg == null ? state.getCnName() : msg);
        return new EBBankPayResponse(Arrays.asList(paymentInfos));
    }
}
