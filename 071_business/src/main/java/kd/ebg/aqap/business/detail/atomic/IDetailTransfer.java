package kd.ebg.aqap.business.detail.atomic;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;

/**
 * The two bank-specific steps of a detail query: build the request text, read the answer.
 */
public interface IDetailTransfer {

    String pack(BankDetailRequest request);

    EBBankDetailResponse parse(BankDetailRequest request, String response);
}
