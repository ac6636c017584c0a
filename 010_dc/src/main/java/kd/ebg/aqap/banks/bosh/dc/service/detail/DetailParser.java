package kd.ebg.aqap.banks.bosh.dc.service.detail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom2.Element;

/**
 * Reads the detail lists every detail interface of the bank answers with: opResult/list/row, each
 * row with JYRQ (date yyyyMMdd), JYSJ (time HHmmss), T24F (core serial), CDFG (D debit / C credit),
 * FSJE (amount), YUER (balance), DFZH/DFHM/DFHH (counterparty account, name, bank), ZHAI (summary),
 * YOTU (use) and BIZH (currency). Besides the row's fields the detail's JSON holds the keys the
 * bank's duplicate and receipt rules name: JYRQ_P (date yyyyMMdd), CDFG_1 and rCDFG (flag D/C),
 * e (counterparty account) and serialNo (T24F).
 */
final class DetailParser {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private DetailParser() {
    }

    static List<DetailInfo> parseRows(BankDetailRequest request, Element opResult) {
        List<DetailInfo> details = new ArrayList<>(16);
        Element list = opResult.getChild("list");
        if (list == null) {
            return details;
        }
        for (Element row : list.getChildren("row")) {
            details.add(parseRow(request, row));
        }
        return details;
    }

    private static DetailInfo parseRow(BankDetailRequest request, Element row) {
        String date = row.getChildTextTrim("JYRQ");
        String time = row.getChildTextTrim("JYSJ");
        String flag = normalFlag(row.getChildTextTrim("CDFG"));
        String amountText = row.getChildTextTrim("FSJE");
        if (StringUtils.isEmpty(amountText)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getDetailAmountEmptyErrorTips());
        }
        BigDecimal amount = new BigDecimal(amountText);
        DetailInfo detail = new DetailInfo();
        LocalDate transDate;
        try {
            transDate = LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getDetailTransDateParseErrorTips(date));
        }
        detail.setTransDate(transDate);
        detail.setTransTime(StringUtils.isEmpty(time) ? transDate.atTime(LocalTime.MIDNIGHT) : LocalDateTime.parse(date + time, DATE_TIME));
        detail.setAccNo(request.getAcnt().getAccNo());
        detail.setAccName(request.getAcnt().getAccName());
        String currency = row.getChildTextTrim("BIZH");
        detail.setCurrency(StringUtils.isEmpty(currency) ? request.getBankCurrency() : currency);
        if ("D".equals(flag)) {
            detail.setDebitAmount(amount);
            detail.setCreditAmount(BigDecimal.ZERO);
        } else {
            detail.setDebitAmount(BigDecimal.ZERO);
            detail.setCreditAmount(amount);
        }
        String balance = row.getChildTextTrim("YUER");
        if (StringUtils.isNotEmpty(balance)) {
            detail.setBalance(new BigDecimal(balance));
        }
        detail.setOppAccNo(row.getChildTextTrim("DFZH"));
        detail.setOppAccName(row.getChildTextTrim("DFHM"));
        detail.setOppBankName(row.getChildTextTrim("DFHH"));
        detail.setExplanation(row.getChildTextTrim("ZHAI"));
        detail.setUseCn(row.getChildTextTrim("YOTU"));
        String serial = row.getChildTextTrim("T24F");
        detail.setBankDetailNo(serial);
        DetailSysFiled.set(detail, "bizRefNo", serial);

        JSONObject json = JSON.parseObject(MatchRule.getInstance().getDetailJsonWithStructuredData(row));
        json.put("JYRQ_P", transDate.format(DateTimeFormatter.BASIC_ISO_DATE));
        json.put("CDFG_1", flag);
        json.put("rCDFG", flag);
        json.put("e", row.getChildTextTrim("DFZH"));
        json.put("serialNo", serial);
        detail.setJsonMap(json.toJSONString());
        return detail;
    }

    /**
     * "D" for a debit (D, 1 or 借), "C" for a credit (C, 2 or 贷); any other flag is an error.
     */
    private static String normalFlag(String flag) {
        if ("D".equalsIgnoreCase(flag) || "1".equals(flag) || "借".equals(flag)) {
            return "D";
        }
        if ("C".equalsIgnoreCase(flag) || "2".equals(flag) || "贷".equals(flag)) {
            return "C";
        }
        throw EBExceiptionUtil.serviceException(ShowTipUtil.getDetailCDFlagErrorTips(flag));
    }
}
