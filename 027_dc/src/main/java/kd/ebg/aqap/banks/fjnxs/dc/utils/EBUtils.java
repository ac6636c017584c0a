package kd.ebg.aqap.banks.fjnxs.dc.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The FJNX message parts: the request Head (TransCode, the login's enterprise customer number CifSeq, SerialNo,
 * TranDate, TranTime), the answer's Head/ReturnCode ("000000" when handled) and ReturnMsg, dates and currencies as
 * the bank writes them.
 */
public class EBUtils {

    /** Dates of a request (BeginDate, EndDate). */
    public static final DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMdd");

    private static final Map<String, String> CURRENCY_NAMES = new HashMap<>(16);

    static {
        CURRENCY_NAMES.put("人民币", "CNY");
        CURRENCY_NAMES.put("美元", "USD");
        CURRENCY_NAMES.put("港币", "HKD");
        CURRENCY_NAMES.put("港元", "HKD");
        CURRENCY_NAMES.put("欧元", "EUR");
        CURRENCY_NAMES.put("日元", "JPY");
        CURRENCY_NAMES.put("英镑", "GBP");
    }

    public static Element buildPackerHead(String transCode, String serialNo) {
        LocalDateTime now = LocalDateTime.now();
        Element head = new Element("Head");
        JDomUtils.addChild(head, "TransCode", transCode);
        JDomUtils.addChild(head, "CifSeq", RequestContextUtils.getBankParameterValue("cif"));
        JDomUtils.addChild(head, "SerialNo", serialNo);
        JDomUtils.addChild(head, "TranDate", now.format(dateTimeFormatter));
        JDomUtils.addChild(head, "TranTime", now.format(DateTimeFormatter.ofPattern("HHmmss")));
        return head;
    }

    public static BankResponse parserResponseInfo(Element message) {
        Element head = JDomUtils.getChildElement(message, "Head");
        return new BankResponse(head.getChildTextTrim("ReturnCode"), head.getChildTextTrim("ReturnMsg"));
    }

    /** The ISO code of a currency the bank names (人民币, 美元...); a code is kept as it is. */
    public static String convertCurrencyName2Code(String currency) {
        if (StringUtils.isEmpty(currency)) {
            return currency;
        }
        String code = CURRENCY_NAMES.get(currency.trim());
        return code == null ? currency.trim() : code;
    }

    /** "date time" of a record, its digits read as yyyyMMddHHmmss (a missing time is the start of the day). */
    public static LocalDateTime parseTransTime(String dateTime) {
        String digits = dateTime.replaceAll("\\D", "");
        if (digits.length() < 14) {
            digits = (digits + "000000").substring(0, 14);
        }
        return LocalDateTime.parse(digits.substring(0, 14), DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
    }
}
