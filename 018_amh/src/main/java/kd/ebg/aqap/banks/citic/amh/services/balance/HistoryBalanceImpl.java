/*
 * Runs the overseas account history-balance query, using the DLMTCQRY action with message type
 * AMH940. doBiz walks day by day from the start date to the end date. For each day doBizPreDay
 * resets the paging state and calls process until the last page. pack and parse are the build and
 * read steps of each page round trip, and they share the inherited currentPage and lastPage state.
 * pack chooses the date to send from the account's MT940 push cycle. parse moves the page counter
 * forward and keeps only the rows flagged as the final balance. Afterwards doBiz merges the
 * results so that each account, date and currency appears once, and a successful entry always wins
 * over an error entry.
 */
package kd.ebg.aqap.banks.citic.amh.services.balance;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.amh.BankBusinessConfig;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.services.MappingAcctService;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 海外账户查询—归集账单查询
 */
public class HistoryBalanceImpl extends AbstractBalanceImpl implements IHisBalance {

    @Override
    public String pack(BankBalanceRequest request) {
        // When the account is in the mapping service, it is replaced by its mapped number for the
        // request's ISO currency. The push-cycle lookup below then uses that mapped number.
        MappingAcctService service = MappingAcctService.getInstance();
        String accno = request.getHeader().getAcnt().getAccNo();
        if (service.isExist(accno)) {
            String iso = CurrencyUtils.convert2Iso(request.getCurrency(), request.getHeader().getBankVersionID(), request.getHeader().getCustomerID());
            accno = service.mapping(accno, iso);
        }
        DateTimeFormatter fmt = DateTimeFormatter.ofPattern("yyyyMMdd");
        Element root = new Element("stream");
        JDomUtils.addChild(root, "action", "DLMTCQRY");
        JDomUtils.addChild(root, "userName", RequestContextUtils.getBankParameterValue("username"));
        JDomUtils.addChild(root, "accNo", accno);
        // Under next-day push, the balance for day D arrives with the file for D+1, so both start
        // and end date are set to D+1. Under same-day push, both are set to D itself.
        if (!BankBusinessConfig.queryBalanceType(accno)){
            JDomUtils.addChild(root, "startDate", request.getStartDate().plusDays(1).format(fmt));
            JDomUtils.addChild(root, "endDate", request.getStartDate().plusDays(1).format(fmt));
        }else {
            JDomUtils.addChild(root, "startDate", request.getStartDate().format(fmt));
            JDomUtils.addChild(root, "endDate", request.getStartDate().format(fmt));
        }
        // The page size of 10 must match the factor of 10 used in parse to decide whether more
        // pages remain.
        JDomUtils.addChild(root, "pageNumber", "10");
        String currentPage = getCurrentPage();
        // A page of "0" or an empty page is sent as 1. startRecord carries the page number, not a
        // record offset.
        if ("0".equals(currentPage) || StringUtils.isEmpty(currentPage)) {
            currentPage = "1";
        }
        JDomUtils.addChild(root, "startRecord", currentPage);
        JDomUtils.addChild(root, "cryType", request.getBankCurrency());
        JDomUtils.addChild(root, "msgType", "AMH940");
        String encoding = RequestContextUtils.getCharset();
        String requestData = JDomUtils.root2String(root, encoding);
        return requestData;
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(responseStr, encoding);
        String status = root.getChildText("status");
        String statusText = root.getChildText("statusText");
        BankResponse rsp = new BankResponse(status, statusText);
        // The status and text are handed to ParserUtils.checkRspCode with the expected code before
        // any content is read.
        ParserUtils.checkRspCode(rsp, "AAAAAAA");
        String totalNum = root.getChildTextTrim("totalNum");
        // An empty or zero total ends paging for this day and returns a response with no balances.
        if (StringUtils.isEmpty(totalNum) || "0".equals(totalNum)) {
            setLastPage(true);
            return new EBBankBalanceResponse();
        }
        Integer total = Integer.parseInt(totalNum);
        String currentPage = getCurrentPage();
        int pagenow = Integer.parseInt(currentPage);
        // For example, with a total of 25: page 1 (10 < 25) moves to page 2, page 2 (20 < 25)
        // moves to page 3, and page 3 (30 >= 25) is marked as the last page.
        if (pagenow * 10 < total) {
            setLastPage(false);
            String nextpage = (pagenow + 1) + "";
            setCurrentPage(nextpage);
        } else {
            setLastPage(true);
        }
        // The list element is only read once totalNum is positive.
        Element list = root.getChild("list");
        List<Element> rows = list.getChildren();
        List<BalanceInfo> balances = new ArrayList<>(1);
        for (int i = 0; i < rows.size(); i++) {
            Element element = rows.get(i);
            String islastPage = element.getChildTextTrim("islastPage");
            // Only rows flagged islastPage "Y" produce a BalanceInfo. The bank currency, balance
            // date and amount all come from that row.
            if ("Y".equals(islastPage)) {
                BalanceInfo balanceInfo = new BalanceInfo();
                String finalBalance = element.getChildTextTrim("finalBalance");
                String finalBalanceDate = element.getChildTextTrim("finalBalanceDate");
                String cryType = element.getChildTextTrim("cryType");
                setBankCurrency(balanceInfo, cryType);
                // A date that cannot be parsed leaves the balance time as null.
                setBalanceDateTime(balanceInfo, parseDateTime(finalBalanceDate));
                setCurrentBalance(balanceInfo, finalBalance);
                setBankAcnt(balanceInfo, request.getAcnt());
                balances.add(balanceInfo);
            }
        }
        return new EBBankBalanceResponse(balances);
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        return true;
    }

