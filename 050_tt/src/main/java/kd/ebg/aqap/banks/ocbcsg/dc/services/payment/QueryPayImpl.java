/*
 * Settles status queries locally: queryPay walks every payment in the request and downgrades only
 * those still SUBMITED whose submission is older than the configured hours, leaving all others as
 * they are. pack returns an empty string and parse returns null, so the work is done entirely in
 * queryPay.
 */
package kd.ebg.aqap.banks.ocbcsg.dc.services.payment;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ocbcsg.dc.BankBusinessConfig;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * The status of a TT file: the bank is not asked (its answers come as files over SFTP). A payment
 * still SUBMITED after the configured hours becomes UNKNOWN; the others are answered as stored.
 */
public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public EBBankPayResponse queryPay(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        for (PaymentInfo paymentInfo : paymentInfos) {
            // Both conditions must hold; with the timeout at 0 or unset, no payment changes here.
            if (PaymentState.SUBMITED.getId() == paymentInfo.getStatus()
                    && BankBusinessConfig.isPayStateTimeout(paymentInfo.getSubmitSuccessTime())) {
                String msg = ResManager.loadKDString("交易未确认", "QueryPayImpl_0", "ebg-aqap-banks-ocbcsg-dc", new Object[0]);
                // The same text serves as state message and response message, with an empty
                // response code.
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, msg, "", msg);
            }
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public int getBatchSize() {
        // Batch size 1, though queryPay itself would loop over any number of payments.
        return 1;
    }

    @Override
    public String pack(BankPayRequest request) {
        return "";
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "TT";
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
