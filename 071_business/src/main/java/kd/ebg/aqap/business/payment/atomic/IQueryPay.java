package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.api.IBankServiceDesc;

/**
 * A bank's payment status query. BankQueryPayTask calls queryPay with one bank batch; the entries
 * come back with the states the bank reported.
 */
public interface IQueryPay extends IBankService<BankPayRequest, EBBankPayResponse, PaymentInfo>, IBankServiceDesc {

    default EBBankPayResponse queryPay(BankPayRequest request) {
        return doBiz(request);
    }

    /**
     * Most entries one query request may carry.
     */
    int getBatchSize();
}
