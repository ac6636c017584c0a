/*
 * Flattens balance and detail requests into maps of strings. Shared account and header keys come
 * from common, each query adds its own keys, and every null becomes an empty string, so templates
 * never see null.
 */
package kd.ebg.aqap.business.codeless.packer;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.model.bank.BankAcnt;

/**
 * The request of a balance or detail query as flat text values, the form the configured
 * (codeless) templates read: one map per requested account, with the keys accNo, accName,
 * currency, bankCurrency, startDate, endDate (in the given date pattern), bankVersionID,
 * bankLoginID and customID; detail maps add pageNum, pageSize, nextPageTag and serialNo. There is
 * always at least one map.
 */
public class BussinessToMap {

    public static List<Map<String, String>> getMapBalance(BankBalanceRequest request, String datePattern) {
        // ofPattern rejects an invalid pattern with IllegalArgumentException before any map is
        // built.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(datePattern);
        List<BankAcnt> accounts = new ArrayList<>(4);
        // A non-empty account list wins; otherwise the single account is used, even when null,
        // which yields one map with empty accNo and accName.
        if (request.getBankAcntList() != null && !request.getBankAcntList().isEmpty()) {
            accounts.addAll(request.getBankAcntList());
        } else {
            accounts.add(request.getAcnt());
        }
        List<Map<String, String>> result = new ArrayList<>(accounts.size());
        for (BankAcnt acnt : accounts) {
            Map<String, String> map = common(request.getHeader(), acnt);
            // Balance maps take currency and bankCurrency from separate request fields, unlike
            // detail maps.
            map.put("currency", nvl(request.getCurrency()));
            map.put("bankCurrency", nvl(request.getBankCurrency()));
            map.put("startDate", format(request.getStartDate(), formatter));
            map.put("endDate", format(request.getEndDate(), formatter));
            result.add(map);
        }
        return result;
    }

    public static List<Map<String, String>> getMapDetail(BankDetailRequest request, String datePattern) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(datePattern);
        // A detail request covers one account, so the list holds exactly one map.
        Map<String, String> map = common(request.getHeader(), request.getAcnt());
        // Both currency keys come from the bank currency here.
        map.put("currency", nvl(request.getBankCurrency()));
        map.put("bankCurrency", nvl(request.getBankCurrency()));
        map.put("startDate", format(request.getStartDate(), formatter));
        map.put("endDate", format(request.getEndDate(), formatter));
        map.put("pageNum", String.valueOf(request.getPageNum()));
        map.put("pageSize", String.valueOf(request.getPageSize()));
        // A missing next-page tag or serial number is sent as an empty string.
        map.put("nextPageTag", nvl(request.getNextPageTag()));
        map.put("serialNo", nvl(request.getSerialNo()));
        List<Map<String, String>> result = new ArrayList<>(1);
        result.add(map);
        return result;
    }

    private static Map<String, String> common(BankHeader header, BankAcnt acnt) {
        // LinkedHashMap keeps the keys in insertion order, so templates that walk the map see
        // accNo first.
        Map<String, String> map = new LinkedHashMap<>(16);
        // A null account or header gives empty values for its keys instead of failing.
        map.put("accNo", acnt == null ? "" : nvl(acnt.getAccNo()));
        map.put("accName", acnt == null ? "" : nvl(acnt.getAccName()));
        map.put("bankVersionID", header == null ? "" : nvl(header.getBankVersionID()));
        map.put("bankLoginID", header == null ? "" : nvl(header.getBankLoginID()));
        map.put("customID", header == null ? "" : nvl(header.getCustomerID()));
        return map;
    }

    private static String format(LocalDate date, DateTimeFormatter formatter) {
        // A null date becomes an empty string; otherwise the date is written in the caller's
        // pattern, for example yyyyMMdd.
        return date == null ? "" : date.format(formatter);
    }

    private static String nvl(String value) {
        return value == null ? "" : value;
    }
}
