package kd.ebg.aqap.business.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Setters that put the text values of a bank's balance answer onto a BalanceInfo: numbers are
 * cleaned (spaces, thousands separators, a trailing or leading sign) and parsed, accounts and
 * currencies are checked against the request.
 */
public class BalanceUtil {

    /**
     * The value as a number rounded half-up to the given decimals; null for an empty value.
     */
    public static BigDecimal scale(String value, int decimal) {
        BigDecimal number = toDecimal(value);
        return number == null ? null : number.setScale(decimal, RoundingMode.HALF_UP);
    }

    /**
     * Sets the current balance after the given check.
     */
    public static void setBalance(BalanceInfo balanceInfo, String value, BalanceUtils.Verification verification) {
        if (verification != null) {
            verification.verify(value);
        }
        balanceInfo.setCurrentBalance(toDecimal(value));
    }

    public static void setBalance(BalanceInfo balanceInfo, String value, BalanceUtils.Verification verification, int decimal) {
        if (verification != null) {
            verification.verify(value);
        }
        balanceInfo.setCurrentBalance(scale(value, decimal));
    }

    public static void setCurrentBalance(BalanceInfo balanceInfo, String value) {
        setBalance(balanceInfo, value, BalanceUtils.currentBalanceVerification);
    }

    public static void setAvailableBalance(BalanceInfo balanceInfo, String value) {
        balanceInfo.setAvailableBalance(toDecimal(value));
    }

    public static void setLastDayAvlBalance(BalanceInfo balanceInfo, String value) {
        balanceInfo.setLastDayAvlBalance(toDecimal(value));
    }

    public static void setFreezeBalance(BalanceInfo balanceInfo, String value) {
        balanceInfo.setFreezeBalance(toDecimal(value));
    }

    public static void setDepositBalance(BalanceInfo balanceInfo, String value) {
        balanceInfo.setDepositBalance(toDecimal(value));
    }

    public static void setBankCurrency(BalanceInfo balanceInfo, String bankCurrency) {
        balanceInfo.setBankCurrency(bankCurrency == null ? null : bankCurrency.trim());
    }

    /**
     * The bank's currency when it returned one, else the requested one. A returned currency that
     * differs from the requested one is kept and the row gets the inconsistency as its error.
     */
    public static void setBankCurrency(BalanceInfo balanceInfo, String reqBankCurrency, String resBankCurrency) {
        if (StringUtils.isEmpty(resBankCurrency) || StringUtils.isEmpty(resBankCurrency.trim())) {
            balanceInfo.setBankCurrency(reqBankCurrency);
            return;
        }
        String res = resBankCurrency.trim();
        if (StringUtils.isNotEmpty(reqBankCurrency) && !reqBankCurrency.trim().equalsIgnoreCase(res)) {
            balanceInfo.setError(BalanceUtils.inconsistentCurrency());
        }
        balanceInfo.setBankCurrency(res);
    }

    /**
     * The requested account whose number equals the one the bank returned. When none does, the
     * row gets an account with the returned number and the inconsistency as its error.
     */
    public static void setBankAcnt(BalanceInfo balanceInfo, List<BankAcnt> bankAccounts, String resAccount) {
        String accNo = resAccount == null ? "" : resAccount.trim();
        if (bankAccounts != null) {
            for (BankAcnt acnt : bankAccounts) {
                if (acnt != null && acnt.getAccNo() != null && acnt.getAccNo().trim().equals(accNo)) {
                    balanceInfo.setBankAcnt(acnt);
                    return;
                }
            }
        }
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo(accNo);
        balanceInfo.setBankAcnt(acnt);
        balanceInfo.setError(BalanceUtils.inconsistentAcc());
    }

    public static void setBankAcnt(BalanceInfo balanceInfo, BankAcnt bankAcnt) {
        balanceInfo.setBankAcnt(bankAcnt);
    }

    /**
     * Parses the bank's date or date-time text with the formatter; a date alone means the start
     * of that day.
     */
    public static void setBalanceDateTime(BalanceInfo balanceInfo, String resDateTimeStr, DateTimeFormatter formatter) {
        balanceInfo.setBalanceDateTime(parse(resDateTimeStr, formatter));
    }

    public static void setBalanceDateTime(BalanceInfo balanceInfo, LocalDateTime balanceDateTime) {
        balanceInfo.setBalanceDateTime(balanceDateTime);
    }

    public static void setBalanceDate(BalanceInfo balanceInfo, LocalDate balanceDate) {
        balanceInfo.setBalanceDateTime(balanceDate == null ? null : balanceDate.atStartOfDay());
    }

    public static void setBalanceDate(BalanceInfo balanceInfo, String resDateTimeStr, DateTimeFormatter formatter) {
        LocalDateTime dateTime = parse(resDateTimeStr, formatter);
        balanceInfo.setBalanceDateTime(dateTime.toLocalDate().atStartOfDay());
    }

    private static LocalDateTime parse(String value, DateTimeFormatter formatter) {
        if (StringUtils.isEmpty(value) || StringUtils.isEmpty(value.trim())) {
            throw EBExceiptionUtil.serviceException(BalanceUtils.wrongDateFormatter());
        }
        try {
            TemporalAccessor parsed = formatter.parseBest(value.trim(), LocalDateTime::from, LocalDate::from);
            if (parsed instanceof LocalDateTime) {
                return (LocalDateTime) parsed;
            }
            return ((LocalDate) parsed).atStartOfDay();
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(BalanceUtils.wrongDateFormatter() + value, e);
        }
    }

    static String clean(String value) {
        String text = value.trim().replace(",", "").replace(" ", "");
        if (text.startsWith("+")) {
            text = text.substring(1);
        }
        if (text.endsWith("-") && text.length() > 1) {
            text = "-" + text.substring(0, text.length() - 1);
        }
        return text;
    }

    private static BigDecimal toDecimal(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(clean(value));
        } catch (NumberFormatException e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回的余额不是数字：%s。", "BalanceUtil_0", "ebg-aqap-business", new Object[0]), value), e);
        }
    }
}
