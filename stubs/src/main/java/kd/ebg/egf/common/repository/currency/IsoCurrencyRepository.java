// Replacement for the plug-in framework's (kd.ebg.egf) store of ISO currencies (aqap_iso_currency).
package kd.ebg.egf.common.repository.currency;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.model.currency.IsoCurrency;

/**
 * Reads the enabled ISO currencies of {@code aqap_iso_currency} (number, name, enable).
 */
public class IsoCurrencyRepository {

    public static final String ENTITY = "aqap_iso_currency";

    private static final IsoCurrencyRepository INSTANCE = new IsoCurrencyRepository();

    public static IsoCurrencyRepository getInstance() {
        return INSTANCE;
    }

    /** Every enabled currency. */
    public List<IsoCurrency> findAll() {
        DynamicObject[] rows = BusinessDataServiceHelper.load(ENTITY, "number,name,enable",
                new QFilter[]{new QFilter("enable", "=", "1")});
        List<IsoCurrency> result = new ArrayList<>(rows.length);
        for (DynamicObject row : rows) {
            result.add(toIsoCurrency(row));
        }
        return result;
    }

    /** The enabled currency with that code, or null. */
    public IsoCurrency findByIsoCode(String isoCode) {
        if (isoCode == null) {
            return null;
        }
        DynamicObject row = BusinessDataServiceHelper.loadSingle(ENTITY, "number,name,enable",
                new QFilter[]{new QFilter("number", "=", isoCode), new QFilter("enable", "=", "1")});
        return row == null ? null : toIsoCurrency(row);
    }

    private static IsoCurrency toIsoCurrency(DynamicObject row) {
        IsoCurrency c = new IsoCurrency();
        c.setIsoCode(row.getString("number"));
        c.setName(row.getString("name"));
        c.setEnable(true);
        return c;
    }
}
