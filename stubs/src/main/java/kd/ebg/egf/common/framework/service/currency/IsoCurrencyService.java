// Replacement for the plug-in framework's (kd.ebg.egf) checks and names of ISO currencies.
package kd.ebg.egf.common.framework.service.currency;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.model.currency.IsoCurrency;
import kd.ebg.egf.common.repository.currency.IsoCurrencyRepository;

/**
 * Checks that a code is an enabled ISO currency of the host ({@code aqap_iso_currency}) and gives its name.
 */
public class IsoCurrencyService {

    private static final IsoCurrencyService INSTANCE = new IsoCurrencyService();

    public static IsoCurrencyService getInstance() {
        return INSTANCE;
    }

    /** Fails unless the code is an enabled ISO currency. */
    public void checkIsoCurrency(String isoCode) {
        if (IsoCurrencyRepository.getInstance().findByIsoCode(isoCode) == null) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "币种%s不是系统中启用的ISO币种。", "IsoCurrencyService_0", "ebg-egf-common"), isoCode));
        }
    }

    /** Fails unless the currency has a name. */
    public void checkCurrencyName(String isoCode) {
        String name = getCurrencyName(isoCode);
        if (name == null || name.isEmpty()) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "币种%s没有名称。", "IsoCurrencyService_1", "ebg-egf-common"), isoCode));
        }
    }

    /** The currency's name, or null when the code is unknown. */
    public String getCurrencyName(String isoCode) {
        IsoCurrency c = IsoCurrencyRepository.getInstance().findByIsoCode(isoCode);
        return c == null ? null : c.getName();
    }
}
