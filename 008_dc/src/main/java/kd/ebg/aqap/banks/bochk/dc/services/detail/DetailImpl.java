/*
 * Turns a detail request into one AcctActivityREQ page and each AcctActivityRLY page back into
 * DetailInfo rows. pack asks for the page after getCurrentPage(), and parse, run on that page's
 * reply, moves the current page forward and marks the last page from TotalPage. The two must
 * alternate for the page numbers to line up. Both directions use the request-context charset.
 */
package kd.ebg.aqap.banks.bochk.dc.services.detail;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_BankBatchSeqIdCreator;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Packer;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Parser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.framework.services.MappingAcctService;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 交易明细查询 (AcctActivityREQ): one account, one currency, a date range, page by page
 * (PageNo from 1; the answer's TotalPage ends the loop). In proxy mode (BHOOSQRY) another bank's
 * account is named by its BIC. Each Result/Record: TransDate, TransRef, TransFlag (D debit,
 * C credit), Amt, Cur, Balance, OppAcctNo, OppAcctName, OppBankName, Narrative.
 */
public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    /**
     * Both the FromDate/ToDate sent and the TransDate read back use slash-separated four-digit
     * year, month and day; a TransDate in another shape makes LocalDate.parse throw and fails the
     * whole page.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd");

    @Override
    public String pack(BankDetailRequest request) {
        BankAcnt acnt = request.getAcnt();
        // The ISO code serves only the account mapping below; the Cur element carries the bank
        // currency unchanged.
        String iso = CurrencyUtils.convert2Iso(request.getBankCurrency(), request.getHeader().getBankVersionID(),
                request.getHeader().getCustomerID());
        Element root = BOCHK_DC_Packer.createRootWithHead(BOCHK_DC_BankBatchSeqIdCreator.getPackageId());
        Element activityREQ = JDomUtils.addChild(JDomUtils.addChild(root, "Tx"), "AcctActivityREQ");
        JDomUtils.addChild(activityREQ, "AcctNo", MappingAcctService.getInstance().mapping(acnt.getAccNo(), iso));
        // BicCode is added only when this bank setting is on. The account's own SWIFT code is used
        // first, and the BIC configured for the account number is the fallback when it is empty.
        if (BankBusinessConfig.getBOC_HK_OTHER_OR_SELF_QRY()) {
            String bic = StringUtils.isEmpty(acnt.getSwiftCode()) ? BankBusinessConfig.getBicCode(acnt.getAccNo()) : acnt.getSwiftCode();
            JDomUtils.addChild(activityREQ, "BicCode", bic);
        }
        JDomUtils.addChild(activityREQ, "Cur", request.getBankCurrency());
        JDomUtils.addChild(activityREQ, "FromDate", request.getStartDate().format(DATE));
        JDomUtils.addChild(activityREQ, "ToDate", request.getEndDate().format(DATE));
        // The page to fetch is one past the current page: a current page of 0 sends PageNo 1, and
        // a current page of 2 sends PageNo 3.
        JDomUtils.addChild(activityREQ, "PageNo", String.valueOf(Integer.parseInt(getCurrentPage()) + 1));
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String xml) {
        Element root = JDomUtils.string2Root(xml, RequestContextUtils.getCharset());
        BankResponse bankRsp = BOCHK_DC_Parser.parseHead(root);
        // Any response code other than S fails the whole query, quoting the head's code, message,
        // ErrorCode and ErrorDesc.
        if (!"S".equals(bankRsp.getResponseCode())) {
            Element head = root.getChild("Head");
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "返回结果为(%1$s,%2$s);错误码：%3$s,错误说明：%4$s", "RegionBalanceImpl_7", "ebg-aqap-banks-bochk-dc"),
                    bankRsp.getResponseCode(), bankRsp.getResponseMessage(), head.getChildTextTrim("ErrorCode"),
                    head.getChildTextTrim("ErrorDesc")));
        }
        Element reply = root.getChild("Tx").getChild("AcctActivityRLY");
        // Recomputes the page pack asked for, then saves it. Example: current page 1 and TotalPage
        // 3 give page 2, not last; the next round gives page 3, which is last. An empty or absent
        // TotalPage ends paging after this page.
        int page = Integer.parseInt(getCurrentPage()) + 1;
        String totalPage = reply.getChildTextTrim("TotalPage");
        setCurrentPage(page);
        setLastPage(StringUtils.isEmpty(totalPage) || page >= Integer.parseInt(totalPage));

        BankAcnt acnt = request.getAcnt();
        List<DetailInfo> details = new ArrayList<>(16);
        Element result = reply.getChild("Result");
        // A reply without Result yields an empty list, but the page counter and last-page flag
        // above are already updated.
        if (result == null) {
            return new EBBankDetailResponse(details);
        }
        for (Element record : result.getChildren("Record")) {
            DetailInfo detail = new DetailInfo();
            detail.setAccNo(acnt.getAccNo());
            detail.setAccName(acnt.getAccName());
            LocalDate transDate = LocalDate.parse(record.getChildTextTrim("TransDate"), DATE);
            detail.setTransDate(transDate);
            // Records carry only a date, so the time is midnight of that day.
            detail.setTransTime(transDate.atStartOfDay());
            BigDecimal amount = new BigDecimal(record.getChildTextTrim("Amt"));
            // Only D, in either case, is a debit; C, any other flag or none puts the amount on the
            // credit side, and the other side is set to zero. Example: Amt 250.00 with flag d
            // gives debit 250.00 and credit 0.
            if ("D".equalsIgnoreCase(record.getChildTextTrim("TransFlag"))) {
                detail.setDebitAmount(amount);
                detail.setCreditAmount(BigDecimal.ZERO);
            } else {
                detail.setDebitAmount(BigDecimal.ZERO);
                detail.setCreditAmount(amount);
            }
            String cur = record.getChildTextTrim("Cur");
            // A record without Cur falls back to the currency the query was made in.
            detail.setCurrency(StringUtils.isEmpty(cur) ? request.getBankCurrency() : cur);
            String balance = record.getChildTextTrim("Balance");
            // An empty Balance leaves the balance unset rather than zero.
            if (StringUtils.isNotEmpty(balance)) {
                detail.setBalance(new BigDecimal(balance));
            }
            detail.setOppAccNo(record.getChildTextTrim("OppAcctNo"));
            detail.setOppAccName(record.getChildTextTrim("OppAcctName"));
            detail.setOppBankName(record.getChildTextTrim("OppBankName"));
            detail.setExplanation(record.getChildTextTrim("Narrative"));
            // TransRef serves both as the bank detail number and as the bizRefNo system field.
            String transRef = record.getChildTextTrim("TransRef");
            detail.setBankDetailNo(transRef);
            DetailSysFiled.set(detail, "bizRefNo", transRef);
            // the record's own fields: the unique rule reads TransDate, TransRef, TransFlag and Amt
            detail.setJsonMap(MatchRule.getInstance().getDetailJsonWithStructuredData(record));
            details.add(detail);
        }
        return new EBBankDetailResponse(details);
    }

    /**
     * Declares paging; the page counter and last-page flag set in parse are the state it depends
     * on.
     */
    @Override
    public boolean isSupportPage() {
        return true;
    }

    /**
     * Points each call at the bankUrl bank parameter and labels the body as XML in the same
     * charset pack writes it with.
     */
    @Override
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory factory = super.getConnectionFactory();
        factory.setUri(RequestContextUtils.getBankParameterValue("bankUrl"));
        factory.setHttpHeader("Content-Type", "application/xml;charset=" + RequestContextUtils.getCharset());
        return factory;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // Same name as the request element pack builds.
        return "AcctActivityREQ";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("交易明细查询。", "DetailImpl_0", "ebg-aqap-banks-bochk-dc");
    }
}
