/*
 * Enquiry class for local bank transfers; the node name and label come from LocalBankTransPayImpl,
 * keeping TransType equal to its record element.
 */
package kd.ebg.aqap.banks.bochk.dc.services.payment.LocalBankTrans;

import kd.ebg.aqap.banks.bochk.dc.services.payment.AbstractTransferQueryPayImpl;

/**
 * Status of local bank transfers.
 */
public class LocalBankTransQueryPayImpl extends AbstractTransferQueryPayImpl {

    @Override
    public String getNodeName() {
        return new LocalBankTransPayImpl().getNodeName();
    }

    @Override
    public String getBizDesc() {
        return new LocalBankTransPayImpl().getLabel();
    }
}
