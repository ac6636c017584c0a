/*
 * Turns a transfer's submission answer into SUBMITED or UNKNOWN payments through
 * Utils.parseSubmit; the cross-bank parser inherits it unchanged.
 */
package kd.ebg.aqap.banks.zyb.dc.services.payment.samebank;

import java.util.Arrays;

import kd.ebg.aqap.banks.zyb.dc.utils.Utils;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * The answer to a same-bank transfer.
 */
public class SameBankParser {

    public EBBankPayResponse parsePay(PaymentInfo[] paymentInfos, String rsp) {
        Utils.parseSubmit(paymentInfos, rsp);
        return new EBBankPayResponse(Arrays.asList(paymentInfos));
    }
}
