package kd.ebg.aqap.banks.bocom.dc.service.payment.individual.authorize;

/**
 * 330009 one payment per request (payments not to be merged).
 */
public class SingleFastPayImpl extends FastPayImpl {

    @Override
    public int getBatchSize() {
        return 1;
    }
}
