/*
 * Turns a bank's balance-query response text into BalanceInfo records using the code-less parsing
 * configuration. parseBalance first checks the outer result code and hands off to getInnerResult
 * only when it is MIDDLE. getInnerResult may also check an inner code, then splits the response
 * into repeated rows, drops rows that ParserUtil.isPassing rejects against the request's
 * parameters, and maps each remaining row through the configured field mapping. The two reloadData
 * overloads do that mapping: one builds a key-value map, the other copies recognised keys onto the
 * BalanceInfo.
 */
package kd.ebg.aqap.business.codeless.parser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.codeless.packer.BussinessToMap;
import kd.ebg.egf.common.codeless.PackerUtil.CodeLessUtil;
import kd.ebg.egf.common.codeless.PackerUtil.ResponseCode;
import kd.ebg.egf.common.codeless.ParserUtil.MapToObjectUtil;
import kd.ebg.egf.common.codeless.dateUtil.LocalDateTimeUtil;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

public class ParseBalanceUtil {

    private static final EBGLogger logger = EBGLogger.getInstance()
            .getLogger(ParseBalanceUtil.class);

    public static List<BalanceInfo> parseBalance(BankBalanceRequest request,
                                                 String rspStr,
                                                 String dateStr,
                                                 boolean isRequestAccno) throws Exception {

        // Any outer result other than MIDDLE, including a null one, ends in a service exception
        // that carries the result text.
        String outResult = ParserUtil.getOuterResultError(rspStr, "QUERY");
        if ("MIDDLE".equals(outResult))
            return getInnerResult(request, rspStr, dateStr, isRequestAccno);

        throw EBExceiptionUtil.serviceException(
                String.format(ResManager.loadKDString("错误的交易状态：%s", "ParseCreditUtil_0", "ebg-aqap-business", new Object[0]),
                        outResult));

    }

    public static List<BalanceInfo> getInnerResult(BankBalanceRequest request,
                                                   String rspStr,
                                                   String dateStr,
                                                   boolean isRequestAccno) throws Exception {
        logger.info("低代码平台批量解析开始");
        boolean isneedInnr = ParserUtil.isNeedInner();
        //只有低代码配置解析是否查询内层状态码为true的时候在解析
        if (isneedInnr) {
            ResponseCode responseCode = ParserUtil.getInnerCode(rspStr, "QUERY");
            String outResult = responseCode.getResult();
            // Only FAIL aborts here; any other inner result falls through to row parsing.
            if ("FAIL".equals(outResult))
                throw EBExceiptionUtil
                        .serviceException(String.format(ResManager.loadKDString("错误的交易状态：%s", "ParseCreditUtil_0",
                                "ebg-aqap-business", new Object[0]), outResult));

        }
        List<Map<String, Object>> eachData = ParserUtil.getRepeaterDataWithAttr(rspStr);
        List<BalanceInfo> details = new ArrayList(1);
        // 解析出来的明细为0，直接返回
        if (eachData == null || eachData.size() == 0) {
            return details;
        }

        //获取请求参数
        List<Map<String, String>> sourceDate = BussinessToMap.getMapBalance(request, dateStr);
        //codelesscfg获取
        Map<String, String> map = CodeLessUtil.getNeedParam();
        BussinessToMap.getMapBalance(request, dateStr);

        // Only the first request map is compared, so getMapBalance must return at least one entry
        // whenever rows exist, or get(0) throws.
        for (Map<String, Object> objectMap : eachData) {
            boolean isPasss = ParserUtil.isPassing(objectMap, sourceDate.get(0));
            // Rows for which isPassing returns true are skipped and produce no record.
            if (isPasss) {
                continue;
            }
            //解析查询余额
            BalanceInfo detail = new BalanceInfo();
            reloadData(detail,
                    objectMap,
                    map,
                    sourceDate.get(0));
            // Runs after reloadData, so the request's account replaces any accNo parsed from the
            // row.
            if (isRequestAccno) {
                detail.setBankAcnt(request.getAcnt());
            }
            details.add(detail);
        }

        return details;
    }

    /**
     * Builds the field map from the row via the configured mapping, then overlays ParserUtil's
     * parse results; putAll means an overlay key wins over a mapped key of the same name.
     */
    private static BalanceInfo reloadData(BalanceInfo balanceInfo, Map eachData, Map reflect, Map request) throws Exception {
        Map<String, String> result = MapToObjectUtil.coventMap(eachData, reflect);
        Map<String, String> judge = ParserUtil.getParseResultMap(eachData, request);
        result.putAll(judge);
        reloadData(balanceInfo, result);
        return balanceInfo;
    }

    private static BalanceInfo reloadData(BalanceInfo balanceInfo, Map eachData) {
        Map<String, String> result = eachData;
        Set<String> set2 = result.keySet();
        // Keys other than the five handled ones are ignored, and an empty value leaves that field
        // as it was.
        set2.stream().forEach(key -> {
            if ("currentBalance".equals(key)) {
                String value = result.get(key);
                // new BigDecimal throws NumberFormatException when the value is not a plain
                // decimal number, which aborts the whole parse.
                if (!StringUtils.isEmpty(value))
                    balanceInfo.setCurrentBalance(new BigDecimal(value));
            } else if ("availableBalance".equals(key)) {
                String value = result.get(key);
                if (!StringUtils.isEmpty(value))
                    balanceInfo.setAvailableBalance(new BigDecimal(value));
            } else if ("balanceDateTime".equals(key)) {
                String value = result.get(key);
                if (!StringUtils.isEmpty(value)) {
                    // Hyphens are stripped before tryParse, so a value like yyyy-MM-dd reaches it
                    // as yyyyMMdd.
                    value = value.replaceAll("-", "");
                    balanceInfo.setBalanceDateTime(LocalDateTimeUtil.tryParse(value));
                }
            } else if ("accNo".equals(key)) {
                String value = result.get(key);
                if (!StringUtils.isEmpty(value)) {
                    // A new BankAcnt holding only the account number is attached.
                    BankAcnt acnt = new BankAcnt();
                    acnt.setAccNo(value);
                    balanceInfo.setBankAcnt(acnt);
                }
            } else if ("currency".equals(key)) {
                String value = result.get(key);
                if (!StringUtils.isEmpty(value)) {
                    balanceInfo.setBankCurrency(value);
                }
            }

        });
        return balanceInfo;

    }
}
