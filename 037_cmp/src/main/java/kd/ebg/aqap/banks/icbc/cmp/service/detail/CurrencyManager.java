package kd.ebg.aqap.banks.icbc.cmp.service.detail;

import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * A detail's currency as ICBC writes it (its own code, e.g. 001) turned into the standard (ISO) code through the bank
 * version's currency table; a code the table does not know stays as it is.
 */
public class CurrencyManager {

    private static final CurrencyManager INSTANCE = new CurrencyManager();

    public static CurrencyManager instance() {
        return INSTANCE;
    }

    public String convert2BankStandard(String currency) {
        return StringUtils.isEmpty(currency) ? currency : CurrencyUtils.convert2Iso(currency);
    }
}
