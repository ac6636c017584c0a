package kd.ebg.aqap.banks.icbc.opa.service.util;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * The transaction date sent to the gateway (yyyyMMdd): the login's signDate4Test when the bank's test system runs on
 * another date, else today.
 */
public class TestDateUtil {

    public static String getDate() {
        String testDate = RequestContextUtils.getBankParameterValue("signDate4Test");
        return StringUtils.isEmpty(testDate) ? LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) : testDate;
    }
}
