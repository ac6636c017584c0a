package kd.ebg.aqap.banks.bocom.dc.service.payment.individual;

/**
 * 对私支付（330003）one payment per request (payments not to be merged).
 */
public class SingleIndividualPayImpl extends IndividualPayImpl {

    @Override
    public int getBatchSize() {
        return 1;
    }
}
