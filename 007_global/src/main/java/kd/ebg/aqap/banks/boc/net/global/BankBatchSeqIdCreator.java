package kd.ebg.aqap.banks.boc.net.global;

import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.utils.Sequence;

/**
 * The bank detail serial number of a payment, sent as insid: 16 digits, short enough to take the
 * "KD/" prefix BocNetUtils adds when payments carry the KD flag.
 */
public class BankBatchSeqIdCreator implements IBankDetailSeqIDCreator {

    @Override
    public String getBankDetailSeqID() {
        return Sequence.gen16Sequence();
    }
}
