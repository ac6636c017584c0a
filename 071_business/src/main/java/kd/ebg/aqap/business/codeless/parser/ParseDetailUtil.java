/*
 * Turns a bank's detail-query response string into a list of DetailInfo records. parseDetail
 * checks the outer result and goes on only when it is "MIDDLE". getInnerResult may then check an
 * inner result code, walks each repeated record of the response, skips records the configurable
 * filter matches, and builds one DetailInfo per remaining record. Building a record takes two
 * steps: the four-argument reloadData makes a key-to-string map from the record, the needed-param
 * mapping and extra parse rules, and the two-argument reloadData copies the recognised keys onto
 * DetailInfo setters. All methods are static and share no state beyond the logger.
 */
package kd.ebg.aqap.business.codeless.parser;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.codeless.packer.BussinessToMap;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.codeless.PackerUtil.CodeLessUtil;
import kd.ebg.egf.common.codeless.PackerUtil.ResponseCode;
import kd.ebg.egf.common.codeless.ParserUtil.MapToObjectUtil;
import kd.ebg.egf.common.codeless.dateUtil.LocalDateTimeUtil;
import kd.ebg.egf.common.codeless.dateUtil.LocalDateUtil;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public class ParseDetailUtil {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(ParseDetailUtil.class);

    /**
     * getOuterResultError already throws on an empty or "ERROR" outer result, so any other value
     * except "MIDDLE" is also turned into a service exception carrying that value; only "MIDDLE"
     * reaches record parsing.
     */
    public static List<DetailInfo> parseDetail(BankDetailRequest request, String rspStr, String dateStr,
                                               boolean isRequestAccno) throws Exception {
        String outResult = ParserUtil.getOuterResultError(rspStr, "QUERY");
        if ("MIDDLE".equals(outResult)) {
            return getInnerResult(request, rspStr, dateStr, isRequestAccno);
        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("错误的交易状态：%s", "ParseCreditUtil_0",
                    "ebg-aqap-business", new Object[0]), outResult));
        }
    }

    public static List<DetailInfo> getInnerResult(BankDetailRequest request, String rspStr, String dateStr,
                                                  boolean isRequestAccno) throws Exception {
        logger.info("低代码平台批量解析开始");
        // The inner check runs only when enabled; an inner result of "FAIL" then aborts the whole
        // batch, while any other inner result lets parsing continue.
        boolean isneedInnr = ParserUtil.isNeedInner();
        if (isneedInnr) {
            // 获取内层错误码
            ResponseCode responseCode = ParserUtil.getInnerCode(rspStr, "QUERY");
            String outResult = responseCode.getResult();
            if ("FAIL".equals(outResult)) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("错误的交易状态：%s", "ParseCreditUtil_0",
                        "ebg-aqap-business", new Object[0]), outResult));
            }
        }
        List<Map<String, Object>> eachData = ParserUtil.getRepeaterDataWithAttr(rspStr);
        List<DetailInfo> details = new ArrayList<DetailInfo>(1);
        // A missing or empty record list is not an error: the caller gets an empty list.
        if (eachData == null || eachData.size() == 0) {
            return details;
        }

        // Only the first map of sourceDate is used, both as filter input and as extra parse input,
        // so getMapDetail must return at least one entry or get(0) throws. The needed-param map is
        // loaded once and reused for every record.
        List<Map<String, String>> sourceDate = BussinessToMap.getMapDetail(request, dateStr);
        Map<String, String> map = CodeLessUtil.getNeedParam();
        // 解析返回的数据
        for (Map<String, Object> objectMap : eachData) {
            // 可配置的过滤条件，命中则跳过该条数据
            boolean isPasss = ParserUtil.isPassing(objectMap, sourceDate.get(0));
            // isPassing returning true means the record is dropped, not accepted.
            if (!isPasss) {
                DetailInfo detail = new DetailInfo();
                reloadData(detail, objectMap, map, sourceDate.get(0));
                // This runs after reloadData, so the request account's number and name overwrite
                // any accNo parsed from the record.
                if (isRequestAccno) {
                    detail.setAccNo(request.getAcnt().getAccNo());
                    detail.setAccName(request.getAcnt().getAccName());
                }
                // A record may carry a nested jsonMap; it is kept on the detail as a JSON string,
                // and records without it leave that field unset.
                Map jsonMap = (Map) objectMap.get("jsonMap");
                if (jsonMap != null) {
                    String jsonString = JSON.toJSONString(jsonMap);
                    detail.setJsonMap(jsonString);
                }
                details.add(detail);
            }

        }
        return details;
    }

    /**
     * Order matters: the getParseResultMap entries are put after the converted map, so on a shared
     * key the service-specific value wins. Returns the same detailInfo instance it was given.
     */
    private static DetailInfo reloadData(DetailInfo detailInfo, Map eachData, Map reflect, Map request) throws Exception {
        // 低代码提供工具类继续解析返回报文，封装进Map
        Map<String, String> result = MapToObjectUtil.coventMap(eachData, reflect);
        // 判断,服务，方法特有的额外解析逻辑
        Map<String, String> judge = ParserUtil.getParseResultMap(eachData, request);
        result.putAll(judge);
        reloadData(detailInfo, result);
        return detailInfo;
    }

    /**
     * Copies only recognised keys onto the detail; unknown keys are ignored, and keys missing from
     * the map leave their field unset. Every value is cast to String, so a non-string value throws
     * ClassCastException, and a non-numeric amount string makes the BigDecimal constructor throw
     * NumberFormatException. Each key feeds its own field, so the set's iteration order does not
     * change the result.
     */
    private static DetailInfo reloadData(DetailInfo detailInfo, Map eachData) {
        Set<String> set2 = eachData.keySet();
        set2.stream().forEach(key -> {
            if ("debitAmount".equals(key)) {
                String value = (String) eachData.get(key);
                // An empty debit amount becomes zero rather than staying unset: "" gives 0, while
                // "12.50" gives 12.50.
                if (StringUtils.isEmpty(value)) {
                    detailInfo.setDebitAmount(new BigDecimal("0"));
                } else {
                    detailInfo.setDebitAmount(new BigDecimal(value));
                }
            } else if ("creditAmount".equals(key)) {
                String value = (String) eachData.get(key);
                // Same zero default as the debit side, so both amounts are always set once their
                // key is present.
                if (StringUtils.isEmpty(value)) {
                    detailInfo.setCreditAmount(new BigDecimal("0"));
                } else {
                    detailInfo.setCreditAmount(new BigDecimal(value));
                }

            } else if ("accNo".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setAccNo(value);

            } else if ("bankName".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setBankName(value);

            } else if ("currency".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setCurrency(value);

            } else if ("oppAccNo".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setOppAccNo(value);

            } else if ("oppBankName".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setOppBankName(value);

            } else if ("oppAccName".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setOppAccName(value);

            } else if ("balance".equals(key)) {
                String value = (String) eachData.get(key);
                // Unlike the two amounts, an empty balance leaves the field unset instead of zero.
                if (!StringUtils.isEmpty(value)) {
                    detailInfo.setBalance(new BigDecimal(value));
                }
            } else if ("transDate".equals(key)) {
                String value = (String) eachData.get(key);
                // 没有则不设置
                if (!StringUtils.isEmpty(value)) {
                    detailInfo.setTransDate(LocalDateUtil.tryParse(value));
                }
            } else if ("detailDateTime".equals(key)) {
                // The detailDateTime key fills the transaction time, not the date; an empty value
                // leaves it unset.
                String value = (String) eachData.get(key);
                if (!StringUtils.isEmpty(value)) {
                    detailInfo.setTransTime(LocalDateTimeUtil.tryParse(value));
                }
            } else if ("bankDetailNo".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setBankDetailNo(value);

            } else if ("bizRefNo".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setBizRefNo(value);

            } else if ("agentAccNo".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setAgentAccNo(value);

            } else if ("agentAccName".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setAgentAccName(value);

            } else if ("agentAccBankName".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setAgentAccBankName(value);

            } else if ("vouhNo".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setVouhNo(value);

            } else if ("payBankDetailSeqID".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setPayBankDetailSeqID(value);

            } else if ("receiptNo".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setReceiptNo(value);

            } else if ("transferCharge".equals(key)) {
                String value = (String) eachData.get(key);
                // Transfer charge follows the balance rule and is set only when the value is
                // non-empty.
                if (!StringUtils.isEmpty(value)) {
                    detailInfo.setTransferCharge(new BigDecimal(value));
                }
            } else if ("extraAccNo".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setExtraAccNo(value);

            } else if ("frmcod".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setFrmcod(value);

            } else if ("kdFlag".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setKdFlag(value);

            } else if ("explanation".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setExplanation(value);

            }
        });
        return detailInfo;
    }
}
