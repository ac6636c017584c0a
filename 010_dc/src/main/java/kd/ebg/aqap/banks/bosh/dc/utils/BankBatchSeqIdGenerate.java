package kd.ebg.aqap.banks.bosh.dc.utils;

import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;

/**
 * Bank batch numbers of Bank of Shanghai payments: 16 characters, the serial a payment request
 * carries (serialNo) and its status query sends back (OSNO), and the number in a salary file's name.
 */
public class BankBatchSeqIdGenerate implements IBankBatchSeqIDCreator {

    @Override
    public String getBankBatchSeqID() {
        return Sequence.gen16Sequence();
    }
}
