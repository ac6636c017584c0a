package kd.ebg.aqap.banks.bocom.dc.service.payment.individual.authorize;

/**
 * 330010 (not real time, approved in online banking) for merged payments: up to 50 per batch.
 */
public class SlowPayImpl extends SingleSlowPayImpl {

    @Override
    public int getBatchSize() {
        return 50;
    }
}
