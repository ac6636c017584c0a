package kd.ebg.aqap.banks.bosh.dc.service.payment.newcrossbank;

import kd.ebg.aqap.banks.bosh.dc.service.payment.single.QuerySinglePayImpl;

/**
 * Result of a transfer made by {@link PaymentImpl} (queryTransferResult2_1Op): the same OSNO
 * request and RECO answer as the authorised transfers' query.
 */
public class QueryPaymentImpl extends QuerySinglePayImpl {

    @Override
    public String getBizCode() {
        return "queryTransferResult2_1Op";
    }
}
