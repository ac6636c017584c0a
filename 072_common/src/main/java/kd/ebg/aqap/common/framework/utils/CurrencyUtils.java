/*
 * Converts currency codes between the ISO form and a bank's own codes through BankCurrencyService,
 * keyed by bank version id and customer id. Overloads without those ids read them from the current
 * EBContext. IsoCurrencyService validates ISO codes and supplies names. isISOCurrency checks the
 * cached aqap_iso_currency records.
 */
package kd.ebg.aqap.common.framework.utils;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.service.currency.BankCurrencyService;
import kd.ebg.egf.common.framework.service.currency.IsoCurrencyService;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.sdk.annotation.SdkDeprecated;

public class   CurrencyUtils {

    /**
     * ISO统一 ==》 获取到银行侧的币种代码
     */
    public static String convert2Bank(String isoCode) {
        // Reads both ids from the current context; convert2Iso(String), by contrast, checks the
        // context for null first.
        String bankVersionID = EBContext.getContext().getBankVersionID();
        String customID = EBContext.getContext().getCustomID();
        return convert2Bank(isoCode, bankVersionID, customID);
    }

    /**
     * 获取到银行侧的币种代码
     */
    public static String convert2Bank(String isoCode, String bankVersionID, String customID) {
        // The ISO code is validated before the bank mapping is looked up.
        IsoCurrencyService.getInstance().checkIsoCurrency(isoCode);
        return BankCurrencyService.getInstance().getBankCurrency(bankVersionID, isoCode, customID);
    }

    /**
     * Empty input returns "". With both ids present, an ISO code is returned as is and anything
     * else is mapped to ISO. If either id is empty, the input is returned unchanged. The parameter
     * order here is customID then bankVersionID, the reverse of convert2Iso.
     */
    public static String checkAndGetISOCurrency(String currency, String customID, String bankVersionID){
        if(StringUtils.isEmpty(currency)) {
            return "";
        }
        else if (StringUtils.isNotEmpty(customID) && StringUtils.isNotEmpty(bankVersionID)){
            if (isISOCurrency(currency)) {
                return currency;
            } else {
                return convert2Iso(currency, bankVersionID, customID);
            }
        } else {
            return currency;
        }
    }



    /**
     * 当前企业银企互联使用的业务版本，获取ISO环境下
     */
    @SdkDeprecated
    public static String convert2Iso(String bankCurrency) {
        // With no context, the bank code comes back unconverted.
        if(EBContext.getContext() != null) {
            String bankVersionID = EBContext.getContext().getBankVersionID();
            String customID = EBContext.getContext().getCustomID();
            return convert2Iso(bankCurrency, bankVersionID, customID);
        }
        else {
            return bankCurrency;
        }
    }

    /**
     * 获取到ISO环境下 币种代码
     */
    public static String convert2Iso(String bankCurrency, String bankVersionID, String customID) {
        return BankCurrencyService.getInstance().getIsoCurrency(bankVersionID, bankCurrency, customID);
    }

    /**
     * 获得币种名称
     */
    public static String getCurrencyName(String bankCurrency) {
        // Goes through the context-based conversion, so with no context the raw bank code is
        // passed to the name lookup.
        String isoCurrency = convert2Iso(bankCurrency);
        return IsoCurrencyService.getInstance().getCurrencyName(isoCurrency);
    }

    /**
     * 校验ISO币种数据
     */
    public static void checkIsoCurrency(String isoCurrency) {
        IsoCurrencyService.getInstance().checkIsoCurrency(isoCurrency);
    }

    /**
     * 判断银企制定的币种是否为ISO的标准币种。
     * @param currency 币种代码
     * @return 是否为ISO的标准币种
     */
    public static boolean isISOCurrency(String currency) {
        // Returns true only when exactly one enabled record has this number; no match or several
        // matches both give false.
        QFilter filter = QFilter.of("number=? and enable='1'", currency);
        Map<Object, DynamicObject> map = BusinessDataServiceHelper.loadFromCache("aqap_iso_currency", "number", filter.toArray());
        if (map.size() == 1) {
            return true;
        } else {
            return false;
        }
    }
}
