package kd.ebg.aqap.banks.szns.dc.services.payment.samebank;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.szns.dc.services.payment.AbstractTransferPayImpl;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * 行内转账 (B2EBankInnerTransfer): one payment per request, the bank batch id as journal number; the
 * result comes from QryPaymentImpl.
 */
public class PaymentImpl extends AbstractTransferPayImpl {

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return paymentInfo.is2SameBank();
    }

    @Override
    public String getBizCode() {
        return "B2EBankInnerTransfer";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("行内转账", "PaymentImpl_0", "ebg-aqap-banks-szns-dc", new Object[0]);
    }
}
