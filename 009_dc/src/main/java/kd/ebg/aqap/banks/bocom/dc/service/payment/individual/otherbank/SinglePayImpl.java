package kd.ebg.aqap.banks.bocom.dc.service.payment.individual.otherbank;

/**
 * 跨行代发（210229）one payment per request (payments not to be merged).
 */
public class SinglePayImpl extends BatchPayImpl {

    @Override
    public int getBatchSize() {
        return 1;
    }
}
