/*
 * Enquiry class for BOC Remit Plus batches; it borrows the node name and label from
 * OverSeaPayImpl, so TransType matches the pay side's record name.
 */
package kd.ebg.aqap.banks.bochk.dc.services.payment.BOCRemitPlus;

import kd.ebg.aqap.banks.bochk.dc.services.payment.AbstractTransferQueryPayImpl;

/**
 * Status of BOC Remit Plus (中银快汇) payments.
 */
public class OverSeaQueryPayImpl extends AbstractTransferQueryPayImpl {

    @Override
    public String getNodeName() {
        return new OverSeaPayImpl().getNodeName();
    }

    @Override
    public String getBizDesc() {
        return new OverSeaPayImpl().getLabel();
    }
}
