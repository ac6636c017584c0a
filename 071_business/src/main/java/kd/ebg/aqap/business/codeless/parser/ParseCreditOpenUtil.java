/*
 * Parses a bank's response to a letter-of-credit opening request and writes the resulting payment
 * state, response code and message, and reference fields onto the given OpenCreditDetail objects.
 * parseCreditOpen first reads the outer result. A final outer status is applied to every detail,
 * while "MIDDLE" passes control to getInnerResult. getInnerResult picks either dealBatch, which
 * matches each repeated response record to a detail by configured match fields, or dealSingle,
 * which applies one inner status to all details. Field paths and mappings come from CodeLessUtil
 * configuration, and the details are changed in place and the same list is returned.
 */
package kd.ebg.aqap.business.codeless.parser;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.credit.EBGCreditUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.OpenCreditDetail;
import kd.ebg.egf.common.codeless.PackerUtil.CodeLessUtil;
import kd.ebg.egf.common.codeless.PackerUtil.ResponseCode;
import kd.ebg.egf.common.codeless.ParserUtil.ParserToMapUtil;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public class ParseCreditOpenUtil {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(ParseCreditOpenUtil.class);

    /**
     * Every return path hands back the input list after changing its entries. The outer result
     * selects the branch: ERROR and unrecognised values throw, and MIDDLE defers to the inner
     * response nodes.
     */
    public static List<OpenCreditDetail> parseCreditOpen(List<OpenCreditDetail> openCreditDetails,
                                                         String rspStr) throws Exception {
        logger.info("低代码框架开始进行数据解析：");
        // The response code is parsed before the outcome so that its code and message can be
        // logged and attached to each detail's state.
        ResponseCode responseCode = CodeLessUtil.getResponseCodeNode(rspStr);
        logger.info("低代码框架交互响应码解析完毕，" + responseCode.getCode() + "," + responseCode.getMsg());
        String outResult = ParserUtil.getOuterResultError(rspStr, "CREDIT");
        if (StringUtils.isEmpty(outResult)) {
            logger.info("外层响应处理结果为空");
            // An empty outer result sets UNKNOWN with a blank code and message, not the parsed
            // response code.
            EBGCreditUtils.setPaymentState(openCreditDetails, PaymentState.UNKNOWN, "", "");
            return openCreditDetails;
        } else if ("SUCCESS".equals(outResult)) {
            logger.info("外层响应处理结果为交易成功");
            EBGCreditUtils.setPaymentState(openCreditDetails, PaymentState.SUCCESS, responseCode.getCode(), responseCode.getMsg());
            return openCreditDetails;
        } else if ("FAIL".equals(outResult)) {
            logger.info("外层响应处理结果为交易失败");
            EBGCreditUtils.setPaymentState(openCreditDetails, PaymentState.FAIL, responseCode.getCode(), responseCode.getMsg());
            return openCreditDetails;
        } else if ("UNKNOWN".equals(outResult)) {
            logger.info("外层响应处理结果为交易未知");
            EBGCreditUtils.setPaymentState(openCreditDetails, PaymentState.UNKNOWN, responseCode.getCode(), responseCode.getMsg());
            return openCreditDetails;
        } else if ("ERROR".equals(outResult)) {
            logger.info("外层响应处理结果为异常");
            // The outer ERROR branch throws without touching the details' state, unlike the inner
            // ERROR branches, which set UNKNOWN first.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交互响应码异常%1$s %2$s %3$s", "ParseCreditOpenUtil_0", "ebg-aqap-business", new Object[0]),
                    responseCode.getCode(), responseCode.getMsg(), outResult));
        } else if ("SUBMITED".equals(outResult)) {
            logger.info("外层响应处理结果为交易处理中");
            EBGCreditUtils.setPaymentState(openCreditDetails, PaymentState.SUBMITED,
                    responseCode.getCode(), responseCode.getMsg());
            // Of the outer statuses, only SUBMITED copies reference fields from the raw response
            // onto each detail.
            for (OpenCreditDetail detail : openCreditDetails) {
                reloadData(detail, rspStr);
            }
            return openCreditDetails;
        } else if ("MIDDLE".equals(outResult)) {// 需要解析内层节点
            return getInnerResult(openCreditDetails, rspStr);
        } else {
            // The result is joined directly to the code, so result "X", code "E01" and message "m"
            // give "XE01,m".
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("开证错误的交易状态：%s", "ParseCreditOpenUtil_1", "ebg-aqap-business", new Object[0]),
                    outResult + responseCode.getCode() + "," + responseCode.getMsg()));
        }
    }

    /**
     * Walks the key-to-path map from getNeedParamPath and reads each of the five recognised keys
     * at its path in the raw response. Unrecognised keys are ignored, and a field whose key is not
     * configured keeps its old value. Whatever getValue returns is set, even an empty value.
     */
    private static OpenCreditDetail reloadData(OpenCreditDetail detail, String rspStr) {
        Map<String, String> needParam = CodeLessUtil.getNeedParamPath();
        Set<String> keys = needParam.keySet();
        keys.stream().forEach(key -> {
            if ("bankRefDate".equals(key)) {// 流水号日期
                String value = ParserUtil.getValue(rspStr, needParam.get("bankRefDate"));
                detail.setBankRefDate(value);
            } else if ("bankRefKey".equals(key)) {// 流水号key
                String value = ParserUtil.getValue(rspStr, needParam.get("bankRefKey"));
                detail.setBankRefKey(value);
            } else if ("reserved1".equals(key)) {// 预留字段1
                String value = ParserUtil.getValue(rspStr, needParam.get("reserved1"));
                detail.setReserved1(value);
            } else if ("reserved2".equals(key)) {// 预留字段2
                String value = ParserUtil.getValue(rspStr, needParam.get("reserved2"));
                detail.setReserved2(value);
            } else if ("creditNo".equals(key)) {// 信用证编号
                String value = ParserUtil.getValue(rspStr, needParam.get("creditNo"));
                detail.setCreditNo(value);
            }
        });
        return detail;
    }

    private static List<OpenCreditDetail> getInnerResult(List<OpenCreditDetail> details, String rspStr) throws Exception {
        // The list must be non-empty because only the first detail's batch count is checked. For
        // example, a count of 3 with batch parsing disabled goes to dealSingle, and one status is
        // applied to all three details.
        if (details.get(0).getBankBatchCount() != 1 && ParserUtil.isBatchParser()) {
            logger.info("批量交易逐笔处理交易结果");
            return dealBatch(details, rspStr);
        } else {
            logger.info("单笔交易处理交易结果");
            return dealSingle(details, rspStr);
        }
    }

    /**
     * Reads the inner code and result from the response nodes. An empty result sets UNKNOWN before
     * any reference fields are reloaded. Any other result reloads the fields first, so even the
     * throwing branches leave the details filled.
     */
    public static List<OpenCreditDetail> dealSingle(List<OpenCreditDetail> openCreditDetails, String rspStr) throws Exception {
        ResponseCode responseCode = ParserUtil.getInnerCode(rspStr, "CREDIT");
        String outResult = responseCode.getResult();
        if (StringUtils.isEmpty(outResult)) {
            logger.info("内层响应处理结果为空，置为交易结果未知");
            EBGCreditUtils.setPaymentState(openCreditDetails, PaymentState.UNKNOWN, responseCode.getCode(), responseCode.getMsg());
            return openCreditDetails;
        }
        // 内层节点不为空，则对每个需要的字段进行更新+填充
        for (OpenCreditDetail notePayableInfo : openCreditDetails) {
            reloadData(notePayableInfo, rspStr);
        }
        if ("SUCCESS".equals(outResult)) {
            logger.info("内层响应处理结果为交易成功");
            EBGCreditUtils.setPaymentState(openCreditDetails, PaymentState.SUCCESS, responseCode.getCode(), responseCode.getMsg());
            return openCreditDetails;
        } else if ("FAIL".equals(outResult)) {
            logger.info("内层响应处理结果为交易失败");
            EBGCreditUtils.setPaymentState(openCreditDetails, PaymentState.FAIL, responseCode.getCode(), responseCode.getMsg());
            return openCreditDetails;
        } else if ("UNKNOWN".equals(outResult)) {
            logger.info("内层响应处理结果为交易未知");
            EBGCreditUtils.setPaymentState(openCreditDetails, PaymentState.UNKNOWN, responseCode.getCode(), responseCode.getMsg());
            return openCreditDetails;
        } else if ("SUBMITED".equals(outResult)) {
            logger.info("内层响应处理结果为交易处理中");
            EBGCreditUtils.setPaymentState(openCreditDetails, PaymentState.SUBMITED, responseCode.getCode(), responseCode.getMsg());
            return openCreditDetails;
        } else if ("ERROR".equals(outResult)) {
            logger.info("内层响应处理结果为异常");
            // UNKNOWN is set before throwing, so a caller that catches the exception sees an
            // unknown state rather than the previous one.
            EBGCreditUtils.setPaymentState(openCreditDetails, PaymentState.UNKNOWN, responseCode.getCode(), responseCode.getMsg());
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交互响应码异常%1$s %2$s %3$s", "ParseCreditOpenUtil_0", "ebg-aqap-business", new Object[0]),
                    responseCode.getCode(), responseCode.getMsg(), outResult));
        } else {
            // An unrecognised inner status throws without changing the state, although the
            // reference fields have already been reloaded.
            logger.error("错误的交易状态：" + outResult);
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("错误的交易状态：%s", "ParseCreditOpenUtil_2", "ebg-aqap-business", new Object[0]), outResult));
        }
    }

    /**
     * 批量结果逐笔匹配处理，匹配不上的明细置为未知
     */
    private static List<OpenCreditDetail> dealBatch(List<OpenCreditDetail> details,
                                                    String rspStr) throws Exception {
        logger.info("低代码平台批量解析开始");
        // Each map is one repeated record of the response, and each detail is matched against this
        // list.
        List<Map<String, Object>> eachData = ParserUtil.getRepeaterData(rspStr);
        Map<String, String> map = CodeLessUtil.getNeedParam();// 获取映射字段关系
        Map<String, String> mapMatch = CodeLessUtil.getMatchParam();// 获取匹配字段关系
        for (OpenCreditDetail detail : details) {
            // This flag tracks whether any record matched the current detail; without a match the
            // detail falls back to UNKNOWN below.
            Boolean isMatch = false;
            Field[] fields = detail.getClass().getDeclaredFields();
            // Turns the detail's declared fields into a string map with dates formatted as
            // yyyyMMdd, so matching compares strings with the record values.
            Map<String, String> result = ParserToMapUtil.getCommonMap(fields, "yyyyMMdd", detail);// 获取交易明细的字段值
            // The first matching record wins because of the break. Records are never removed, so
            // one record can serve several details.
            for (Map<String, Object> each : eachData) {
                if (!ParserUtil.judgeMatch(mapMatch, each, result)) {// 用对应字段,判断两者的值是否相同
                    continue;
                }
                String inner_code = (String) each.get(map.get("inner_code"));
                String inner_code2 = (String) each.get(map.get("inner_code2"));
                String msg = (String) each.get(map.get("inner_msg"));
                ResponseCode responseCode = new ResponseCode();
                // The two code parts are joined: "E1" plus "001" gives "E1001". When the second
                // part is absent, only the first is used.
                if (inner_code2 != null) {
                    responseCode.setCode(inner_code + inner_code2);
                } else {
                    responseCode.setCode(inner_code);
                }
                responseCode.setMsg(msg);
                // The status is derived from both code parts for the CREDIT business type, with
                // null as the first argument.
                String outResult = ParserUtil.getResult(null, inner_code, inner_code2, "CREDIT");
                // The status is applied before the fields are reloaded. If dealSingleResult throws
                // on ERROR or an unrecognised status, this detail's fields are not copied and the
                // remaining details are not processed.
                dealSingleResult(detail, outResult, responseCode);
                reloadData(detail, each, map);
                isMatch = true;
                break;
            }
            // An unmatched detail gets UNKNOWN with an empty code and a message asking for manual
            // confirmation.
            if (!isMatch) {
                EBGCreditUtils.setPaymentState(detail, PaymentState.UNKNOWN, "",
                        ResManager.loadKDString("无法匹配该数据，请人工确认交易结果", "ParseCreditOpenUtil_3", "ebg-aqap-business", new Object[0]));
            }
        }
        return details;
    }

    /**
     * This per-detail form maps statuses the same way as dealSingle: ERROR marks UNKNOWN and then
     * throws, and an unrecognised status throws without setting a state.
     */
    public static void dealSingleResult(OpenCreditDetail detail, String outResult, ResponseCode responseCode) throws Exception {
        if (StringUtils.isEmpty(outResult)) {
            logger.info("内层响应处理结果为空，置为交易结果未知" + detail.getBankDetailSeqId());
            EBGCreditUtils.setPaymentState(detail, PaymentState.UNKNOWN, responseCode.getCode(), responseCode.getMsg());
            return;
        } else if ("SUCCESS".equals(outResult)) {
            logger.info("内层响应处理结果为交易成功," + detail.getBankDetailSeqId());
            EBGCreditUtils.setPaymentState(detail, PaymentState.SUCCESS, responseCode.getCode(), responseCode.getMsg());
        } else if ("FAIL".equals(outResult)) {
            logger.info("内层响应处理结果为交易失败," + detail.getBankDetailSeqId());
            EBGCreditUtils.setPaymentState(detail, PaymentState.FAIL, responseCode.getCode(), responseCode.getMsg());
        } else if ("UNKNOWN".equals(outResult)) {
            logger.info("内层响应处理结果为交易未知," + detail.getBankDetailSeqId());
            EBGCreditUtils.setPaymentState(detail, PaymentState.UNKNOWN, responseCode.getCode(), responseCode.getMsg());
        } else if ("SUBMITED".equals(outResult)) {
            logger.info("内层响应处理结果为交易处理中," + detail.getBankDetailSeqId());
            EBGCreditUtils.setPaymentState(detail, PaymentState.SUBMITED, responseCode.getCode(), responseCode.getMsg());
        } else if ("ERROR".equals(outResult)) {
            logger.info("内层响应处理结果为异常," + detail.getBankDetailSeqId());
            EBGCreditUtils.setPaymentState(detail, PaymentState.UNKNOWN, responseCode.getCode(), responseCode.getMsg());
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交互响应码异常%1$s %2$s %3$s", "ParseCreditOpenUtil_0", "ebg-aqap-business", new Object[0]),
                    responseCode.getCode(), responseCode.getMsg(), outResult));
        } else {
            logger.error("错误的交易状态：" + outResult);
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("错误的交易状态：%s", "ParseCreditOpenUtil_2", "ebg-aqap-business", new Object[0]), outResult));
        }
    }

    /**
     * 每笔数据给需要返回的字段的赋值
     */
    public static OpenCreditDetail reloadData(OpenCreditDetail detail,
                                              Map eachData,
                                              Map reflect) {
        // reflect maps a detail field name to a record key, and only the seven recognised names
        // are copied. Each value is cast to String, so a non-String record value raises
        // ClassCastException.
        Set<String> keys = reflect.keySet();
        keys.stream().forEach(key -> {
            if ("bankRefDate".equals(key)) {// 流水号日期
                String value = (String) eachData.get(reflect.get("bankRefDate"));
                // Hyphens are removed so that a dashed date value takes the compact form, for
                // example AB-CD becomes ABCD.
                if (StringUtils.isNotEmpty(value)) {
                    value = value.replaceAll("-", "");
                }
                // The date is set even when it is null or empty, which overwrites any earlier
                // value.
                detail.setBankRefDate(value);
            } else if ("bankRefKey".equals(key)) {// 流水号key
                String value = (String) eachData.get(reflect.get("bankRefKey"));
                detail.setBankRefKey(value);
            } else if ("creditNo".equals(key)) {// 信用证编号
                String value = (String) eachData.get(reflect.get("creditNo"));
                detail.setCreditNo(value);
            } else if ("busAmt".equals(key)) {// 业务金额
                String value = (String) eachData.get(reflect.get("busAmt"));
                // The amount is set only when present, so an empty amount keeps the current value,
                // and a non-numeric string makes the BigDecimal constructor throw
                // NumberFormatException.
                if (StringUtils.isNotEmpty(value)) {
                    detail.setBusAmt(new BigDecimal(value));
                }
            } else if ("busCurrency".equals(key)) {// 币种
                String value = (String) eachData.get(reflect.get("busCurrency"));
                // The currency, refuse point and fee fields are set even when null, which
                // overwrites any earlier value.
                detail.setBusCurrency(value);
            } else if ("refusePoint".equals(key)) {// 拒绝点
                String value = (String) eachData.get(reflect.get("refusePoint"));
                detail.setRefusePoint(value);
            } else if ("charFeeInfo".equals(key)) {// 扣费信息
                String value = (String) eachData.get(reflect.get("charFeeInfo"));
                detail.setCharFeeInfo(value);
            }
        });
        return detail;
    }

}
