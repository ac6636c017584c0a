/*
 * Enquiry class for telegraphic transfers; the node name and label come from TeleTransferPayImpl,
 * so TransType tracks its record element.
 */
package kd.ebg.aqap.banks.bochk.dc.services.payment.TeleTransfer;

import kd.ebg.aqap.banks.bochk.dc.services.payment.AbstractTransferQueryPayImpl;

/**
 * Status of telegraphic transfers.
 */
public class TeleTransferQryPayImpl extends AbstractTransferQueryPayImpl {

    @Override
    public String getNodeName() {
        return new TeleTransferPayImpl().getNodeName();
    }

    @Override
    public String getBizDesc() {
        return new TeleTransferPayImpl().getLabel();
    }
}
