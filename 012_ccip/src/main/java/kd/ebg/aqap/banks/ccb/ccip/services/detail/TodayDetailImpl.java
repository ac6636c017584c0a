/*
 * Turns one page of a P1CMSERB4 answer into detail records and leaves the request, and the reading
 * of the other answer, to the parent class. The inherited paging calls parse once per page with
 * the bank's message. parse checks the bank's status, maps each LIST1 row to a DetailInfo, and
 * records whether another page follows. Amounts, currency, explanation and balance fall back to
 * defaults or stay unset when a field is empty.
 */
package kd.ebg.aqap.banks.ccb.ccip.services.detail;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccb.ccip.BankBusinessConfig;
import kd.ebg.aqap.banks.ccb.ccip.services.CCBHCBankResponse;
import kd.ebg.aqap.banks.ccb.ccip.services.CommonParser;
import kd.ebg.aqap.banks.cexim.dc.util.JDomExtUtils;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom2.Element;

/**
 * Details of an account through the 云桥 front machine, today's and (as the history service, whose
 * own match declines) any range: P1CMSER65, or P1CMSERB4 for 财资类 accounts when CCB_CCIP_CZ says
 * so; the sign-on, the exchange, the paging and the P1CMSER65 reading are {@link HisDetailImpl}'s.
 * This class reads the P1CMSERB4 answer: response/TOTAL_PAGE and LIST1 rows (Txn_Dt, Txn_Tm, DHAmt,
 * Cr_HpnAm, CcyCd, CntprtAcc, Cntrprt_AccNm, CDBank_Nm, Smy, Rmrk, CshPl_Bal, CCBS_TxnSrlNo,
 * CstPty_Py_Jrnl_No with the KD flag).
 */
public class TodayDetailImpl extends HisDetailImpl implements IDetail {

    /**
     * Parses the date and time joined into one fourteen-digit string: eight digits of date
     * followed by six of time.
     */
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    @Override
    public EBBankDetailResponse detail(BankDetailRequest request) {
        // The today query uses the same request building and paging as the history query.
        return hisDetail(request);
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        String accNo = request.getHeader().getAcnt().getAccNo();
        // The B4 layout is read only when BankBusinessConfig's switch applies to this account;
        // every other account goes to the parent's parse.
        if (!BankBusinessConfig.isCZDetailByB4(accNo)) {
            return super.parse(request, responseStr);
        }
        // The string passed in is the bank's Transaction message, since its Transaction_Header is
        // read directly. A status other than 00 throws with the bank's code and description.
        CCBHCBankResponse bankResp = CommonParser.getBankPreResponse(responseStr);
        if (!bankResp.isSuccess()) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(bankResp.getResponseCode(), bankResp.getResponseMessage()));
        }
        Element root = JDomExtUtils.string2Root(responseStr, EBContext.getContext().getCharsetName());
        Element response = JDomExtUtils.getChildElement(JDomExtUtils.getChildElement(root, "Transaction_Body"), "response");
        List<DetailInfo> details = new ArrayList<>(16);
        for (Element node : response.getChildren("LIST1")) {
            DetailInfo info = new DetailInfo();
            String txDt = JDomExtUtils.getChildText(node, "Txn_Dt");
            String txTm = JDomExtUtils.getChildText(node, "Txn_Tm");
            // A missing time gives midnight of the transaction date, so every row gets a time;
            // Txn_Tm 101010 gives 10:10:10.
            info.setTransTime(LocalDateTime.parse(txDt + (StringUtils.isEmpty(txTm) ? "000000" : txTm), DATE_TIME));
            info.setTransDate(LocalDate.parse(txDt, DateTimeFormatter.BASIC_ISO_DATE));
            info.setAccNo(accNo);
            info.setAccName(request.getHeader().getAcnt().getAccName());
            String debit = JDomExtUtils.getChildText(node, "DHAmt");
            String credit = JDomExtUtils.getChildText(node, "Cr_HpnAm");
            // An empty amount counts as zero, so a debit row gets credit 0 and a credit row gets
            // debit 0; the test row with an empty Cr_HpnAm gets credit 0.
            info.setDebitAmount(StringUtils.isEmpty(debit) ? BigDecimal.ZERO : new BigDecimal(debit));
            info.setCreditAmount(StringUtils.isEmpty(credit) ? BigDecimal.ZERO : new BigDecimal(credit));
            String currency = JDomExtUtils.getChildText(node, "CcyCd");
            // Rows without a currency take the request's bank currency.
            info.setCurrency(StringUtils.isEmpty(currency) ? request.getBankCurrency() : currency);
            info.setOppAccNo(JDomExtUtils.getChildText(node, "CntprtAcc"));
            info.setOppAccName(JDomExtUtils.getChildText(node, "Cntrprt_AccNm"));
            info.setOppBankName(JDomExtUtils.getChildText(node, "CDBank_Nm"));
            String remark = JDomExtUtils.getChildText(node, "Rmrk");
            // Rmrk is used as the explanation when present, otherwise Smy.
            info.setExplanation(StringUtils.isEmpty(remark) ? JDomExtUtils.getChildText(node, "Smy") : remark);
            String balance = JDomExtUtils.getChildText(node, "CshPl_Bal");
            // The balance is taken from CshPl_Bal and is set only when given; the test row also
            // carries AcBa 50.00, yet the record's balance is 70.00.
            if (StringUtils.isNotEmpty(balance)) {
                info.setBalance(new BigDecimal(balance));
            }
            String journalNo = JDomExtUtils.getChildText(node, "CstPty_Py_Jrnl_No");
            // A journal number that starts with KD_ yields, with the prefix removed, both the KD
            // flag and the pay-side serial: KD_P3 gives P3 for each. Other journal numbers set
            // neither.
            if (journalNo.startsWith("KD_")) {
                info.setKdFlag(journalNo.substring("KD_".length()));
                info.setPayBankDetailSeqID(journalNo.substring("KD_".length()));
            }
            // The row's JSON is set before the receipt number because getReceiptNo reads it,
            // together with the account and the formatted date.
            info.setJsonMap(MatchRule.getInstance().getDetailJsonWithStructuredData(node));
            info.setReceiptNo(MatchRule.getInstance().getReceiptNo(accNo, LocalDateUtil.formatDate(info.getTransDate()), info.getJsonMap()));
            info.setBankDetailNo(JDomExtUtils.getChildText(node, "CCBS_TxnSrlNo"));
            details.add(info);
        }
        EBBankDetailResponse detailResponse = new EBBankDetailResponse(details);
        String totalPage = JDomExtUtils.getChildText(response, "TOTAL_PAGE");
        // The page is the last when TOTAL_PAGE is empty or the current page number has reached it.
        // With TOTAL_PAGE 2, page 1 is not the last and the next page number becomes 2; page 2
        // then ends the paging.
        detailResponse.setLastPage(StringUtils.isEmpty(totalPage) || request.getPageNum() >= Integer.parseInt(totalPage));
        detailResponse.setPageNum(request.getPageNum() + 1);
        return detailResponse;
    }

    @Override
    public boolean match(BankDetailRequest request) {
        // Always true, unlike the parent's match, so this class is the one chosen for detail
        // requests.
        return true;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("建行云桥明细查询", "TodayDetailImpl_0", "ebg-aqap-banks-ccb-ccip", new Object[0]);
    }
}
