/*
 * Splits a balance query over a date range into consecutive sub-ranges no longer than the
 * implementation's queryDays. Each sub-range is run through an IBatchBalance or IHisBalance
 * implementation, and the results are merged into one response that carries the original header.
 * Each sub-response is trimmed to balances stamped inside its own sub-range. A failing sub-query
 * does not stop the rest: it is logged and replaced by one error BalanceInfo per account and day
 * of that sub-range. The single shared instance is created lazily and keeps no per-query state.
 */
package kd.ebg.aqap.business.balance.utils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kd.ebg.aqap.business.balance.atomic.IBatchBalance;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;

/**
 * Description: 歷史/批量余额查询拆分组件
 */
public class QueryBalSplitDaysUnit {

    EBGLogger logger = EBGLogger.getInstance().getLogger(QueryBalSplitDaysUnit.class);

    private static QueryBalSplitDaysUnit instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized QueryBalSplitDaysUnit getInstance(){
        if (instance == null) {
            instance = new QueryBalSplitDaysUnit();
        }
        return instance;
    }

    /**
     * @param request  本地银行余额查询请求参数体
     * @param batchBalanceImpl  实例化后的接口
     * Description: 逐日余额查询拆分方法
     * @return EBBankBalanceResponse
     */
    public EBBankBalanceResponse batchBalance(BankBalanceRequest request, IBatchBalance batchBalanceImpl) {
        EBBankBalanceResponse bankBalanceResponse = new EBBankBalanceResponse();
        bankBalanceResponse.setHeader(request.getHeader());
        List<BalanceInfo> balanceInfoList = new ArrayList<>(1);
        // A queryDays of zero or less means no splitting: the whole range goes out as a single
        // sub-request.
        int queryDays = batchBalanceImpl.queryDays();
        List<BankBalanceRequest> bankBalanceRequests = process(request, queryDays);
        for (BankBalanceRequest subBalanceRequest : bankBalanceRequests) {
            try {
                EBBankBalanceResponse response = batchBalanceImpl.batchBalance(subBalanceRequest);
                // The filter removes entries from the response's own list, so the implementation
                // must return a non-null, modifiable list.
                filterBalanceDateTime(subBalanceRequest, response);
                balanceInfoList.addAll(response.getBalances());
            } catch (Throwable t) {
                balanceInfoList.addAll(dealErrorBalance(subBalanceRequest, t));
            }
        }
        bankBalanceResponse.setBalances(balanceInfoList);
        return bankBalanceResponse;
    }


    /**
     * @param request  本地银行余额查询请求参数体
     * @param hisBalanceImpl  实例化后的接口
     * Description: 逐日余额查询拆分方法
     * @return EBBankBalanceResponse
     */
    public EBBankBalanceResponse hisBalance(BankBalanceRequest request, IHisBalance hisBalanceImpl) {
        EBBankBalanceResponse bankBalanceResponse = new EBBankBalanceResponse();
        bankBalanceResponse.setHeader(request.getHeader());
        List<BalanceInfo> balanceInfoList = new ArrayList<>(1);
        // This is the same flow as batchBalance, with the split size and each sub-query taken from
        // the history implementation.
        int queryDays = hisBalanceImpl.queryDays();
        List<BankBalanceRequest> bankBalanceRequests = process(request, queryDays);
        for (BankBalanceRequest subBalanceRequest : bankBalanceRequests) {
            try {
                EBBankBalanceResponse response = hisBalanceImpl.hisBalance(subBalanceRequest);
                filterBalanceDateTime(subBalanceRequest, response);
                balanceInfoList.addAll(response.getBalances());
            } catch (Throwable t) {
                balanceInfoList.addAll(dealErrorBalance(subBalanceRequest, t));
            }
        }
        bankBalanceResponse.setBalances(balanceInfoList);
        return bankBalanceResponse;
    }

