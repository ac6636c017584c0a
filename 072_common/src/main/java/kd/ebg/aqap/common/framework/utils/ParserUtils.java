package kd.ebg.aqap.common.framework.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom2.Element;

/**
 * Checks shared by the banks' response parsers: a failed response code or a missing required
 * field ends the parse with a service exception naming what was wrong.
 */
public class ParserUtils {

    private static final String PROJECT = "ebg-aqap-common";

    /**
     * Zero with two decimals, "0.00".
     */
    public static final BigDecimal ZERO = new BigDecimal("0.00");

    private static final BigDecimal HUNDRED = new BigDecimal(100);

    private ParserUtils() {
    }

    /**
     * Throws unless the response carries the success code (compared ignoring case).
     */
    public static void checkRspCode(BankResponse response, String successCode) {
        if (response == null || successCode == null || !successCode.equalsIgnoreCase(trim(response.getResponseCode()))) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "银行返回处理失败，返回码：%1$s，返回信息：%2$s。", "ParserUtils_0", PROJECT),
                    response == null ? "" : response.getResponseCode(), response == null ? "" : response.getResponseMessage()));
        }
    }

    /**
     * The same check for a request about one account; the message names the account and the
     * business.
     */
    public static void checkRspCode(BankAcnt acnt, String bizName, BankResponse response, String successCode) {
        if (response == null || successCode == null || !successCode.equalsIgnoreCase(trim(response.getResponseCode()))) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "账号%1$s%2$s失败，银行返回码：%3$s，返回信息：%4$s。", "ParserUtils_1", PROJECT),
                    acnt == null ? "" : acnt.getAccNo(), bizName == null ? "" : bizName,
                    response == null ? "" : response.getResponseCode(), response == null ? "" : response.getResponseMessage()));
        }
    }

    /**
     * The trimmed text of the parent's child element; throws when the parent or the child is
     * missing or the text is empty.
     */
    public static String checkUnNullableElement(Element parent, String childName) {
        String value = parent == null ? null : parent.getChildTextTrim(childName);
        if (StringUtils.isEmpty(value)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "银行响应报文缺少必填字段：%s。", "ParserUtils_2", PROJECT), childName));
        }
        return value;
    }

    /**
     * The same check, naming the field by the given label as well.
     */
    public static String getUnNullElementTextValue(Element parent, String childName, String label) {
        String value = parent == null ? null : parent.getChildTextTrim(childName);
        if (StringUtils.isEmpty(value)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "银行响应报文缺少必填字段：%1$s(%2$s)。", "ParserUtils_3", PROJECT), label == null ? "" : label, childName));
        }
        return value;
    }

    /**
     * An amount in cents as yuan with two decimals: "12345" gives 123.45. Blank text gives null;
     * text that is not a number throws.
     */
    public static BigDecimal convertCentStr2Yuan(String cents) {
        if (StringUtils.isEmpty(cents) || cents.trim().isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(cents.trim()).divide(HUNDRED, 2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "银行返回的金额%s不是数字。", "ParserUtils_4", PROJECT), cents), e);
        }
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }
}
