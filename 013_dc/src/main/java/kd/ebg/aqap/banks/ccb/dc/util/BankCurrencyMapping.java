package kd.ebg.aqap.banks.ccb.dc.util;

import java.util.HashMap;
import java.util.Map;

/**
 * CCB's two-digit currency codes and the ISO numeric codes its newer answers carry
 * (01 CNY 156, 12 GBP 826, 13 HKD 344, 14 USD 840, 15 CHF 756, 27 JPY 392, 28 CAD 124,
 * 29 AUD 036, 38 EUR 978).
 */
public class BankCurrencyMapping {

    private static final BankCurrencyMapping INSTANCE = new BankCurrencyMapping();

    private final Map<String, String> newCodes = new HashMap<>(16);

    private BankCurrencyMapping() {
        String[][] pairs = {{"01", "156"}, {"12", "826"}, {"13", "344"}, {"14", "840"}, {"15", "756"}, {"27", "392"},
                {"28", "124"}, {"29", "036"}, {"38", "978"}};
        for (String[] pair : pairs) {
            newCodes.put(pair[0], pair[1]);
        }
    }

    public static BankCurrencyMapping getInstance() {
        return INSTANCE;
    }

    /**
     * The new code of a two-digit code; any other code (already new, or unknown) is given back as it is.
     */
    public String getNewBankCurrency(String bankCurrency) {
        String code = newCodes.get(bankCurrency);
        return code == null ? bankCurrency : code;
    }
}
