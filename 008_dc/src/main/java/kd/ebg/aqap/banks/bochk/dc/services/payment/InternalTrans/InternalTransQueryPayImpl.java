/*
 * Enquiry class for internal transfers; it takes the node name and label from a fresh
 * InternalTransPayImpl, so the TransType sent stays equal to the pay side's record element.
 */
package kd.ebg.aqap.banks.bochk.dc.services.payment.InternalTrans;

import kd.ebg.aqap.banks.bochk.dc.services.payment.AbstractTransferQueryPayImpl;

/**
 * Status of transfers within BOCHK and its participating banks.
 */
public class InternalTransQueryPayImpl extends AbstractTransferQueryPayImpl {

    @Override
    public String getNodeName() {
        return new InternalTransPayImpl().getNodeName();
    }

    @Override
    public String getBizDesc() {
        return new InternalTransPayImpl().getLabel();
    }
}
