/*
 * Builds and reads the B2EActTrsQry transaction query for one account over a date range, one page
 * at a time. pack writes the account, the two dates and the current record index. parse checks the
 * header code, moves the inherited page state forward from TotalNum, and turns each returned Map
 * into a DetailInfo. The currentPage and lastPage state is shared between the two methods, so pack
 * for a page has to follow parse of the page before it.
 */
package kd.ebg.aqap.banks.arcu.dc.services.detail;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.arcu.dc.services.utils.ARCU_DC_Packer;
import kd.ebg.aqap.banks.arcu.dc.services.utils.ARCU_DC_Parser;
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
 * Today's and past details of one account with B2EActTrsQry, fetched PAGE_SIZE records at a time
 * from the record index currentIndex.
 */
public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    /**
     * Number of records asked for per request; parse adds the same constant to the record index,
     * so the request size and the paging step always stay equal.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Format of BeginDate and EndDate: eight digits, year then month then day.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyyMMdd");

    @Override
    public String pack(BankDetailRequest rqst) {
        // The header carries this class's biz code, a fresh journal number for each page request
        // and the current time.
        Element root = ARCU_DC_Packer.getCommonHeader(getBizCode(), Sequence.genSequence(), LocalDateTime.now());
        // The query fields sit under Body/List/Map, the same nesting that parse reads the reply
        // from.
        Element map = JDomUtils.addChild(JDomUtils.addChild(JDomUtils.addChild(root, "Body"), "List"), "Map");
        JDomUtils.addChild(map, "AcNo", rqst.getAcnt().getAccNo());
        JDomUtils.addChild(map, "BeginDate", rqst.getStartDate().format(DATE));
        JDomUtils.addChild(map, "EndDate", rqst.getEndDate().format(DATE));
        // The page state starts at "0" and parse moves it on by PAGE_SIZE after every page.
        JDomUtils.addChild(map, "currentIndex", getCurrentPage());
        JDomUtils.addChild(map, "pageSize", String.valueOf(PAGE_SIZE));
        // Serialized with the request context charset, the same charset parse uses to decode the
        // reply.
        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest rqst, String rspStr) {
        // The page is marked last before anything else, so an error reply or a missing or
        // non-numeric TotalNum ends paging.
        setLastPage(true);
        List<DetailInfo> result = new ArrayList<>(16);
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse bankResponse = ARCU_DC_Parser.parserCommonHeader(root);
        // Any code other than 000000 throws, and no details are returned for that page.
        if (!"000000".equals(bankResponse.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(bankResponse.getResponseCode(), bankResponse.getResponseMessage()));
        }
        Element body = JDomUtils.getChildElement(root, "Body");
        // TotalNum is the number of records of the whole range: more pages follow while it is above
        // the records fetched so far.
        String totalNum = JDomUtils.getChildTextTrim(body, "TotalNum");
        // Records covered once this page is counted. currentPage must hold a decimal integer or
        // parseInt throws.
        int fetched = Integer.parseInt(getCurrentPage()) + PAGE_SIZE;
        // With TotalNum 45: index 0 gives 20, 45 > 20, so the next index is 20; then 40, still
        // below 45, so the next index is 40; then 60, which 45 does not exceed, so that page is
        // the last. Digits beyond int range make parseInt throw.
        if (totalNum != null && totalNum.matches("\\d+") && Integer.parseInt(totalNum) > fetched) {
            setLastPage(false);
            setCurrentPage(fetched);
        }
        Element list = JDomUtils.getChildElement(body, "List");
        // A reply without a List is an empty page; the paging decision made above still stands.
        if (list == null) {
            return new EBBankDetailResponse(result);
        }
        for (Element map : list.getChildren("Map")) {
            String trsDate = JDomUtils.getChildTextTrim(map, "TrsDate");
            String trsTime = JDomUtils.getChildTextTrim(map, "TrsTime");
            String amount = JDomUtils.getChildTextTrim(map, "Amount");
            String balance = JDomUtils.getChildTextTrim(map, "Balance");
            String currency = JDomUtils.getChildTextTrim(map, "Currency");
            String hostJnlNo = JDomUtils.getChildTextTrim(map, "HostJnlNo");

            DetailInfo detail = new DetailInfo();
            detail.setAccNo(rqst.getAcnt().getAccNo());
            detail.setAccName(rqst.getAcnt().getAccName());
            // An empty Currency falls back to the request's bank currency.
            detail.setCurrency(StringUtils.isEmpty(currency) ? rqst.getBankCurrency() : currency);
            // TrsDate must be yyyyMMdd and TrsTime HHmmss. A missing time becomes 000000, which is
            // midnight of that day; any other shape makes the parse throw.
            LocalDateTime transTime = LocalDateTime.parse(trsDate + (StringUtils.isEmpty(trsTime) ? "000000" : trsTime),
                    DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
            detail.setTransTime(transTime);
            // The booking date is taken from the combined timestamp, so it always matches TrsDate.
            detail.setTransDate(transTime.toLocalDate());
            // DCFlag D is a debit (money out), C a credit.
            if ("D".equals(JDomUtils.getChildTextTrim(map, "DCFlag"))) {
                detail.setDebitAmount(new BigDecimal(amount));
                detail.setCreditAmount(BigDecimal.ZERO);
            } else {
                detail.setDebitAmount(BigDecimal.ZERO);
                detail.setCreditAmount(new BigDecimal(amount));
            }
            // Balance is optional; when it is empty the balance stays unset rather than zero.
            if (StringUtils.isNotEmpty(balance)) {
                detail.setBalance(new BigDecimal(balance));
            }
            // The Payee fields are used as the counterparty for both debits and credits.
            detail.setOppAccNo(JDomUtils.getChildTextTrim(map, "PayeeAcNo"));
            detail.setOppAccName(JDomUtils.getChildTextTrim(map, "PayeeAcName"));
            detail.setOppBankName(JDomUtils.getChildTextTrim(map, "PayeeBankName"));
            detail.setExplanation(JDomUtils.getChildTextTrim(map, "Remark"));
            // HostJnlNo becomes the bank's detail number for the record.
            detail.setBankDetailNo(hostJnlNo);
            // The whole Map element goes into the JSON map, so fields not copied above remain
            // available to matching.
            detail.setJsonMap(MatchRule.getInstance().getDetailJsonWithStructuredData(map));
            result.add(detail);
        }
        return new EBBankDetailResponse(result);
    }

    @Override
    public boolean isSupportPage() {
        // Paging is switched on; pack and parse look after currentIndex and the last-page flag.
        return true;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Uses getURI() with no argument, unlike payment submissions, which use getURI(true).
        factory.setUri(ARCU_DC_Packer.getURI());
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // This code is placed in the request header by pack.
        return "B2EActTrsQry";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("账户明细查询", "DetailImpl_0", "ebg-aqap-banks-arcu-dc", new Object[0]);
    }
}
