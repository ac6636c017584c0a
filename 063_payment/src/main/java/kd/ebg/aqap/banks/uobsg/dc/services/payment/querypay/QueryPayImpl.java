/*
 * Status query that sends nothing to the bank: it only moves payments stuck in submitted state
 * past the configured timeout to unknown, one payment per batch.
 */
package kd.ebg.aqap.banks.uobsg.dc.services.payment.querypay;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.uobsg.dc.BankBusinessConfig;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "ACK";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public EBBankPayResponse queryPay(BankPayRequest request) {
        // The request's own list is updated in place and returned in the response.
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        paymentInfos.forEach(paymenInfo -> {
            // Only submitted payments whose submit-success time has passed the timeout set in
            // BankBusinessConfig change; all others keep their status.
            if (paymenInfo.getStatus().equals(PaymentState.SUBMITED.getId())
                    && BankBusinessConfig.isPayStateTimeout(paymenInfo.getSubmitSuccessTime())) {
                // The same localized text is passed as both message arguments.
                EBGBusinessUtils.setPaymentState(paymenInfo, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "QueryPayImpl_0", "ebg-aqap-banks-uobsg-dc", new Object[0]), "", ResManager.loadKDString("交易未确认", "QueryPayImpl_0", "ebg-aqap-banks-uobsg-dc", new Object[0]));
            }
        });
        return new EBBankPayResponse(paymentInfos);
    }


    @Override
    public int getBatchSize() {
        // One payment per query batch.
        return 1;
    }

    @Override
    public String pack(BankPayRequest request) {
        // No bank message is built or parsed here; queryPay does not call pack or parse.
        return "";
    }


    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseData) {
        return null;
    }
}
