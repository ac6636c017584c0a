/*
 * Turns the bank's detail XML elements into DetailInfo records for one account request. Each
 * element's child tags are read, and its date and time are parsed. The amount is split into credit
 * or debit by the C/D flag, and the account name and number come from the request. Structured JSON
 * and a receipt number are then attached, with the receipt number made unique within this call. A
 * record that throws at any step is logged and dropped, so the response can hold fewer records
 * than the input list.
 */
package kd.ebg.aqap.banks.crbc.dc.service.detail;

import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom2.Element;

public class CommonDetailParser {

    public static EBBankDetailResponse parseDetail(BankDetailRequest bankDetailRequest, List<Element> list) {
        EBGLogger logger = EBGLogger.getInstance().getLogger(CommonDetailParser.class);
        List<DetailInfo> DetailList = new ArrayList<DetailInfo>(16);
        // Counts repeats of each receipt number within this call only, so the suffix numbering
        // restarts on every parse.
        Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(1);
        for (Element detailElement : list) {
            DetailInfo detailInfo = new DetailInfo();
            try {
                String currency = detailElement.getChildText("CCY");
                String cdFlag = detailElement.getChildText("CR_DR_MAINT_IND");
                String tranAmt = detailElement.getChildText("TRAN_AMT");
                String tranTime = detailElement.getChildText("TRAN_TIME");
                String tranDate = detailElement.getChildText("TRAN_DATE");//交易日期
                String actualBalAmt = detailElement.getChildText("ACTUAL_BAL_AMT");
                String tfrAcctName = detailElement.getChildText("TFR_ACCT_NAME");
                String tfrAcctNo = detailElement.getChildText("TFR_ACCT_NO");
                String tfrAcctBranch = detailElement.getChildText("TFR_ACCT_BRANCH");
                String seqNo = detailElement.getChildText("SEQ_NO");
                String explanation = detailElement.getChildText("TRAN_NOTE");
                String seqAccNo = detailElement.getChildText("SEQ_ACC_NO");

                detailInfo.setCurrency(currency);
                // TRAN_DATE must be in yyyyMMdd form. A parse failure is caught below and skips
                // the record.
                detailInfo.setTransDate(LocalDateUtil.parserDate(tranDate, "yyyyMMdd"));

                /** 交易时间为空时按零点处理，只有时分秒时拼上交易日期*/
                if (StringUtils.isEmpty(tranTime)) {
                    tranTime = "000000";
                }
                // An empty time becomes 000000, which is midnight. Any 6-character time gets
                // TRAN_DATE prefixed, so 093015 becomes the date digits followed by 093015. Times
                // of other lengths go to parseDateTime unchanged.
                if (tranTime.length() == 6) {
                    tranTime = tranDate + tranTime;
                }
                detailInfo.setTransTime(LocalDateUtil.parseDateTime(tranTime));
                /** 交易金额为空时报错 */
                if (StringUtils.isEmpty(tranAmt)) {
                    throw EBExceiptionUtil.serviceException(ShowTipUtil.getDetailAmountEmptyErrorTips());
                }
                // Only C (credit) and D (debit) are accepted, and the other side is set to zero. A
                // null or any other flag falls to the else branch and throws.
                if ("C".equals(cdFlag)) {
                    detailInfo.setCreditAmount(BigDecimalHelper.str2BigDecimal(tranAmt));
                    detailInfo.setDebitAmount(BigDecimal.ZERO);
                } else if ("D".equals(cdFlag)) {
                    detailInfo.setCreditAmount(BigDecimal.ZERO);
                    detailInfo.setDebitAmount(BigDecimalHelper.str2BigDecimal(tranAmt));
                } else {
                    throw EBExceiptionUtil.serviceException(ShowTipUtil.getDetailCDFlagErrorTips(cdFlag));
                }

                // The balance is taken from ACTUAL_BAL_AMT after each transaction.
                detailInfo.setBalance(BigDecimalHelper.str2BigDecimal(actualBalAmt));
                detailInfo.setOppAccName(tfrAcctName);
                detailInfo.setOppAccNo(tfrAcctNo);
                detailInfo.setOppBankName(tfrAcctBranch);
                // SEQ_ACC_NO serves as the bank detail number, matching the serialNo entry in the
                // detail-number rule.
                detailInfo.setBankDetailNo(seqAccNo);
                detailInfo.setExplanation(explanation);
                // The account name and number come from the request, not from the response
                // element.
                detailInfo.setAccName(bankDetailRequest.getAcnt().getAccName());
                detailInfo.setAccNo(bankDetailRequest.getAcnt().getAccNo());

                /** 设置结构化数据 */
                String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(detailElement);
                detailInfo.setJsonMap(jsonStr);
                /** 同一回单号重复时追加序号 */
                String receiptNo = MatchRule.getInstance().getReceiptNo(bankDetailRequest.getAcnt().getAccNo(), LocalDateUtil.formatDate(detailInfo.getTransDate()), jsonStr);
                // The first occurrence is stored with 0 and keeps its plain number. The second
                // gets count 0+1=1 and the suffix -0001, and the third gets -0002.
                if (countMap.containsKey(receiptNo)) {
                    int count = countMap.get(receiptNo) + 1;
                    countMap.put(receiptNo, count);
                    receiptNo = receiptNo + "-" + String.format("%04d", count);
                } else {
                    countMap.put(receiptNo, 0);
                }
                detailInfo.setReceiptNo(receiptNo);

            } catch (Exception e) {
                // Only the message is logged, and continue skips the add below for this element.
                logger.error(e.getMessage());
                continue;
            }
            // Only elements that completed every step without an exception reach the result list.
            DetailList.add(detailInfo);
        }
        return new EBBankDetailResponse(DetailList);
    }

}