    @Override
    public LocalDate limitDate() {
        return null;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "DLMTCQRY";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("海外账户查询—归集账单查询", "HistoryBalanceImpl_9", "ebg-aqap-banks-citic-amh", new Object[0]);
    }

    /**
     * Parses a yyyyMMdd string into midnight in the system time zone. Any failure, including a
     * null input, returns null instead of throwing.
     */
    private LocalDateTime parseDateTime(String dateStr) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        try {
            Date date = formatter.parse(dateStr);
            Instant instant = date.toInstant();
            ZoneId zone = ZoneId.systemDefault();
            LocalDateTime localDateTime = LocalDateTime.ofInstant(instant, zone);
            return localDateTime;
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public void doBizWithPagePre(BankBalanceRequest request) {
        setCurrentPage("1");
        setLastPage(false);
    }

    @Override
    public boolean isSupportPage(BankBalanceRequest request) {
        return true;
    }

    @Override
    public EBBankBalanceResponse doBiz(BankBalanceRequest request) {
        LocalDate startDate = request.getStartDate();
        LocalDate endDate = request.getEndDate();
        // One single-day request is reused for every day, and its start and end dates are moved
        // forward together.
        BankBalanceRequest bankBalanceRequest = new BankBalanceRequest();
        bankBalanceRequest.setCurrency(request.getCurrency());
        bankBalanceRequest.setStartDate(startDate);
        bankBalanceRequest.setEndDate(startDate);
        bankBalanceRequest.setHeader(request.getHeader());
        List<BalanceInfo> balances = new ArrayList(16);
        // This is a do-while, so the start date is always queried once, even when the end date
        // lies before it.
        do {
            try {
                EBBankBalanceResponse response = doBizPreDay(bankBalanceRequest);
                balances.addAll(response.getBalances());
            } catch (Exception e) {
                // When a day fails, it is recorded as an error entry dated at that day's midnight.
                // The message is taken from the cause's cause when that exists, otherwise from the
                // exception itself.
                BalanceInfo balanceInfo = new BalanceInfo();
                if (e.getCause() != null && e.getCause().getCause() != null) {
                    balanceInfo.setError((e.getCause()).getCause().getMessage());
                } else {
                    balanceInfo.setError(e.getMessage());
                }
                balanceInfo.setBankCurrency(request.getCurrency());
                balanceInfo.setBankAcnt(request.getAcnt());
                balanceInfo.setBalanceDateTime(startDate.atStartOfDay());
                balances.add(balanceInfo);
                // The day loop stops only when the process flag equals PROCESS_CONNECTED.
                // Otherwise it moves on to the next day.
                if (PROCESS_CONNECTED == EBContext.getContext().getProcessFlag()) {
                    break;
                }
            }
            startDate = startDate.plusDays(1);
            bankBalanceRequest.setStartDate(startDate);
            bankBalanceRequest.setEndDate(startDate);
        } while (ChronoUnit.DAYS.between(startDate, endDate) >= 0);
        List<BalanceInfo> result = new ArrayList(1);
        Map<String, String> keyset = new HashMap(1);
        // The first pass keeps the first successful entry for each account + yyyyMMdd + currency
        // key.
        for (int i = 0; i < balances.size(); i++) {
            BalanceInfo balanceInfo = balances.get(i);
            if (StringUtils.isEmpty(balanceInfo.getError())) {
                String accno = balanceInfo.getBankAcnt().getAccNo();
                String currency = balanceInfo.getBankCurrency();
                String datestr = balanceInfo.getBalanceDateTime().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
                String key = accno + datestr + currency;
                if (!keyset.containsKey(key)) {
                    result.add(balanceInfo);
                    keyset.put(key, key);
                }
            }
        }
        // The second pass adds an error entry only when no earlier entry already holds its key.
        // Repeated errors for the same key therefore collapse into one, and errors never replace a
        // success.
        for (int i = 0; i < balances.size(); i++) {
            BalanceInfo balanceInfo = balances.get(i);
            String accno = balanceInfo.getBankAcnt().getAccNo();
            String currency = balanceInfo.getBankCurrency();
            String datestr = balanceInfo.getBalanceDateTime().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
            String key = accno + datestr + currency;
            if (!StringUtils.isEmpty(balanceInfo.getError()) && !keyset.containsKey(key)) {
                result.add(balanceInfo);
                keyset.put(key, key);
            }
        }
        return new EBBankBalanceResponse(result);
    }

    /**
     * Any exception from the page loop is rethrown through EBExceiptionUtil.serviceException. In
     * doBiz that exception turns the day into an error entry.
     */
    public EBBankBalanceResponse doBizPreDay(BankBalanceRequest request) {
        List<BalanceInfo> balances = new ArrayList(16);
        doBizWithPagePre(request);
        try {
            do {
                // process carries out one page round trip with pack and parse. The loop ends once
                // parse has set lastPage.
                EBBankBalanceResponse response = process(request);
                if (CollectionUtil.isNotEmpty(response.getBalances())) {
                    balances.addAll(response.getBalances());
                }
            } while (!isLastPage());
            return new EBBankBalanceResponse(balances);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}