    /**
     * @param request 查询请求
     * @param response 银行返回结果
     * Description: 过滤，仅保留查询范围内数据
     */
    private void filterBalanceDateTime(BankBalanceRequest request, EBBankBalanceResponse response) {
        // The start is 00:00 of the start date and the end is LocalTime.MAX of the end date, so
        // the whole last day is kept; stamps exactly on either bound survive because only isBefore
        // and isAfter remove.
        LocalDateTime startDateTime = request.getStartDate().atTime(LocalTime.MIDNIGHT);
        LocalDateTime endDateTime = request.getEndDate().atTime(LocalTime.MAX);
        Iterator<BalanceInfo> infoIterator = response.getBalances().listIterator();
        while (infoIterator.hasNext()) {
            BalanceInfo balanceInfo = infoIterator.next();
            if (balanceInfo.getBalanceDateTime().isBefore(startDateTime) || balanceInfo.getBalanceDateTime().isAfter(endDateTime)) {
                infoIterator.remove();
            }
        }
    }

    private List<BalanceInfo> dealErrorBalance(BankBalanceRequest subBalanceRequest, Throwable t) {
        List<BalanceInfo> balanceInfoList = new ArrayList<>(1);
        logger.error("", t);
        // One placeholder is made per account per day, so 2 accounts and a 3-day sub-range give 6
        // entries, each stamped at midnight and carrying the text from identifyYEException.
        for (BankAcnt bankAcnt : subBalanceRequest.getBankAcntList()) {
            for (LocalDate date = subBalanceRequest.getStartDate(); !date.isAfter(subBalanceRequest.getEndDate()); date = date.plusDays(1)) {
                BalanceInfo balanceInfo = new BalanceInfo();
                balanceInfo.setBankAcnt(bankAcnt);
                balanceInfo.setBankCurrency(subBalanceRequest.getHeader().getBankCurrency());
                balanceInfo.setBalanceDateTime(date.atTime(LocalTime.MIDNIGHT));
                balanceInfo.setError(EBExceiptionUtil.identifyYEException(t));
                balanceInfoList.add(balanceInfo);
            }
        }
        return balanceInfoList;
    }

    private List<BankBalanceRequest> process(BankBalanceRequest request, int queryDays) {
        List<BankBalanceRequest> result = new ArrayList<>(1);
        LocalDate startDate = request.getStartDate();
        LocalDate endDate = request.getEndDate();
        List<LocalDate> splitDays = splitByInterval(startDate, endDate, queryDays);
        // splitDays holds start/end pairs, so entries 2i and 2i+1 bound sub-request i; every
        // sub-request shares the parent's header, currency and account-list objects.
        for (int i = 0; i < splitDays.size() / 2; i++) {
            BankBalanceRequest subBalanceRequest = new BankBalanceRequest();
            subBalanceRequest.setHeader(request.getHeader());
            subBalanceRequest.setCurrency(request.getCurrency());
            subBalanceRequest.setBankAcntList(request.getBankAcntList());
            subBalanceRequest.setStartDate(splitDays.get(i * 2));
            subBalanceRequest.setEndDate(splitDays.get(i * 2 + 1));
            result.add(subBalanceRequest);
        }
        return result;
    }

    private List<LocalDate>  splitByInterval(LocalDate startDate, LocalDate endDate, int intervalInDays) {
        List<LocalDate> dates = new ArrayList<>(1);
        // With an interval of 3 over day 1 to day 7 the pairs are [1,3], [4,6], [7,7], the last
        // one clipped to endDate. A start after the end yields an empty list, so no sub-queries
        // run and the balances come back empty.
        if (intervalInDays > 0) {
            while (!startDate.isAfter(endDate)) {
                LocalDate currentEndDate = startDate.plusDays(intervalInDays -1);
                if (currentEndDate.isAfter(endDate)) {
                    currentEndDate = endDate;
                }
                dates.add(startDate);
                dates.add(currentEndDate);
                startDate = currentEndDate.plusDays(1);
            }
        } else {
            // A non-positive interval yields one pair holding the original bounds unchanged.
            dates.add(startDate);
            dates.add(endDate);
        }

        return dates;
    }
}
