/*
 * Static facade over the low-code framework's ParseUtil and CodeLessUtil, used by the detail
 * parser to read result codes, filter decisions and record lists from a response string. Most
 * methods forward their arguments unchanged. The two outer-result methods also extract the
 * response code node, log its code and message, and resolve the outer result with null for both
 * inner codes.
 */
package kd.ebg.aqap.business.codeless.parser;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.codeless.PackerUtil.CodeLessUtil;
import kd.ebg.egf.common.codeless.PackerUtil.ResponseCode;
import kd.ebg.egf.common.codeless.ParserUtil.ParseUtil;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public class ParserUtil {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(ParserUtil.class);

    /**
     * 获取外层的处理结果
     */
    public static String getOuterResultError(String rspStr, String app) throws Exception {

        logger.info("低代码框架开始进行数据解析：");
        ResponseCode responseCode = CodeLessUtil.getResponseCodeNode(rspStr);
        logger.info("低代码框架交互响应码解析完毕，" + responseCode.getCode() + "," + responseCode.getMsg());
        String outResult = ParseUtil.getResult(responseCode, null, null, app);
        if (StringUtils.isEmpty(outResult)) {
            logger.info("外层响应处理结果为空");
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交互响应码异常%1$s %2$s %3$s",
                    "ParserDetailUtil_3", "ebg-aqap-business", new Object[0]),
                    responseCode.getCode(), responseCode.getMsg(), outResult));
        }

        if ("ERROR".equals(outResult)) {
            logger.info("外层响应处理结果为异常");
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交互响应码异常%1$s %2$s %3$s",
                    "ParseCreditOpenUtil_0", "ebg-aqap-business", new Object[0]),
                    responseCode.getCode(), responseCode.getMsg(), outResult));
        }

        return outResult;
    }

    /**
     * Same resolution as getOuterResultError but with no check at all, so an empty or "ERROR"
     * result comes back to the caller as is.
     */
    public static String getOuterResult(String rspStr, String app) throws Exception {

        logger.info("低代码框架开始进行数据解析：");
        ResponseCode responseCode = CodeLessUtil.getResponseCodeNode(rspStr);
        logger.info("低代码框架交互响应码解析完毕，" + responseCode.getCode() + "," + responseCode.getMsg());
        String outResult = ParseUtil.getResult(responseCode, null, null, app);
        return outResult;
    }

    public static ResponseCode getInnerCode(String rspStr, String app) {
        return ParseUtil.getInnerCode(rspStr, "QUERY");
    }

    /**
     * 判断是否需要解析内层部分
     */
    public static boolean isNeedInner() {
        return ParseUtil.isNeedInner();
    }

    /**
     * 内层可以自定义一接口来判断报文的本次是否有效
     */
    public static Boolean isPassing(Map<String, Object> map, Map<String, String> data) {
        return ParseUtil.isPassing(map, data);
    }

    public static List<Map<String, Object>> getRepeaterDataWithAttr(String rspStr) {
        return ParseUtil.getRepeaterDataWithAttr(rspStr);
    }


    public static Map<String, String> getParseResultMap(Map<String, Object> map, Map<String, String> data) {
        return ParseUtil.getParseResultMap(map, data);
    }

    public static List<Map<String, Object>> getRepeaterData(String rspStr) {
        return ParseUtil.getRepeaterData(rspStr);
    }

    public static String getValue(String rspStr, String type) {
        return ParseUtil.getValue(rspStr, type);
    }

    public static boolean isBatchParser() {
        return ParseUtil.isBatchParser();
    }

    public static boolean judgeMatch(Map<String, String> mapMatch, Map<String, Object> bankMap, Map<String, String> source) {
        return ParseUtil.judgeMatch(mapMatch, bankMap, source);
    }

    /**
     * Passing null for both inner codes resolves the result from the outer response code alone,
     * which is how both outer-result methods above call it.
     */
    public static String getResult(ResponseCode responseCode, String inner_code, String inner_code2, String app) {
        return ParseUtil.getResult(responseCode, inner_code, inner_code2, app);
    }


}
