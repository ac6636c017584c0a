/*
 * Fetches an account's transactions over a date range with B2EActTrsQry, one page per call. pack
 * sends the account, the start and end dates, the current offset and a page size. parse checks the
 * return code and uses the bank's rowcnt to decide whether another page follows, storing the next
 * offset if so. It then turns each Map row into a DetailInfo with its debit or credit side,
 * balance, counterparty and the raw row as JSON. The offset that parse stores with setCurrentPage
 * is what the next pack sends as currentIndex.
 */
package kd.ebg.aqap.banks.szns.dc.services.detail;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.szns.dc.services.SZNS_DC_Packer;
import kd.ebg.aqap.banks.szns.dc.services.SZNS_DC_Parser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 账户明细查询 (B2EActTrsQry), today's and history, PAGE_SIZE rows a page: currentIndex is the
 * offset of the first row, rowcnt the bank's total. The row (TransDate, JnlNo, Amount...) is kept
 * as the detail's JSON, which the version's unique rule reads.
 */
public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    /**
     * Number of rows asked for per page; parse advances by the rows actually returned, not by this
     * value.
     */
    static final int PAGE_SIZE = 50;

    @Override
    public String pack(BankDetailRequest rqst) {
        Element root = SZNS_DC_Packer.getCommonHeader(getBizCode(), Sequence.genSequence());
        Element map = JDomUtils.addChild(JDomUtils.addChild(JDomUtils.addChild(root, "Body"), "List"), "Map");
        JDomUtils.addChild(map, "AcNo", rqst.getAcnt().getAccNo());
        // Dates go out as yyyyMMdd (BASIC_ISO_DATE), the same format parse expects in TransDate.
        JDomUtils.addChild(map, "BeginDate", rqst.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(map, "EndDate", rqst.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        // The offset of the first row wanted, as a string; parse advances it after each page.
        JDomUtils.addChild(map, "currentIndex", getCurrentPage());
        JDomUtils.addChild(map, "pageSize", String.valueOf(PAGE_SIZE));
        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest rqst, String rspStr) {
        // The page is assumed to be the last until shown otherwise, so an empty answer or a
        // missing or non-numeric rowcnt ends the paging.
        setLastPage(true);
        List<DetailInfo> details = new ArrayList<>(16);
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse rsp = SZNS_DC_Parser.parserCommonHeader(root);
        if (!SZNS_DC_Parser.SUCCESS.equals(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rsp.getResponseCode(), rsp.getResponseMessage()));
        }
        Element body = JDomUtils.getChildElement(root, "Body");
        Element list = JDomUtils.getChildElement(body, "List");
        // With no List or no Map rows, an empty page is returned and lastPage stays true.
        if (list == null || list.getChildren("Map").isEmpty()) {
            return new EBBankDetailResponse(details);
        }
        // More pages while the rows read so far are fewer than the total.
        String rowcnt = JDomUtils.getChildTextTrim(body, "rowcnt");
        // Next offset equals the current offset plus the rows in this page. With currentIndex 0,
        // 50 rows and rowcnt 120, 50 < 120, so the next page starts at 50, then at 100. After
        // that, 100 + 20 = 120 is not below 120, so that page is the last. getCurrentPage must
        // hold digits or parseInt throws.
        int offset = Integer.parseInt(getCurrentPage()) + list.getChildren("Map").size();
        if (rowcnt != null && rowcnt.matches("\\d+") && Integer.parseInt(rowcnt) > offset) {
            setLastPage(false);
            setCurrentPage(offset);
        }
        for (Element map : list.getChildren("Map")) {
            DetailInfo detail = new DetailInfo();
            detail.setAccNo(rqst.getAcnt().getAccNo());
            detail.setAccName(rqst.getAcnt().getAccName());
            String currency = JDomUtils.getChildTextTrim(map, "Currency");
            detail.setCurrency(StringUtils.isEmpty(currency) ? rqst.getBankCurrency() : currency);
            // TransDate is required as yyyyMMdd; a missing or malformed value throws and fails the
            // whole page.
            LocalDate transDate = LocalDate.parse(JDomUtils.getChildTextTrim(map, "TransDate"), DateTimeFormatter.BASIC_ISO_DATE);
            String transTime = JDomUtils.getChildTextTrim(map, "TransTime");
            detail.setTransDate(transDate);
            // TransTime is HHmmss; when empty, the row is placed at midnight of its date. For
            // example, 093015 gives 09:30:15.
            detail.setTransTime(StringUtils.isEmpty(transTime) ? transDate.atStartOfDay()
                    : LocalDateTime.of(transDate, LocalTime.parse(transTime, DateTimeFormatter.ofPattern("HHmmss"))));
            // Amount is required; DCFlag alone decides which side it goes to, and the other side
            // is set to zero.
            BigDecimal amount = new BigDecimal(JDomUtils.getChildTextTrim(map, "Amount"));
            String dcFlag = JDomUtils.getChildTextTrim(map, "DCFlag");
            if ("D".equalsIgnoreCase(dcFlag)) {
                detail.setDebitAmount(amount);
                detail.setCreditAmount(BigDecimal.ZERO);
            } else if ("C".equalsIgnoreCase(dcFlag)) {
                detail.setDebitAmount(BigDecimal.ZERO);
                detail.setCreditAmount(amount);
            } else {
                // Any flag other than D or C (case ignored), including a missing one, fails the
                // whole page rather than skipping the row.
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("未识别的借贷标识：%s",
                        "DetailImpl_0", "ebg-aqap-banks-szns-dc", new Object[0]), dcFlag));
            }
            String balance = JDomUtils.getChildTextTrim(map, "Balance");
            // Balance is optional and stays unset when absent.
            if (StringUtils.isNotEmpty(balance)) {
                detail.setBalance(new BigDecimal(balance));
            }
            detail.setOppAccNo(JDomUtils.getChildTextTrim(map, "PartnerAcct"));
            detail.setOppAccName(JDomUtils.getChildTextTrim(map, "PartnerAcName"));
            detail.setOppBankName(JDomUtils.getChildTextTrim(map, "PartnerBankName"));
            detail.setExplanation(JDomUtils.getChildTextTrim(map, "Remark"));
            detail.setBankDetailNo(JDomUtils.getChildTextTrim(map, "JnlNo"));
            // The whole Map element is handed to MatchRule, not just the fields read above.
            detail.setJsonMap(MatchRule.getInstance().getDetailJsonWithStructuredData(map));
            details.add(detail);
        }
        return new EBBankDetailResponse(details);
    }

    @Override
    public boolean isSupportPage() {
        // Paging is declared here; parse supplies the lastPage flag and the next offset.
        return true;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri(SZNS_DC_Packer.getURI(false));
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "B2EActTrsQry";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("账户明细查询", "DetailImpl_1", "ebg-aqap-banks-szns-dc", new Object[0]);
    }
}
