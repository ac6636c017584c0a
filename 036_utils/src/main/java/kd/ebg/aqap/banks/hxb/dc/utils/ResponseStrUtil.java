/*
 * Two static helpers for bank responses: one picks the second CRLF-separated line of a raw reply,
 * the other blanks a detail's "transTime" when its explanation contains an interest-settlement
 * keyword.
 */
package kd.ebg.aqap.banks.hxb.dc.utils;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public class ResponseStrUtil {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(ResponseStrUtil.class);

    // Returns the second line of a multi-line response, otherwise the response unchanged.
    public static String process(String responseStr) {
        // Splits only on "\r\n", so "head\r\nbody\r\ntail" yields "body", while a "\n"-only reply
        // stays whole.
        String[] response = responseStr.split("\r\n");
        if (response.length > 1) {
            return response[1];
        } else {
            return responseStr;
        }
    }

    // Clears the transaction time for interest settlement entries.
    public static void check(JSONObject detailJson, String explanation) {
        String jiexi = PropertiesConstants.getValue("JIEXI");
        // The configured JIEXI keyword wins, and the localized default applies only when it is
        // empty.
        if (StringUtils.isEmpty(jiexi)) {
            logger.info("结息中文->{}",jiexi);
            jiexi = ResManager.loadKDString("结息", "", "ebg-aqap-banks-hxb-dc");
        }
        // The match is a substring test, and explanation must be non-null.
        if (explanation.contains(jiexi)) {
            detailJson.put("transTime", "");
        }
    }
}
