/*
 * Turns a payment's explanation into a bank use code and builds the purpose text sent to the bank.
 * Below 50000 the default code is "311"; at or above 50000 it is "341". An empty explanation
 * returns that default. Otherwise the keyword lookup is given the current customer id, the text,
 * "CostReimb", the default and "CMBC_DC". getExplain then joins the code with either the abstract
 * or the explanation as "code|text".
 */
package kd.ebg.aqap.banks.cmbc.dc.services;

import java.math.BigDecimal;

import kd.ebg.aqap.banks.cmbc.dc.BankBusinessConfig;
import kd.ebg.aqap.common.framework.services.usekeyword.UseKeyWordService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 用途归一化规则：50000以下和以上的要区分开，其它是一样的
 *
 */
public class ExplanationUtil {
    /**
     * The threshold is compared with compareTo, so scale does not matter: 50000 and 50000.00 both
     * count as not below it.
     */
    private static final BigDecimal fiftyThousand = new BigDecimal("50000.00");

    public static String convertExplToBank(String explanation, BigDecimal amt) {
        String code = "";
        // For example, 49999.99 goes to findSamll (default "311"), and 50000.00 goes to findBig
        // (default "341").
        if (amt.compareTo(fiftyThousand) < 0) {
            code = findSamll(explanation);
        } else {
            code = findBig(explanation);
        }
        return code;
    }

    private static String findSamll(String explanation) {
        String use = "311";
        if (StringUtils.isEmpty(explanation)) {
            return use;
        }
        String customId = EBContext.getContext().getCustomID();
        String interfaceName = "CostReimb";
        String bankVersion = "CMBC_DC";
        // The default code is passed to the lookup along with the text, and the lookup's result is
        // returned as is.
        String useCode = UseKeyWordService.getUseByKey(customId, explanation, interfaceName, use, bankVersion);
        return useCode;
    }

    private static String findBig(String explanation) {
        String use = "341";
        if (StringUtils.isEmpty(explanation)) {
            return use;
        }
        String customId = EBContext.getContext().getCustomID();
        String interfaceName = "CostReimb";
        String bankVersion = "CMBC_DC";
        String useCode = UseKeyWordService.getUseByKey(customId, explanation, interfaceName, use, bankVersion);
        return useCode;
    }

    public static String getExplain(String useCode, PaymentInfo paymentInfo) {
        // With the config switch on and an individual payee, the abstract replaces the
        // explanation. An empty abstract gives the bare code with no separator, for example "311"
        // instead of "311|salary".
        if (BankBusinessConfig.getDSFK_ZYYT_SFCS() && paymentInfo.is2Individual()) {
            if (StringUtils.isEmpty(paymentInfo.getAbstractMsg())) {
                return useCode;
            } else {
                return String.format("%s|%s", useCode, paymentInfo.getAbstractMsg());
            }
        }
        return String.format("%s|%s", useCode, paymentInfo.getExplanation());
    }

    public static String getExplain(PaymentInfo paymentInfo) {
        // The code is always derived from the explanation and the amount, even when the abstract
        // is the text that gets appended.
        String useCode = convertExplToBank(paymentInfo.getExplanation(), paymentInfo.getAmount());
        return getExplain(useCode, paymentInfo);
    }

    public static String getExpOrAbs(PaymentInfo paymentInfo) {
        // Uses the same condition as getExplain but returns only the text, without the code.
        if (BankBusinessConfig.getDSFK_ZYYT_SFCS() && paymentInfo.is2Individual()) {
            return paymentInfo.getAbstractMsg();
        }
        return paymentInfo.getExplanation();
    }
}
