package kd.ebg.aqap.banks.boc.net.service.balance;

import java.util.HashMap;
import java.util.Map;

/**
 * The bank still answers some interfaces (the fixed-deposit balance b2e0016) with its old numeric
 * currency codes; this gives the letter code the other interfaces use for the same currency.
 */
public class BankCurrencyMapping {

    private static final BankCurrencyMapping INSTANCE = new BankCurrencyMapping();

    private final Map<String, String> newCodes = new HashMap<>(16);

    private BankCurrencyMapping() {
        newCodes.put("001", "CNY");
        newCodes.put("012", "GBP");
        newCodes.put("013", "HKD");
        newCodes.put("014", "USD");
        newCodes.put("015", "CHF");
        newCodes.put("018", "SGD");
        newCodes.put("027", "JPY");
        newCodes.put("028", "CAD");
        newCodes.put("029", "AUD");
        newCodes.put("038", "EUR");
    }

    public static BankCurrencyMapping getInstance() {
        return INSTANCE;
    }

    /**
     * The letter code of an old numeric code; any other code is returned as it is.
     */
    public String getNewBankCurrency(String bankCurrency) {
        String code = bankCurrency == null ? null : newCodes.get(bankCurrency.trim());
        return code == null ? bankCurrency : code;
    }
}
