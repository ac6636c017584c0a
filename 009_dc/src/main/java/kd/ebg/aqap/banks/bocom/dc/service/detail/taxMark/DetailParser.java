/*
 * Turns the bank's pipe-delimited detail reply into DetailInfo records; the history and today
 * entry points both run the same private routine. parseDetail rejects the whole reply unless the
 * response code is "0000", then reads field_num, record_num and serial_record from body, splits
 * the records on "|" and reads each record's fields at fixed offsets from fieldNum * i. For each
 * record it checks the currency, sets the debit or credit amount, cleans the explanation, takes a
 * business number from debits, builds a receipt JSON and a receipt number made unique within this
 * call, and parses date, time, balance and auto-transfer type. A record that throws is logged and
 * skipped, so the list can be shorter than record_num.
 */
package kd.ebg.aqap.banks.bocom.dc.service.detail.taxMark;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Parser;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class DetailParser {
    /**
     * Compared case-insensitively with the first four characters of the detail sequence to mark
     * automatic transfers.
     */
    public static final String AUTO_PAY_FLAG = "STFS";

    public static List<DetailInfo> parseHisDetail(BankDetailRequest rqst, String rspStr) {
        return parseDetail(rqst, rspStr);
    }

    public static List<DetailInfo> parseTodayDetail(BankDetailRequest rqst, String rspStr) {
        return parseDetail(rqst, rspStr);
    }

    private static List<DetailInfo> parseDetail(BankDetailRequest rqst, String rspStr) {
        EBGLogger logger = EBGLogger.getInstance().getLogger(DetailParser.class);

        //  创建一个集合，用于存放所有响应到银行端的返回报文中解析后的明细对象
        List<DetailInfo> detailList = new ArrayList<>(16);

        String encoding = RequestContextUtils.getCharset();

        //  创建报文解析对象
        Element root = JDomUtils.string2Root(rspStr, encoding);

        BankResponse rsp = BOCOM_DC_Parser.parseRoot(root);
        // This check sits outside the per-record try, so a failing response code aborts the whole
        // parse rather than one record.
        if (!"0000".equalsIgnoreCase(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rsp.getResponseCode(), rsp.getResponseMessage()));

        }
        //  获取BODY域信息
        Element body = root.getChild("body");
        //  明细字段个数
        String field_num = ParserUtils.checkUnNullableElement(body, "field_num");
        //  明细笔数
        String record_num = ParserUtils.checkUnNullableElement(body, "record_num");
        //  明细内容
        String serial_record = ParserUtils.checkUnNullableElement(body, "serial_record");
        // A non-numeric count throws here, also outside the per-record try, so the whole parse
        // fails.
        int recordNum = Integer.parseInt(record_num);
        int fieldNum = Integer.parseInt(field_num);

        if (0 == recordNum) {
            return detailList;
        }

        String splits[] = split(serial_record);
        // 用于处理回单号重复
        Map<String, Integer> countMap = new HashMap<>(16);

        // Record i starts at index fieldNum * i + 1, so entries 0 to fieldNum are never read as
        // data. Example: with fieldNum 24, record 1 reads its date at 25 and its postscript at 47,
        // and record 2 reads its date at 49. An index past the array end throws, and the catch at
        // the loop end skips that record.
        for (int i = 1; i <= recordNum; i++) {
            try {
                //  明细中的基础信息
                //  明细日期
                String dateStr = splits[fieldNum * i + 1];
                //  明细时间
                String timeStr = splits[fieldNum * i + 2];
                //  用途
                String useCnStr = splits[fieldNum * i + 3];
                //  明细序号
                String detailSequence = splits[fieldNum * i + 4];
                //  流水号
                String flowSequence = splits[fieldNum * i + 5];
                //  账号
                String accNo = splits[fieldNum * i + 6];
                //  借贷标志
                String drcrf = splits[fieldNum * i + 8];
                //  币种
                String currency = splits[fieldNum * i + 9];
                //  发生额
                String amountStr = splits[fieldNum * i + 10];
                //  余额
                String balanceStr = splits[fieldNum * i + 11];
                //  对端账号
                String oppAccNo = splits[fieldNum * i + 13];
                //  对端姓名
                String oppAccName = splits[fieldNum * i + 14];
                //  对端银行
                String oppAccBank = splits[fieldNum * i + 17];
                //  交易代码
                String explanation1 = splits[fieldNum * i + 22];
                //  附言
                String explanation2 = splits[fieldNum * i + 23];

                //  设置明细对象中的属性值
                DetailInfo detail = new DetailInfo();

                //  从银行传过来的币种，与下载请求的币种进行判断
                if (!rqst.getBankCurrency().equals(currency)) {
                    // Being inside the per-record try, this and the other exceptions thrown below
                    // end only the current record, which is logged and left out of the list.
                    throw EBExceiptionUtil.serviceException(ShowTipUtil.getCurrencyNotEqualTips(rqst.getBankCurrency(), currency));
                }
                detail.setCurrency(currency);

                //  无金额的话，直接跳过这笔
                if (StringUtils.isEmpty(amountStr)) {
                    throw EBExceiptionUtil.serviceException(ShowTipUtil.getDetailAmountEmptyErrorTips());
                }

                //  设置借方发生额
                if ("D".equalsIgnoreCase(drcrf)) {
                    // The amount is trimmed before conversion; a non-numeric amount throws and
                    // drops the record.
                    detail.setDebitAmount(new BigDecimal(amountStr.trim()));
                    detail.setCreditAmount(ParserUtils.ZERO);
                } else if ("C".equalsIgnoreCase(drcrf)) {
                    //  设置贷方发生额
                    detail.setDebitAmount(ParserUtils.ZERO);
                    detail.setCreditAmount(new BigDecimal(amountStr.trim()));
                } else {
                    throw EBExceiptionUtil.serviceException(ShowTipUtil.getDetailCDFlagErrorTips(drcrf));
                }
                //  设置本方账号
                detail.setAccNo(accNo);
                //  设置对方账号
                detail.setOppAccNo(oppAccNo);
                //  设置对方户名
                detail.setOppAccName(oppAccName);
                //  设置对方开户行
                detail.setOppBankName(oppAccBank);

                //  业务编号
                String KDDetailNo = null;
                String explanationPrefix = "";
                // Everything up to and including the first '#' is split off as a prefix. Example:
                // "AB#pay 12" gives prefix "AB#" and explanation2 "pay 12".
                int index = explanation2.indexOf("#");
                if (-1 != index) {
                    explanationPrefix = explanation2.substring(0, index + 1);
                    explanation2 = explanation2.substring(index + 1);
                }
                // A business number is taken only for debit records, and only from the text after
                // the '#'.
                if ("D".equalsIgnoreCase(drcrf) && !StringUtils.isEmpty(BizNoUtil.getId(explanation2))) {
                    //  若为借方
                    KDDetailNo = BizNoUtil.getId(explanation2);
                }
                //  设置摘要
                detail.setExplanation(explanation2);

                //  存在消息内容则以其作摘要
                if (!StringUtils.isEmpty(BizNoUtil.getMsg(explanation2))) {
                    String exp = BizNoUtil.getMsg(explanation2);
                    detail.setExplanation(exp);
                }

                // The prefix goes back on only when isSubExplanation is false, and it is added
                // after any message replacement above.
                if (!BankBusinessConfig.isSubExplanation()) {
                    detail.setExplanation(explanationPrefix + detail.getExplanation());
                }

                if (!StringUtils.isEmpty(KDDetailNo)) {
                    // The localized prefix is removed first, then everything up to the first
                    // remaining '-'. Example: "X-123-4" becomes "123-4".
                    if (KDDetailNo.startsWith(ResManager.loadKDString("代发其他款项-", "DetailParser_3", "ebg-aqap-banks-bocom-dc", new Object[0]))) {
                        KDDetailNo = KDDetailNo.replaceFirst(ResManager.loadKDString("代发其他款项-", "DetailParser_3", "ebg-aqap-banks-bocom-dc", new Object[0]), "");
                    }
                    if (KDDetailNo.contains("-")) {
                        KDDetailNo = KDDetailNo.substring(KDDetailNo.indexOf("-") + 1);
                    }
                    detail.setKdFlag(KDDetailNo);
                    detail.setPayBankDetailSeqID(KDDetailNo);
                }

                //  构建一个JSON，作为生成回单号的唯一元素
                JSONObject receiptJson = new JSONObject();
                receiptJson.put("accNo", accNo);
                receiptJson.put("transDate", dateStr);
                receiptJson.put("serialNo", detailSequence + "@" + flowSequence);
                receiptJson.put("logNo", flowSequence);
                receiptJson.put("detailSequence", detailSequence);
                receiptJson.put("Amount", amountStr);
                receiptJson.put("remark", detail.getExplanation());
                receiptJson.put("cdFlag", drcrf);
                receiptJson.put("explanation", explanation1);

                //  将JSON设置到明细对象中
                detail.setJsonMap(receiptJson.toJSONString());
                //  生成回单号(银行流水号)
                String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, dateStr, receiptJson.toJSONString());

                //  处理回单号的重复问题
                if (countMap.containsKey(receiptNo)) {
                    int count = countMap.get(receiptNo) + 1;
                    countMap.put(receiptNo, count);
                    receiptNo = receiptNo + "-" + String.format("%04d", count);
                } else {
                    countMap.put(receiptNo, 0);
                }

                //  设置回单号
                detail.setReceiptNo(receiptNo);
                //  设置明细序号
                detail.setBankDetailNo(detailSequence);
                //  设置用途
                detail.setUseCn(useCnStr);
                // dateStr must be yyyyMMdd and timeStr six digits HHmmss; any parse failure drops
                // the record.
                try {
                    //  设置交易日期
                    detail.setTransDate(LocalDate.parse(dateStr, DateTimeFormatter.ofPattern("yyyyMMdd")));
                    //  设置交易时间
                    detail.setTransTime(LocalDateTime.parse(dateStr + timeStr, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
                } catch (Exception e) {
                    throw EBExceiptionUtil.serviceException(ShowTipUtil.getDetailTransDateParseErrorTips(dateStr + timeStr));
                }
                //  设置余额
                if (!StringUtils.isEmpty(balanceStr)) {
                    detail.setBalance(new BigDecimal(balanceStr.trim()));
                }
                //  自动划转
                if (!StringUtils.isEmpty(detailSequence)) {
                    // Sequences shorter than four characters are compared whole. With the STFS
                    // flag, credits become autotransup and debits become autotransdown.
                    String autoPayFlag = detailSequence.length() >= 4 ? detailSequence.substring(0, 4) : detailSequence;
                    if (AUTO_PAY_FLAG.equalsIgnoreCase(autoPayFlag)) {
                        if ("C".equalsIgnoreCase(drcrf)) {
                            detail.setTransType("autotransup");
                        } else if ("D".equalsIgnoreCase(drcrf)) {
                            detail.setTransType("autotransdown");
                        }
                    } else {
                        //  旧标识
                        String oldFlag = detailSequence.substring(0, 1);
                        if (oldFlag.equalsIgnoreCase("G")) {
                            if ("C".equalsIgnoreCase(drcrf)) {
                                detail.setTransType("autotransup");
                            }
                        }
                    }
                }
                //  添加当前解析完毕的明细对象到明细集合中
                detailList.add(detail);
            } catch (Exception e) {
                //  为遍历明细做兼容处理
                logger.error(e.getMessage(), e);
            }
        }
        //  返回解析后的一个list集合
        return detailList;
    }

    /**
     * Splits on the literal "|"; each record's fields are then found by index in the result.
     */
    private static String[] split(String serial_record) {
        return StringUtils.split(serial_record, "|");
    }
}
