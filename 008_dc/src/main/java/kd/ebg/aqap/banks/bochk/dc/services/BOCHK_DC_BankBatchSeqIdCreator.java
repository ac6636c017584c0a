package kd.ebg.aqap.banks.bochk.dc.services;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Package ids (PackageId of the message head, the bank batch number of a payment): the date as
 * yyyyMMdd, then time and counter (HHmmss + 4 digits). A test front machine whose date is not
 * today takes the date from the login's packageIDPrefix.
 */
public class BOCHK_DC_BankBatchSeqIdCreator implements IBankBatchSeqIDCreator {

    @Override
    public String getBankBatchSeqID() {
        return getPackageId();
    }

    public static String getPackageId() {
        String prefix = RequestContextUtils.getBankParameterValue("packageIDPrefix");
        if (StringUtils.isEmpty(prefix)) {
            prefix = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        }
        // gen16: yyMMddHHmmss + 4 digits; the date part is replaced by the prefix
        return prefix.trim() + Sequence.gen16Sequence().substring(6);
    }
}
