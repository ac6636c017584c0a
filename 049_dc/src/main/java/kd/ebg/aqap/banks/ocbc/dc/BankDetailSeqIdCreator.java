/*
 * Supplies each payment's detail serial ID from Sequence.gen16Sequence, one new value per call;
 * OCBCSG_DC registers it too.
 */
package kd.ebg.aqap.banks.ocbc.dc;

import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.utils.Sequence;

/**
 * A payment's customer serial number (KHLS): 16 digits.
 */
public class BankDetailSeqIdCreator implements IBankDetailSeqIDCreator {

    @Override
    public String getBankDetailSeqID() {
        return Sequence.gen16Sequence();
    }
}
