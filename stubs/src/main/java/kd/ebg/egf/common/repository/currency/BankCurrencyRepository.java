// Replacement for the plug-in framework's (kd.ebg.egf) store of each bank's currency codes (aqap_bank_currency).
package kd.ebg.egf.common.repository.currency;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.model.currency.BankCurrencyKey;

/**
 * The currency mappings of {@code aqap_bank_currency}: per bank version ({@code bank_version}, a
 * reference to aqap_bank), the ISO code ({@code number}) and the bank's own code
 * ({@code bank_currency}), for a customer ({@code custom_id}; empty or "admin" = shared).
 */
public class BankCurrencyRepository {

    public static final String ENTITY = "aqap_bank_currency";
    /** The customer whose mappings every customer shares. */
    public static final String SHARED_CUSTOMER = "admin";

    private static final BankCurrencyRepository INSTANCE = new BankCurrencyRepository();

    public static BankCurrencyRepository getInstance() {
        return INSTANCE;
    }

    /** Whether the bank version maps that ISO code for the customer (exactly that customer). */
    public boolean existsById(BankCurrencyKey key) {
        for (DynamicObject row : load(key.getBankVersionId(), "number", key.getIsoCode())) {
            if (sameCustomer(row.getString("custom_id"), key.getCustomID())) {
                return true;
            }
        }
        return false;
    }

    /** The mapping rows of a bank version whose property equals the value; the customer's own first, then shared ones. */
    public List<DynamicObject> findFor(String bankVersionID, String property, String value, String customID) {
        List<DynamicObject> own = new ArrayList<>(1);
        List<DynamicObject> shared = new ArrayList<>(1);
        for (DynamicObject row : load(bankVersionID, property, value)) {
            String c = row.getString("custom_id");
            if (c != null && !c.isEmpty() && c.equals(customID)) {
                own.add(row);
            } else if (c == null || c.isEmpty() || SHARED_CUSTOMER.equals(c)) {
                shared.add(row);
            }
        }
        own.addAll(shared);
        return own;
    }

    private static boolean sameCustomer(String rowCustom, String customID) {
        boolean rowEmpty = rowCustom == null || rowCustom.isEmpty();
        boolean keyEmpty = customID == null || customID.isEmpty();
        if (rowEmpty || keyEmpty) {
            return rowEmpty && (keyEmpty || SHARED_CUSTOMER.equals(customID));
        }
        return rowCustom.equals(customID);
    }

    private static DynamicObject[] load(String bankVersionID, String property, String value) {
        if (bankVersionID == null || value == null) {
            return new DynamicObject[0];
        }
        return BusinessDataServiceHelper.load(ENTITY, "number,bank_currency,custom_id,bank_version",
                new QFilter[]{new QFilter("bank_version.number", "=", bankVersionID), new QFilter(property, "=", value)});
    }
}
