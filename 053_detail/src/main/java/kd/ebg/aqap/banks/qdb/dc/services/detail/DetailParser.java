/*
 * Converts a bank detail-query response into DetailInfo records and serves both the historical and
 * the current-day query, since the historical entry simply delegates to the current-day parsing.
 * The response header is checked first, and "no transactions", a missing result, a zero total or
 * an empty row list all yield an empty list. Each row is then mapped with a counterparty account
 * fallback, a strict C/D direction, an optional balance and a timestamp built from date and
 * optional time. Malformed direction or a missing date aborts the whole parse with a service
 * exception.
 */
package kd.ebg.aqap.banks.qdb.dc.services.detail;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.qdb.dc.services.Parser;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class DetailParser {

    private EBGLogger log = EBGLogger.getInstance().getLogger(DetailParser.class);

    public List<DetailInfo> parseHisDetail(BankDetailRequest rqst, String rspStr) throws EBServiceException {
        // History and today responses share one layout, so both go through the same parsing.
        return parseTodayDetail(rqst, rspStr);
    }

    public List<DetailInfo> parseTodayDetail(BankDetailRequest rqst, String rspStr) throws EBServiceException {
        List<DetailInfo> detailList = new ArrayList<DetailInfo>(16);
        BankResponse rsp = Parser.parseHeader(rspStr);
        // Only "0000" is success. "000305" returns an empty list, and any other code throws with
        // code and message joined.
        if (!"0000".equals(rsp.getResponseCode())) {
            if ("000305".equals(rsp.getResponseCode())) {
                //000305 未查到相关交易
                return detailList;
            }
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("明细查询失败 :%s。", "DetailParser_4", "ebg-aqap-banks-qdb-dc", new Object[0]), StringUtils.catWithSpace(rsp.getResponseCode(), rsp.getResponseMessage())));
        }
        Element root = JDomUtils.string2Root(Parser.getRespXml(rspStr), RequestContextUtils.getCharset());
        Element opResult = root.getChild("opRep").getChild("opResult");
        if (null == opResult) {
            return detailList;
        }
        String turnPageTotalNum = opResult.getChildTextTrim("turnPageTotalNum");
        // A zero total returns early. An absent total does not, and parsing goes on to read the
        // rows.
        if (!StringUtils.isEmpty(turnPageTotalNum)) {
            int totalNum = Integer.parseInt(turnPageTotalNum);
            if (totalNum == 0) {
                return detailList;
            }
        }
        String isnextpage = opResult.getChildTextTrim("nextPageFlag");
        String nextPageSearchKey = opResult.getChildTextTrim("nextPageSearchKey");
        Element list = opResult.getChild("list");
        List<Element> RowList = list.getChildren("row");
        if (RowList == null || RowList.size() == 0) {
            return detailList;
        }
        for (int i = 0; i < RowList.size(); i++) {
            Element row = RowList.get(i);
            String oppositeAccNo = row.getChildTextTrim("oppositeAccNo");
            String out_oppositeAccNo = row.getChildTextTrim("out_oppositeAccNo");
            String oppositeAccName = row.getChildTextTrim("oppositeAccName");
            String cd_flag = row.getChildTextTrim("onloanFlag");
            String creditAmt = row.getChildTextTrim("creditAmount");
            String debitAmt = row.getChildTextTrim("debitAmount");
            String tran_date = row.getChildTextTrim("transferDate");
            String tran_time = row.getChildTextTrim("transferTime");
            String balance = row.getChildTextTrim("balance");
            String TransDesc = row.getChildTextTrim("TransDesc");
            String purpose = row.getChildTextTrim("purpose");

            //构造明细
            DetailInfo detail = new DetailInfo();

            // Currency is taken from the request, not from the row.
            detail.setCurrency(rqst.getBankCurrency());
            detail.setAccNo(rqst.getAcnt().getAccNo());
            detail.setAccName(rqst.getAcnt().getAccName());
            detail.setBankName(rqst.getAcnt().getBankName());
            // When the primary counterparty account is empty or "0", out_oppositeAccNo is used
            // instead.
            if (StringUtils.isEmpty(oppositeAccNo) || "0".equalsIgnoreCase(oppositeAccNo)) {
                detail.setOppAccNo(out_oppositeAccNo);
            } else {
                detail.setOppAccNo(oppositeAccNo);
            }
            detail.setOppAccName(oppositeAccName);
            // Counterparty bank name is always set to an empty string here.
            detail.setOppBankName("");
            //判断借贷标识
            if ("C".equals(cd_flag)) {
                detail.setDebitAmount(Parser.ZERO);
                detail.setCreditAmount(new BigDecimal(creditAmt));
            } else if ("D".equals(cd_flag)) {
                detail.setDebitAmount(new BigDecimal(debitAmt));
                detail.setCreditAmount(Parser.ZERO);
            } else {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回的借贷方向<CR_DR_MAINT_IND>为%s,无法确定交易的借贷方向", "DetailParser_5", "ebg-aqap-banks-qdb-dc", new Object[0]), cd_flag));
            }
            if (!StringUtils.isEmpty(balance)) {
                detail.setBalance(new BigDecimal(balance));
            }

            // Explanation comes from purpose, not from TransDesc.
            detail.setExplanation(purpose);
            // An empty date is rejected before any parsing, so the timestamp and date steps below
            // can assume it is present.
            if (StringUtils.isEmpty(tran_date)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("明细查询失败：银行返回的交易日期<transferDate>为空.请咨询银行处理.", "DetailParser_3", "ebg-aqap-banks-qdb-dc", new Object[0]));
            }
            LocalDateTime transTime = null;
            // A missing time becomes midnight. Otherwise date (yyyyMMdd) and time (HHmmss) are
            // parsed as one value.
            if (StringUtils.isEmpty(tran_time)) {
                transTime = LocalDateTime.parse(tran_date + "000000", DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
            } else {
                transTime = LocalDateTime.parse(tran_date + tran_time, DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
            }

            // Transaction date is parsed on its own from tran_date with the date-only pattern.
            detail.setTransDate(LocalDate.parse(tran_date, DateTimeFormatter.ofPattern("yyyyMMdd")));
            detail.setTransTime(transTime);

            String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(row);
            detail.setJsonMap(jsonStr);
            detailList.add(detail);
        }

        return detailList;
    }
}
