/*
 * Turns the bank's historical transaction response into DetailInfo records for one account. Each
 * row's date and time are joined into a 14-digit timestamp, and rows where this fails are logged
 * and dropped. Amounts arrive in hundredths and are divided by 100. The row's fields are kept as a
 * JSON string, which goes with the account and date to MatchRule to derive a receipt number. A map
 * local to each call tracks repeated receipt numbers so duplicates get a numbered suffix, and a
 * failed gateway response throws a service exception.
 */
package kd.ebg.aqap.banks.icbc.opa.service.detail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;
import com.icbc.api.response.MybankEnterpriseTradeQhisdResponseV1;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.icbc.opa.BankBusinessConfig;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

public class DetailParser {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(DetailParser.class);

    /**
     * Returns an empty list when the response has no rows; otherwise list order follows the bank's
     * rows, minus the skipped ones.
     */
    public static List<DetailInfo> parse(BankDetailRequest rqst, MybankEnterpriseTradeQhisdResponseV1 response) {
        List<DetailInfo> list = new ArrayList(16);
        // key为回单号，value为该回单号已重复的次数
        // 重复的回单号需要追加缀号，规则：回单号+缀号
        Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(16);
        if (response.isSuccess()) {
            List<MybankEnterpriseTradeQhisdResponseV1.MybankEnterpriseTradeQhisdResponseRdV1> responseRds = response.getRd();
            if (responseRds == null || responseRds.size() == 0) {
                return list;
            }
            for (MybankEnterpriseTradeQhisdResponseV1.MybankEnterpriseTradeQhisdResponseRdV1 rd : responseRds) {
                DetailInfo info = new DetailInfo();
                info.setAccNo(response.getAccountNo());
                info.setAccName(rqst.getAcnt().getAccName());

                info.setCurrency(rd.getThCurrency());
                info.setOppAccNo(rd.getRecipAccountNo());
                info.setOppAccName(rd.getRecipName());
                info.setOppBankName(rd.getRecipBkName());
                info.setCurrency(rqst.getBankCurrency());

                String busiDate = rd.getBusiDate();
                String busiTime = rd.getBusiTime();

                // A missing time defaults to midnight so the row is still kept.
                if (StringUtils.isEmpty(busiTime)) {
                    busiTime = "000000";
                }

                // Colons become dots and then every non-digit is stripped, so a yyyy-MM-dd date
                // with time 10:20:30 yields 8 + 6 = 14 digits.
                String transDateTime = busiDate + busiTime.replaceAll(":", ".");
                transDateTime = transDateTime.replaceAll("[^0-9]", "");
                try {

                    // Any other length, such as a time with fractional seconds, cannot match the
                    // pattern, so the row is logged and skipped.
                    if (transDateTime.length() != 14) {
                        logger.info("length is not 14 :{}", transDateTime);
                        continue;
                    }
                    info.setTransTime(LocalDateTime.parse(transDateTime, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
                } catch (DateTimeParseException ee) {
                    logger.error("交易时间转换异常：" + ee);
                    continue;
                }

                // The date is derived from the parsed time, so it is always set for a row that
                // gets this far.
                info.setTransDate(info.getTransTime().toLocalDate());
                // 交易附言：摘要 + 备注 + 附言
                info.setExplanation(rd.getSummary() + "-" + rd.getRemark() + "-" + rd.getPostScript());
                info.setBankDetailNo(rd.getOnlySequence());
                // Selected fields are put first, then putAll adds the row's own serialized
                // properties and overwrites any key with the same name.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Date", rd.getBusiDate());
                jsonObject.put("Time", rd.getBusiTime());
                jsonObject.put("OnlySequence", rd.getOnlySequence());
                jsonObject.put("receiptInfo", rd.getReceiptInfo());
                jsonObject.put("postscript", rd.getPostScript());
                jsonObject.put("remark", rd.getRemark());
                jsonObject.put("summary", rd.getSummary());
                jsonObject.put("bankCurrency", rqst.getBankCurrency());

                jsonObject.putAll((JSONObject) JSON.toJSON(rd));
                info.setJsonMap(jsonObject.toString());

                // Missing credit or debit amounts count as zero, so both amounts are always set.
                Long credit = rd.getCreditAmount();
                Long debit = rd.getDebitAmount();
                if (credit == null) {
                    credit = 0L;
                }
                if (debit == null) {
                    debit = 0L;
                }
                BigDecimal creditFee = new BigDecimal(credit);
                BigDecimal debitFee = new BigDecimal(debit);
                // 标识为3的流水，借贷方互换
                String upDtranf = rd.getUpDtranf();
                // The swap applies only when the flag is 3 and the transaction date equals today's
                // local date. Older rows with the same flag keep their sides.
                if ("3".equalsIgnoreCase(upDtranf)) {
                    // 仅对交易日期为当天（本地时间）的流水互换
                    if (LocalDate.now().isEqual(info.getTransDate())) {
                        creditFee = new BigDecimal(debit);
                        debitFee = new BigDecimal(credit);
                    }
                }

                // Hundredths become units, so a credit of 150075 becomes 1500.75.
                info.setCreditAmount(BigDecimalHelper.div(creditFee, new BigDecimal("100.00")));
                info.setDebitAmount(BigDecimalHelper.div(debitFee, new BigDecimal("100.00")));

                // A missing balance becomes zero rather than null.
                info.setBalance(rd.getBalance() == null ? BigDecimalHelper.ZERO : BigDecimalHelper.div(new BigDecimal(rd.getBalance()), new BigDecimal("100.00")));

                // Boolean.TRUE.equals treats a null config value as false. When it is true, the
                // row's time field is stored as the business reference number.
                if (Boolean.TRUE.equals(BankBusinessConfig.isNeedTime())) {
                    String time = rd.getTime();
                    info.setBizRefNo(time);
                }
                
                // 获取流水信息中的参考号，如果以“KD_”起始，认为是组件发起的交易
                String ref = rd.getRef();
                // For example, a ref of KD_123 stores 123 under KDRetFlag, and refs without the
                // prefix set nothing.
                if (!StringUtils.isEmpty(ref) && ref.startsWith("KD_")) {
                    String bankDetailSeqId = ref.substring("KD_".length());
                    DetailSysFiled.set(info, "KDRetFlag", bankDetailSeqId);
                }

                String jsonStr = jsonObject.toString();
                String dateStr = LocalDateUtil.formatDate(info.getTransDate());
                // The JSON string built above is one of the inputs, so changing its keys can
                // change the receipt number.
                String receiptNo = MatchRule.getInstance().getReceiptNo(response.getAccountNo(), dateStr, jsonStr);
                // 这里处理缀号问题
                if (countMap.containsKey(receiptNo)) {
                    int count = countMap.get(receiptNo) + 1;
                    countMap.put(receiptNo, count);
                    receiptNo = receiptNo + "-" + String.format("%04d", count);
                } else {
                    countMap.put(receiptNo, 0);
                }

                info.setReceiptNo(receiptNo);
                list.add(info);
            }
            return list;
        } else {
            throw EBExceiptionUtil
                    .serviceException(String.format(
                            ResManager.loadKDString(
                                    "查询失败 网关返回码描述：%1$s，业务返回码：%2$s，业务返回码描述：%3$s。",
                                    "DetailParser_3", "ebg-aqap-banks-icbc-opa", new Object[0]),
                            response.getReturnMsg(), response.getReturnCode(), response.getReturnMsg()));
        }
    }
}
