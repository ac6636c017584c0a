/*
 * Answers historical balance queries for accounts that BankBusinessConfig marks as aggregate, by
 * merging two bank queries. hisBalance runs doBiz twice: first with the running param
 * "AggregateHisBalance" set to P1CMSERA6, then with it set to P1CMSERC4. pack and parse read that
 * param through isUsed_P1CMSERA6 to pick the message format. The first pass's current balances are
 * cached by day and then written over the second pass's records, so the param must be set before
 * each doBiz call.
 */
package kd.ebg.aqap.banks.ccb.ccip.services.balance;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.banks.ccb.ccip.BankBusinessConfig;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.log.EBGLogger;

/**
 * 账户汇总历史余额查询类：
 * 先用P1CMSERA6查询各日期的余额，再用P1CMSERC4查询，
 * 并以P1CMSERA6的余额作为当前余额。
 */
public class AggregateHisBalanceImpl extends HisBalanceImpl {

    public static EBGLogger logger = EBGLogger.getInstance().getLogger(AggregateHisBalanceImpl.class);

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        //params:账户汇总已用接口名（使用P1CMSERA6还是P1CMSERC4）
        String bankRequest;
        // The running param, not the account number, decides the format here; any value other than
        // P1CMSERA6, including an unset one, takes the P1CMSERC4 path.
        if (isUsed_P1CMSERA6()) {
            bankRequest = packNomalHisBalance(bankBalanceRequest);
        } else {
            bankRequest = packCaiziHisBalance(bankBalanceRequest);
        }
        return bankRequest;
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String responseStr) {
        EBBankBalanceResponse response;
        if (isUsed_P1CMSERA6()) {
            response = parseNormalHisBalance(bankBalanceRequest, responseStr);
        } else {
            response = parseCaiziHisBalance(bankBalanceRequest, responseStr);
        }
        return response;
    }

    @Override
    public EBBankBalanceResponse hisBalance(BankBalanceRequest request) {
        // Keyed by the yyyyMMdd day string, so two records on the same day collide; putIfAbsent
        // keeps the first one seen.
        Map<String, BigDecimal> tempCurrentBalanceMap = new HashMap<>(1);
        // 先用P1CMSERA6查账户汇总的余额
        RequestContextUtils.setRunningParam("AggregateHisBalance", "P1CMSERA6");
        // doBiz calls this class's pack and parse, which now see P1CMSERA6 and build and read that
        // format.
        EBBankBalanceResponse response = doBiz(request);
        List<BalanceInfo> balanceInfoList = response.getBalances();
        // 缓存所有日期的账户汇总余额
        for (BalanceInfo balanceInfo : balanceInfoList) {
            LocalDateTime dateTime = balanceInfo.getBalanceDateTime();
            tempCurrentBalanceMap.putIfAbsent(getLocalDateTimeStr(dateTime), balanceInfo.getCurrentBalance());
        }

        // 再用P1CMSERC4查账户汇总的余额
        RequestContextUtils.setRunningParam("AggregateHisBalance", "P1CMSERC4");
        response = doBiz(request);
        balanceInfoList = response.getBalances();
        // 按日期用缓存的余额给当前余额赋值
        for (BalanceInfo balanceInfo : balanceInfoList) {
            LocalDateTime dateTime = balanceInfo.getBalanceDateTime();
            // A P1CMSERC4 record whose day had no P1CMSERA6 record gets a current balance of zero,
            // not the CshPl_Bal value it was parsed with.
            balanceInfo.setCurrentBalance(tempCurrentBalanceMap.getOrDefault(getLocalDateTimeStr(dateTime), BigDecimal.ZERO));
        }
        // Accounts and available balances come from the P1CMSERC4 pass, and the running param is
        // left set to P1CMSERC4 afterwards.
        return response;
    }

    private String getLocalDateTimeStr(LocalDateTime dateTime) {
        return dateTime.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
    }

    public boolean isUsed_P1CMSERA6() {
        return "P1CMSERA6".equals(RequestContextUtils.getRunningParam("AggregateHisBalance"));
    }

    @Override
    public String getDeveloper() {
        return "dev";
    }

    @Override
    public String getBizCode() {
        return "P1CMSERA6 & P1CMSERC4";
    }

    @Override
    public String getBizDesc() {
        return "Inquiry of historical balance for a aggregate account.";
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        // This is the exact complement of HisBalanceImpl.match, so each account number goes to
        // only one of the two classes.
        return BankBusinessConfig.isAggregateAcnt(request.getHeader().getAcnt().getAccNo());
    }
}
