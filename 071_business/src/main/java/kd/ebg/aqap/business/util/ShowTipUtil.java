/*
 * Builds localized texts for bank answers that cannot be used. Each method loads one resource text
 * by its key from the ebg-aqap-business resource set and, if it takes arguments, fills them into
 * that text with String.format.
 */
package kd.ebg.aqap.business.util;

import kd.bos.dataentity.resource.ResManager;

/**
 * Texts bank plug-ins show when a bank's answer cannot be used.
 */
public class ShowTipUtil {

    /**
     * Positional specifiers %1$s and %2$s let a translated text place the code and the message in
     * either order. String.format prints a null argument as the word null.
     */
    public static String getResponseErrorTips(String responseCode, String responseMessage) {
        return String.format(ResManager.loadKDString("银行返回错误，响应码：%1$s，响应信息：%2$s。", "ShowTipUtil_0", "ebg-aqap-business", new Object[0]),
                responseCode, responseMessage);
    }

    public static String getSubBizTypeCheckMsg(String subBizType) {
        return String.format(ResManager.loadKDString("银行暂不支持该付款子业务类型：%s。", "ShowTipUtil_1", "ebg-aqap-business", new Object[0]), subBizType);
    }

    /**
     * The flag is shown exactly as the bank sent it, so an empty flag leaves nothing after the
     * colon.
     */
    public static String getDetailCDFlagErrorTips(String cdFlag) {
        return String.format(ResManager.loadKDString("银行返回的交易明细借贷标识无法识别：%s。", "ShowTipUtil_2", "ebg-aqap-business", new Object[0]), cdFlag);
    }

    public static String getDetailTransDateParseErrorTips(String transDate) {
        return String.format(ResManager.loadKDString("银行返回的交易明细交易日期无法解析：%s。", "ShowTipUtil_3", "ebg-aqap-business", new Object[0]), transDate);
    }

    /**
     * Takes no argument, so no formatting is applied and the loaded text is returned as it is.
     */
    public static String getDetailAmountEmptyErrorTips() {
        return ResManager.loadKDString("银行返回的交易明细交易金额为空。", "ShowTipUtil_4", "ebg-aqap-business", new Object[0]);
    }

    public static String getDetailCurrencyEmptyTips() {
        return ResManager.loadKDString("银行返回的交易明细币种为空。", "ShowTipUtil_5", "ebg-aqap-business", new Object[0]);
    }

    public static String getCurrencyNotEqualTips(String requestCurrency, String responseCurrency) {
        return String.format(ResManager.loadKDString("请求币种%1$s与银行返回币种%2$s不一致。", "ShowTipUtil_6", "ebg-aqap-business", new Object[0]),
                requestCurrency, responseCurrency);
    }
}
