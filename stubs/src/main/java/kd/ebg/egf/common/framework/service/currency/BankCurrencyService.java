// Replacement for the plug-in framework's (kd.ebg.egf) currency mapping between ISO codes and a bank's own codes.
package kd.ebg.egf.common.framework.service.currency;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.ebg.egf.common.repository.currency.BankCurrencyRepository;

/**
 * Turns an ISO currency code into the bank's code and back, from the bank version's mappings in
 * {@code aqap_bank_currency}. A code without a mapping is used unchanged.
 */
public class BankCurrencyService {

    private static final BankCurrencyService INSTANCE = new BankCurrencyService();

    public static BankCurrencyService getInstance() {
        return INSTANCE;
    }

    /** The bank's code of an ISO currency for the bank version and customer. */
    public String getBankCurrency(String bankVersionID, String isoCode, String customID) {
        if (isoCode == null || isoCode.isEmpty()) {
            return isoCode;
        }
        List<DynamicObject> rows = BankCurrencyRepository.getInstance().findFor(bankVersionID, "number", isoCode, customID);
        for (DynamicObject row : rows) {
            String bank = row.getString("bank_currency");
            if (bank != null && !bank.isEmpty()) {
                return bank;
            }
        }
        return isoCode;
    }

    /** The ISO code of a bank's currency code for the bank version and customer. */
    public String getIsoCurrency(String bankVersionID, String bankCurrency, String customID) {
        if (bankCurrency == null || bankCurrency.isEmpty()) {
            return bankCurrency;
        }
        List<DynamicObject> rows = BankCurrencyRepository.getInstance().findFor(bankVersionID, "bank_currency", bankCurrency, customID);
        for (DynamicObject row : rows) {
            String iso = row.getString("number");
            if (iso != null && !iso.isEmpty()) {
                return iso;
            }
        }
        return bankCurrency;
    }
}
