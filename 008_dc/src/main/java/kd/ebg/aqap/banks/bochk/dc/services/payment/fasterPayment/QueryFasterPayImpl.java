package kd.ebg.aqap.banks.bochk.dc.services.payment.fasterPayment;

import kd.ebg.aqap.banks.bochk.dc.BOCHK_DC_Constants;
import kd.ebg.aqap.banks.bochk.dc.services.payment.AbstractTransferQueryPayImpl;

/**
 * Status of Faster Payment (轉數快) batches: their records are FasterPayment ones.
 */
public class QueryFasterPayImpl extends AbstractTransferQueryPayImpl {

    @Override
    public String getNodeName() {
        return "FasterPayment";
    }

    @Override
    public String getBizDesc() {
        return BOCHK_DC_Constants.getFASTER_PAYMENT();
    }
}
