/*
 * Reads one 6WD401 reply page and returns the OPAC_AMT strings of sub-accounts that match the
 * requested currency and are not past due. The amounts are not summed. Before walking the records
 * it stores the reply's LOCSTR1 as a running parameter, which FixedBalancePacker sends with the
 * next page. Any non-"000000" code, or a page with no DETAILINFO records, raises a service
 * exception.
 */
package kd.ebg.aqap.banks.ccb.dc.services.balance;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Parser;
import kd.ebg.aqap.banks.ccb.dc.util.BankCurrencyMapping;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom2.Element;

public class FixedBalanceParser {

    EBGLogger log = EBGLogger.getInstance().getLogger(HisBalanceParser.class);

    public List<String> parse(BankBalanceRequest rqst, String rspStr) throws EBServiceException {
        // The 16 is only the initial capacity; the list grows as needed.
        List<String> balanceList = new ArrayList<>(16);

        Element root = CCB_DC_Parser.parseString2Root(rspStr);
        BankResponse response = CCB_DC_Parser.parseResponse(root);
        if (!"000000".equals(response.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(
                    ShowTipUtil.getResponseErrorTips(response.getResponseCode(), response.getResponseMessage()));
        }

        //解析
        Element TX_INFO = root.getChild("TX_INFO");
        // accNo is used only in the log messages below.
        String accNo = ParserUtils.checkUnNullableElement(TX_INFO, "ACCT_NO");
        Element detailList = TX_INFO.getChild("DETAILLIST");
        List<Element> detailInfos = detailList.getChildren("DETAILINFO");
        // A page with no records fails the whole query instead of returning an empty list.
        if (null == detailInfos || 0 == detailInfos.size()) {
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("定期户查询失败，银行返回定期户的子账户余额的记录为空。", "FixedBalanceParser_0",
                            "ebg-aqap-banks-ccb-dc", new Object[0]));
        }
        // 保存翻页标识，供下一页请求使用
        RequestContextUtils.setRunningParam("LOCSTR1", TX_INFO.getChildText("LOCSTR1"));



        for (int i = 0; i < detailInfos.size(); i++) {
            // Reset for each record so an earlier expiry does not carry over.
            boolean isExpired = false;
            Element detailinfo = detailInfos.get(i);
            String balance = detailinfo.getChildText("OPAC_AMT");

            // A record with an empty balance is logged and left out of the result.
            if (StringUtils.isEmpty(balance)) {
                log.warn("定期户{}的子账户{}的余额为空。", accNo, (i + 1));
            } else {
                String currencyID = detailinfo.getChildText("CURR_COD");//定期账户返回的字段是CURR_COD
                String dueDt = detailinfo.getChildText("DUE_DT");
                if (StringUtils.isNotEmpty(dueDt)) {
                    // DUE_DT must be in yyyyMMdd form. A record counts as expired only when its
                    // due date is strictly before the request start date, so a due date equal to
                    // the start date is still counted.
                    LocalDate DUE_DT = LocalDate.parse(dueDt, DateTimeFormatter.ofPattern("yyyyMMdd"));
                    isExpired = DUE_DT.isBefore(rqst.getStartDate());
                }

                String newBankCurrency = BankCurrencyMapping.getInstance().getNewBankCurrency((rqst.getBankCurrency()));
                // The currency matches if CURR_COD is empty, or if it equals, ignoring case,
                // either the mapped bank currency or the request currency. Records in other
                // currencies are skipped without a warning.
                if (StringUtils.isEmpty(currencyID) || newBankCurrency.equalsIgnoreCase(currencyID)
                        || rqst.getBankCurrency().equalsIgnoreCase(currencyID)) {
                    if (!isExpired) {
                        balanceList.add(balance);
                    } else {
                        log.info("定期户{}的子账户{}已到期，到期日期为{}", accNo, (i + 1), dueDt);
                    }
                }
                // Logged for every record with a non-empty balance, including those skipped for
                // currency or expiry.
                log.info("定期户{}的子账户{}的余额为{}", accNo, (i + 1), balance);
            }
        }
        // The result can be empty when every record was filtered out.
        return balanceList;
    }

}
