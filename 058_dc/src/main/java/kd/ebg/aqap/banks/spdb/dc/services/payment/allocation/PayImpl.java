package kd.ebg.aqap.banks.spdb.dc.services.payment.allocation;

import kd.ebg.aqap.banks.spdb.dc.services.payment.company.CompanyPaymentImpl;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * Capital allocation when it is not sent as a company payment (BankBusinessConfig.isTransferToCompany()
 * false): the same 8801 company transfer.
 */
public class PayImpl extends CompanyPaymentImpl {

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return isAllocation(paymentInfo);
    }
}
