/*
 * Turns the bank's XML replies into platform results for current balance, historical balance,
 * transaction detail, payment submission and payment status query. Each public method first strips
 * the RETURN_MESSAGE tags and parses the rest with the request charset. It then reads retCode and
 * errMsg from opRep and treats "000000" as success. The balance parsers throw on any other code,
 * and the detail parser also throws except for listed no-data cases. The two payment parsers never
 * throw on a bad code; they write a state onto every PaymentInfo of the request and return those
 * same objects. Amounts arrive in cents and are divided by 100 to two decimals.
 */
package kd.ebg.aqap.banks.bea.dc.utils;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.util.BalanceUtils;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class BeaParser {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BeaParser.class);

    /**
     * Builds one BalanceInfo per opResult under opResultSet. Each entry is dated from TRAN_DATE
     * and valued from ACTUAL_BAL_AMT. A bad date or blank amount puts an error on that entry only,
     * so the other days are still returned.
     */
    public static EBBankBalanceResponse parseHisBalance(BankBalanceRequest request, String responseStr) {//往日余额

        // The wrapper tags are dropped before parsing so opRep can be looked up directly under the
        // parsed root.
        responseStr = responseStr
                .replace("<RETURN_MESSAGE>", "")
                .replace("</RETURN_MESSAGE>", "");
        Element root = JDomUtils
                .string2Root(responseStr, RequestContextUtils.getCharset());
        Element opRep = JDomUtils.getChildElement(root, "opRep");
        String retCode = JDomUtils.getChildText(opRep, "retCode");
        String errMsg = JDomUtils.getChildText(opRep, "errMsg");


        // Any other code, including a missing one, aborts the whole query with the bank's code and
        // message, so no partial list is returned.
        if (!"000000".equals(retCode)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(retCode, errMsg));
        }

        Element opResultSet = JDomUtils.getChildElement(opRep, "opResultSet");
        List opResultList = opResultSet.getChildren("opResult");

        List<BalanceInfo> hisBalanceList = new ArrayList<>(opResultList.size());
        for (Object opResultObj : opResultList) {
            BalanceInfo balanceInfo = new BalanceInfo();
            Element opResult = (Element) opResultObj;
            balanceInfo.setBankAcnt(request.getAcnt());
            String tranDate = JDomUtils.getChildTextTrim(opResult, "TRAN_DATE");
            try {
                // TRAN_DATE is a yyyyMMdd day; appending "000000" makes it midnight of that day
                // for the date-time pattern.
                LocalDateTime transDate = LocalDateTime.parse(tranDate + "000000", DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
                balanceInfo.setBalanceDateTime(transDate);
            } catch (Exception e) {
                // A missing or malformed TRAN_DATE lands here, so the entry keeps its balance but
                // carries the wrong-date-format error.
                balanceInfo.setError(BalanceUtils.wrongDateFormatter());

            }
            String actual_bal_amt = JDomUtils.getChildTextTrim(opResult, "ACTUAL_BAL_AMT");

            //Deal with balance
            if (StringUtils.isNotEmpty(actual_bal_amt)) {
                // Cents to units with rounding mode 0 (ROUND_UP): "150075" gives 1500.75. A
                // non-numeric value is not caught here and escapes the method as a
                // NumberFormatException.
                balanceInfo.setCurrentBalance(new BigDecimal(actual_bal_amt).divide(new BigDecimal("100"), 2, 0));
            } else {
                balanceInfo.setError(ResManager.loadKDString("银行返回的当前余额为空。", "BalanceUtils_0", "ebg-aqap-banks-bea-dc", new Object[0]));
            }
            balanceInfo.setBankCurrency(request.getBankCurrency()); //币种取查询条件中的币种

            hisBalanceList.add(balanceInfo);

        }
        EBBankBalanceResponse ebBankBalanceResponse = new EBBankBalanceResponse(hisBalanceList);
        return ebBankBalanceResponse;
    }

    /**
     * Returns one DetailInfo per opResult. Account, name and bank come from the request's account,
     * and amounts, balance and counterparty come from the record. The transaction time is built
     * from TRAN_DATE_1 plus MAK2. A KD-prefixed reference in MAK3 becomes the matching key.
     */
    public static List<DetailInfo> parseDetail(BankDetailRequest request, String rspStr) {
        rspStr = rspStr
                .replace("<RETURN_MESSAGE>", "")
                .replace("</RETURN_MESSAGE>", "");
        Element root = JDomUtils
                .string2Root(rspStr, RequestContextUtils.getCharset());

        Element opRep = JDomUtils.getChildElement(root, "opRep");
        String retCode = JDomUtils.getChildText(opRep, "retCode");
        String errMsg = JDomUtils.getChildText(opRep, "errMsg");

        // Error codes are not always failures. NDS300726_0105accBus, or any code whose opResult
        // reports TOTAL_NUM "0", means no rows and yields an empty list. That covers both sample
        // replies below, including the same-day-range one. Anything else throws with the code and
        // message.
        if (!"000000".equalsIgnoreCase(retCode)) {
            //当线上没有相关流水，对方为活期账号时: 返回
            Element opResult = JDomUtils.getChildElement(opRep, "opResult");
            String total_num = JDomUtils.getChildText(opResult, "TOTAL_NUM");
            if ("NDS300726_0105accBus".equalsIgnoreCase(retCode) || "0".equalsIgnoreCase(total_num)) {
                return Lists.newArrayList();
            }
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("东亚银行查询明细出现异常，银行返回错误码:%1$s，错误信息:%2$s。", "BeaParser_10", "ebg-aqap-banks-bea-dc", new Object[0]), retCode, errMsg));
        }

        Element opResultSet = JDomUtils.getChildElement(opRep, "opResultSet");
        List opResult = opResultSet.getChildren("opResult");
        //没数据的：
        //<opRep>
        //<retCode>NDS300726_0105accBus</retCode>
        //<errMsg>对方为活期账号，不能查本月交易明细</errMsg>
        //<opResult>
        //<TOTAL_NUM>0</TOTAL_NUM>
        //</opResult>
        //</opRep>
        //        <opRep>
        //<retCode>NDS300727_0002term</retCode>
        //<errMsg>抱歉，明细查询的起始日和终止日不能是同一天。</errMsg>
        //<opResult><TOTAL_NUM>0</TOTAL_NUM></opResult></opRep>


        List<DetailInfo> detailInfos = new ArrayList<>(opResult.size());
        // The queried account and currency are applied to every record, so a record's own CCY is
        // only checked, never copied.
        BankAcnt acnt = request.getAcnt();
        String currency = request.getBankCurrency();
        for (Object resultObj : opResult) {
            Element result = (Element) resultObj;
            String tran_date = result.getChildText("TRAN_DATE_1");
            String cr_dr_maint_ind = result.getChildText("CR_DR_MAINT_IND");
            String tran_amt = result.getChildText("TRAN_AMT");
            String ccy = result.getChildText("CCY");
            String reference = result.getChildText("REFERENCE");
            String branch = result.getChildText("BRANCH");
            String reference_branch = result.getChildText("REFERENCE_BRANCH");
            String tfr_acct_no = result.getChildText("TFR_ACCT_NO");
            String tfr_acct_name = result.getChildText("TFR_ACCT_NAME");
            String actual_bal_amt = result.getChildText("ACTUAL_BAL_AMT");
            String tran_desc = result.getChildText("TRAN_DESC");
            String mak1 = result.getChildText("MAK1");
            String mak2 = result.getChildText("MAK2");
            String mak3 = result.getChildText("MAK3");

            DetailInfo info = new DetailInfo();
            info.setAccNo(acnt.getAccNo());
            info.setAccName(acnt.getAccName());
            info.setBankName(acnt.getBankName());

            //因为是按照当前查询币种来查的，所以可以做一个核对币种
            if (!currency.equals(ccy)) {
                // One mismatched record aborts the whole query, discarding records already parsed.
                throw EBExceiptionUtil.serviceException(
                        String.format(ResManager.loadKDString("银行返回币种和您的查询条件不符，查询条件币种：%1$s，银行返回币种：%2$s。",
                                        "BeaParser_11",
                                        "ebg-aqap-banks-bea-dc",
                                        new Object[0]),
                                currency,
                                ccy
                        )
                );
            }
            info.setCurrency(currency);


            // TRAN_AMT is in cents: "2500" becomes 25.00.
            BigDecimal amout = FtoY(tran_amt.trim());
            // Only "C" counts as credit. Any other indicator, including a missing one, books the
            // amount as a debit, and the opposite side is set to 0.00.
            if ("C".equals(cr_dr_maint_ind)) {
                //贷方，CREDIT
                info.setCreditAmount(amout);
                info.setDebitAmount(new BigDecimal("0.00"));
            } else {
                //借方，DEBIT
                info.setDebitAmount(amout);
                info.setCreditAmount(new BigDecimal("0.00"));
            }

            // A blank ACTUAL_BAL_AMT leaves the balance unset instead of zero, so a missing
            // balance stays distinguishable from a zero balance.
            if (!StringUtils.isEmpty(actual_bal_amt)) {
                BigDecimal balance = FtoY(actual_bal_amt.trim());
                info.setBalance(balance);
            }

            info.setOppAccNo(tfr_acct_no);//对方账号
            info.setOppAccName(tfr_acct_name);//对方户名
            info.setOppBankName(reference_branch);//对方银行
            String time = "";
            // MAK2 carries the HHmmss time; when empty the record is placed at midnight.
            if (StringUtils.isEmpty(mak2)) {
                time = "000000";
            } else {
                time = mak2;
            }
            LocalDateTime tranDateTime;
            // If date plus MAK2 does not fit yyyyMMddHHmmss, for example when MAK2 is not six
            // digits, the time falls back to midnight. A bad TRAN_DATE_1 fails in the fallback too
            // and escapes the method.
            try {
                tranDateTime = LocalDateTime.parse(tran_date + time, DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));

            } catch (Exception e) {
                tranDateTime = LocalDateTime.parse(tran_date + "000000", DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
            }
            // The date part is parsed from TRAN_DATE_1 alone, so it is kept even when MAK2 had to
            // be ignored.
            info.setTransDate(LocalDate.parse(tran_date, DateTimeFormatter.ofPattern("yyyyMMdd")));
            info.setTransTime(tranDateTime);
            info.setExplanation(tran_desc);


            // The text before the first "KD" in MAK3 becomes both the KDRetFlag system field and
            // the pay-bank detail sequence id. For example "A123KD" gives "A123", and a MAK3
            // starting with "KD" gives an empty flag.
            if (!StringUtils.isEmpty(mak3) && mak3.contains("KD")) {
                String kdRetFlag = mak3.substring(0, mak3.indexOf("KD"));
                DetailSysFiled.set(info, "KDRetFlag", kdRetFlag);
                info.setPayBankDetailSeqID(kdRetFlag);
            }

            // The raw record element, not the mapped fields, is given to MatchRule, so the stored
            // JSON reflects everything the bank sent.
            String json = MatchRule.getInstance().getDetailJsonWithStructuredData(result);
            info.setJsonMap(json);

            detailInfos.add(info);

        }
        return detailInfos;
    }

    /**
     * Shared cents-to-units conversion: null or empty gives 0.00, otherwise the value is divided
     * by 100 to two decimals with mode 0 (ROUND_UP), so "1" gives 0.01. Callers trim before
     * passing.
     */
    private static BigDecimal FtoY(String ba) {
        if (StringUtils.isEmpty(ba)) {
            return new BigDecimal("0.00");
        }
        return new BigDecimal(ba).divide(new BigDecimal("100"), 2, 0);
    }

    /**
     * One reply describes the single submission, so the state it yields is written onto every
     * PaymentInfo in the request. The bank's flag or code and message are stored alongside that
     * state.
     */
    public static EBBankPayResponse parsePay(BankPayRequest request, String responseStr) {//单笔处理
        responseStr = responseStr
                .replace("<RETURN_MESSAGE>", "")
                .replace("</RETURN_MESSAGE>", "");
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        Element root = JDomUtils
                .string2Root(responseStr, RequestContextUtils.getCharset());
        Element opRep = JDomUtils.getChildElement(root, "opRep");

        String retCode = JDomUtils.getChildText(opRep, "retCode");
        String errMsg = JDomUtils.getChildText(opRep, "errMsg");

        // With "000000", TRAN_FLAG decides the state. 20, 95 and 96 mean still processing, 90
        // means success and 91 means failure. Any other or missing flag means unknown, and
        // TRAN_MSG is kept as the bank message.
        if ("000000".equals(retCode)) {
            Element opResult = JDomUtils.getChildElement(opRep, "opResult");
            String tran_flag = JDomUtils.getChildText(opResult, "TRAN_FLAG");
            String tran_msg = JDomUtils.getChildText(opResult, "TRAN_MSG");//交易结果信息

            if ("20".equals(tran_flag) || "95".equals(tran_flag) || "96".equals(tran_flag)) {
                //银行处理中
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "BeaParser_5", "ebg-aqap-banks-bea-dc", new Object[0]), tran_flag, tran_msg);
            } else if ("90".equals(tran_flag)) {
                //交易成功
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS, ResManager.loadKDString("交易成功", "BeaParser_6", "ebg-aqap-banks-bea-dc", new Object[0]), tran_flag, tran_msg);
            } else if ("91".equals(tran_flag)) {
                //交易失败
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, ResManager.loadKDString("交易失败", "BeaParser_7", "ebg-aqap-banks-bea-dc", new Object[0]), tran_flag, tran_msg);
            } else {
                //交易结果未知
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "BeaParser_8", "ebg-aqap-banks-bea-dc", new Object[0]), tran_flag, tran_msg);
            }

        } else {
            // API00095 is the only error code that avoids FAIL. Every other non-success code,
            // including a missing one, marks all payments failed with retCode and errMsg.
            if ("API00095".equalsIgnoreCase(retCode)) {
                // 先置为处理中，由后续状态查询确定最终状态
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "BeaParser_5", "ebg-aqap-banks-bea-dc", new Object[0]), retCode, errMsg);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, ResManager.loadKDString("交易失败", "BeaParser_7", "ebg-aqap-banks-bea-dc", new Object[0]), retCode, errMsg);
            }
        }
        return new EBBankPayResponse(paymentInfos);
    }

    /**
     * Status query for the same single payment. Unlike parsePay, a non-success retCode gives
     * UNKNOWN rather than FAIL, because a failed query says nothing about the payment itself.
     */
    public static EBBankPayResponse parseQueryPay(BankPayRequest request, String responseStr) {//单笔查询
        responseStr = responseStr
                .replace("<RETURN_MESSAGE>", "")
                .replace("</RETURN_MESSAGE>", "");
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        Element root = JDomUtils
                .string2Root(responseStr, RequestContextUtils.getCharset());
        Element opRep = JDomUtils.getChildElement(root, "opRep");

        String retCode = JDomUtils.getChildText(opRep, "retCode");
        String errMsg = JDomUtils.getChildText(opRep, "errMsg");

        if (!"000000".equals(retCode)) {
            //未知
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "BeaParser_8", "ebg-aqap-banks-bea-dc", new Object[0]), retCode, errMsg);

        } else {
            Element opResult = JDomUtils.getChildElement(opRep, "opResult");
            // The status element is read as TRAN_FALG, spelled exactly as the code looks it up; if
            // the reply uses another name the value is null and the state falls to unknown.
            String tran_falg = JDomUtils.getChildText(opResult, "TRAN_FALG");
            String ret_msg_1 = JDomUtils.getChildText(opResult, "RET_MSG_1");

            // Flags are compared with the values configured under the keys SUBMITED, DEAL_SUCCESS
            // and DEAL_FAIL in PropertiesConstants rather than with literals, so the mapping
            // follows that configuration.
            if (PropertiesConstants.getValue("SUBMITED").equals(tran_falg)) {
                //银行处理中
                EBGBusinessUtils
                        .setPaymentState(paymentInfos, PaymentState.SUBMITED,
                                ResManager.loadKDString("银行处理中", "BeaParser_5", "ebg-aqap-banks-bea-dc", new Object[0]),
                                tran_falg, ret_msg_1);
            } else if (PropertiesConstants.getValue("DEAL_SUCCESS").equals(tran_falg)) {
                //交易成功
                EBGBusinessUtils
                        .setPaymentState(paymentInfos, PaymentState.SUCCESS,
                                ResManager.loadKDString("交易成功", "BeaParser_6", "ebg-aqap-banks-bea-dc", new Object[0]),
                                tran_falg, ResManager.loadKDString("交易成功", "BeaParser_6", "ebg-aqap-banks-bea-dc", new Object[0]));
            } else if (PropertiesConstants.getValue("DEAL_FAIL").equals(tran_falg)) {
                //交易失败
                EBGBusinessUtils
                        .setPaymentState(paymentInfos, PaymentState.FAIL,
                                ResManager.loadKDString("交易失败", "BeaParser_7", "ebg-aqap-banks-bea-dc", new Object[0]),
                                tran_falg, ret_msg_1);
            } else {
                //未知
                EBGBusinessUtils
                        .setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                                ResManager.loadKDString("交易结果未知", "BeaParser_8", "ebg-aqap-banks-bea-dc", new Object[0]),
                                tran_falg, ret_msg_1);
            }
        }
        return new EBBankPayResponse(paymentInfos);
    }

    /**
     * Reads only the first opResult under opResultSet and returns a one-entry list. LEDGER_BAL
     * becomes the current balance and ACTUAL_BAL the available balance, both converted from cents.
     */
    public static EBBankBalanceResponse parseBalance(BankBalanceRequest request, String responseStr) {//余额查询
        responseStr = responseStr
                .replace("<RETURN_MESSAGE>", "")
                .replace("</RETURN_MESSAGE>", "");
        Element root = JDomUtils
                .string2Root(responseStr, RequestContextUtils.getCharset());

        Element opRep = JDomUtils.getChildElement(root, "opRep");
        String retCode = JDomUtils.getChildText(opRep, "retCode");
        String errMsg = JDomUtils.getChildText(opRep, "errMsg");

        if (!"000000".equals(retCode)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(retCode, errMsg));
        }

        Element opResultSet = JDomUtils.getChildElement(opRep, "opResultSet");
        Element opResult = JDomUtils.getChildElement(opResultSet, "opResult");
        String ledger_bal = JDomUtils.getChildText(opResult, "LEDGER_BAL");
        String actual_bal = JDomUtils.getChildText(opResult, "ACTUAL_BAL");

        List<BalanceInfo> balanceInfoList = new ArrayList<>(10);
        BalanceInfo balanceInfo = new BalanceInfo();
        balanceInfo.setBankAcnt(request.getAcnt());

        // A blank ledger balance puts an error on the entry. A blank available balance just leaves
        // that field unset without an error.
        if (StringUtils.isNotEmpty(ledger_bal)) {
            balanceInfo.setCurrentBalance(new BigDecimal(ledger_bal).divide(new BigDecimal("100"), 2, 0));
        } else {
            balanceInfo.setError(ResManager.loadKDString("银行返回的当前余额为空。", "BalanceUtils_0", "ebg-aqap-banks-bea-dc", new Object[0]));
        }
        if (StringUtils.isNotEmpty(actual_bal)) {
            balanceInfo.setAvailableBalance(new BigDecimal(actual_bal).divide(new BigDecimal("100"), 2, 0));
        }

        // As with historical balances, the currency comes from the request, not the reply.
        balanceInfo.setBankCurrency(request.getBankCurrency());
        balanceInfoList.add(balanceInfo);

        EBBankBalanceResponse ebBankBalanceResponse = new EBBankBalanceResponse(balanceInfoList);
        return ebBankBalanceResponse;
    }
}
