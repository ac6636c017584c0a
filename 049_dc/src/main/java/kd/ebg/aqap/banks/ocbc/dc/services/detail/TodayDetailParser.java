/*
 * Turns an OCBC_DC detail answer into DetailInfo records for both today's and history queries. It
 * rejects a non-000000 code with a service exception, then maps each row's fields, converts
 * hundredths with cents, and asks MatchRule for a receipt number per row, adding a counter suffix
 * when a number repeats within the same answer.
 */
package kd.ebg.aqap.banks.ocbc.dc.services.detail;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.banks.ocbc.dc.services.OCBC_DC_Parser;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Details of an answer: opRep/opResult/list/row, each with JYRQ date, JYSJ time, JYPZ voucher
 * number, JDBZ D (debit) or C (credit), JYJE amount and ZHYE balance (both in hundredths), BIZH
 * currency, DFZH/DFHM/DFHMC the other party's account, name and bank, ZHAIY remark, YT use.
 */
public class TodayDetailParser {

    /**
     * Divisor turning the bank's hundredths into currency units.
     */
    private static final BigDecimal HUNDRED = new BigDecimal("100");

    public static List<DetailInfo> parseTodayDetail(BankDetailRequest request, String rsp) {
        Element opRep = JDomUtils.string2Root(rsp, RequestContextUtils.getCharset()).getChild("opRep");
        BankResponse bankRsp = OCBC_DC_Parser.parseHeader(opRep);
        // Any other code throws, so a failed query yields no partial list.
        if (!"000000".equals(bankRsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(bankRsp.getResponseCode(), bankRsp.getResponseMessage()));
        }
        List<DetailInfo> details = new ArrayList<>(16);
        Element opResult = opRep.getChild("opResult");
        // A successful answer without opResult or list means no transactions and returns the empty
        // list.
        Element list = opResult == null ? null : opResult.getChild("list");
        if (list == null) {
            return details;
        }
        String accNo = request.getAcnt().getAccNo();
        // Counts receipt numbers within this one answer only; duplicates across separate calls are
        // not seen.
        Map<String, Integer> receiptCount = new HashMap<>(16);
        for (Element row : list.getChildren("row")) {
            DetailInfo detail = new DetailInfo();
            detail.setAccNo(accNo);
            detail.setAccName(request.getAcnt().getAccName());
            String currency = row.getChildTextTrim("BIZH");
            // An empty BIZH falls back to the request's currency.
            detail.setCurrency(StringUtils.isEmpty(currency) ? request.getBankCurrency() : currency);
            String date = row.getChildTextTrim("JYRQ");
            detail.setTransDate(LocalDateUtil.parserDate(date));
            // Date and time are joined and parsed together, e.g. 20261201 and 101500 give
            // 2026-12-01T10:15; an absent JYSJ fails the parse.
            detail.setTransTime(LocalDateTime.parse(date + row.getChildTextTrim("JYSJ"), DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
            BigDecimal amount = cents(row.getChildTextTrim("JYJE"));
            String flag = row.getChildTextTrim("JDBZ");
            // Matched ignoring case; any other flag, empty included, throws rather than guessing
            // the direction.
            if ("D".equalsIgnoreCase(flag)) {
                detail.setDebitAmount(amount);
                detail.setCreditAmount(BigDecimal.ZERO);
            } else if ("C".equalsIgnoreCase(flag)) {
                detail.setDebitAmount(BigDecimal.ZERO);
                detail.setCreditAmount(amount);
            } else {
                throw EBExceiptionUtil.serviceException(ShowTipUtil.getDetailCDFlagErrorTips(flag));
            }
            String balance = row.getChildTextTrim("ZHYE");
            // ZHYE is optional; when empty the balance stays unset.
            if (StringUtils.isNotEmpty(balance)) {
                detail.setBalance(cents(balance));
            }
            detail.setOppAccNo(row.getChildTextTrim("DFZH"));
            detail.setOppAccName(row.getChildTextTrim("DFHM"));
            detail.setOppBankName(row.getChildTextTrim("DFHMC"));
            detail.setExplanation(row.getChildTextTrim("ZHAIY"));
            detail.setUseCn(row.getChildTextTrim("YT"));
            detail.setBankDetailNo(row.getChildTextTrim("JYPZ"));
            // The row's structured JSON is stored on the detail and also keys the receipt number
            // below.
            String json = MatchRule.getInstance().getDetailJsonWithStructuredData(row);
            detail.setJsonMap(json);
            String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, date, json);
            Integer seen = receiptCount.merge(receiptNo, 1, Integer::sum);
            // merge gives 1 on first sight, so the first row keeps the plain number, while a third
            // row with number R becomes R-0002.
            detail.setReceiptNo(seen == 1 ? receiptNo : receiptNo + "-" + String.format("%04d", seen - 1));
            details.add(detail);
        }
        return details;
    }

    private static BigDecimal cents(String value) {
        // Scale 2, half-up, e.g. 1050 becomes 10.50; a missing or non-numeric value throws.
        return new BigDecimal(value).divide(HUNDRED, 2, BigDecimal.ROUND_HALF_UP);
    }
}
