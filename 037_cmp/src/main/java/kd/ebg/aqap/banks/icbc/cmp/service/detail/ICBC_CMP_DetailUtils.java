/*
 * Reads ICBC receipt data for detail rows: getTransType labels a row normal, autotransup or
 * autotransdown from its business type number, a user field and the business-type text that
 * getBusTypCn cuts out of the receipt text, while getBizRefNo cuts the instruction number out of
 * the same receipt text.
 */
package kd.ebg.aqap.banks.icbc.cmp.service.detail;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.utils.string.StringUtils;

public class ICBC_CMP_DetailUtils {
    public ICBC_CMP_DetailUtils() {
    }

    /**
     * Only a BusTypNo of 47 with a user other than 29 reaches the receipt lookup. A business type
     * matching LINK_PAY, MULTY_LINK_PAY or DOWN gives autotransup, and COLLECTION or
     * REAL_TIME_COLLECTION gives autotransdown. Any other case returns normal, and so does any
     * exception, such as a non-numeric BusTypNo.
     */
    public static String getTransType(String busTypNo, String user, String receiptInfo) {
        String transType = "normal";

        try {
            if (checkBusTypNo(busTypNo) && !checkTelNo(user)) {
                String busTypCn = getBusTypCn(receiptInfo);
                if (!PropertiesConstants.getValue("LINK_PAY").equalsIgnoreCase(busTypCn) && !PropertiesConstants.getValue("MULTY_LINK_PAY").equalsIgnoreCase(busTypCn) && !PropertiesConstants.getValue("DOWN").equalsIgnoreCase(busTypCn)) {
                    if (PropertiesConstants.getValue("COLLECTION").equalsIgnoreCase(busTypCn) || PropertiesConstants.getValue("REAL_TIME_COLLECTION").equalsIgnoreCase(busTypCn)) {
                        transType = "autotransdown";
                    }
                } else {
                    transType = "autotransup";
                }
            }

            return transType;
        } catch (Exception e) {
            return transType;
        }
    }

    public static boolean checkBusTypNo(String busTypNo) {
        return !StringUtils.isEmpty(busTypNo) && Integer.parseInt(busTypNo) == 47;
    }

    /**
     * Non-numeric input counts as no match instead of throwing; parseInt makes 029 match 29.
     */
    public static boolean checkTelNo(String telNo) {
        try {
            return !StringUtils.isEmpty(telNo) && Integer.parseInt(telNo) == 29;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Returns the trimmed text between the start and end markers. It returns an empty string when
     * the receipt is empty or lacks the start marker.
     */
    public static String getBusTypCn(String receiptInfo) {
        String start = ResManager.loadKDString("&lt;业务种类&gt;", "", "ebg-aqap-banks-icbc-cmp", new Object[0]);
        String end = ResManager.loadKDString("&lt;/业务种类&gt", "", "ebg-aqap-banks-icbc-cmp", new Object[0]);
        if (StringUtils.isEmpty(receiptInfo)) {
            return "";
        } else if (receiptInfo.contains(start)) {
            return StringUtils.isEmpty(receiptInfo) ? "" : receiptInfo.substring(receiptInfo.indexOf(start) + start.length(), receiptInfo.indexOf(end)).trim();
        } else {
            return "";
        }
    }

    /**
     * Uses the same cut as getBusTypCn, but with the instruction-number markers; SeniorDetailImpl
     * uses the result when the configured reference choice is orderNo.
     */
    public static String getBizRefNo(String receiptInfo) {

        String constants1 = ResManager.loadKDString("&lt;指令编号&gt;", "ICBC_CMP_DetailUtils_0", "ebg-aqap-banks-icbc-cmp", new Object[0]);
        String constants2 = ResManager.loadKDString("&lt;/指令编号&gt;", "ICBC_CMP_DetailUtils_1", "ebg-aqap-banks-icbc-cmp", new Object[0]);


        if (StringUtils.isEmpty(receiptInfo)) {
            return "";
        } else {
            return receiptInfo.indexOf(constants1) != -1 ? receiptInfo.substring(receiptInfo.indexOf(constants1) + constants1.length(), receiptInfo.indexOf(constants2)).trim() : "";
        }
    }
}
