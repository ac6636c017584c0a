package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;

/**
 * The two bank-specific steps of a pay or query-pay exchange: build the request text from the
 * batch, and read the bank's answer back into the batch's entries.
 */
public interface IPayTransfer {

    String pack(BankPayRequest request);

    EBBankPayResponse parse(BankPayRequest request, String response);
}
