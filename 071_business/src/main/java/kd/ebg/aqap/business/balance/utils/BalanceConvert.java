/*
 * Translates balance queries between the business-side batch model and the bank-side model, and
 * translates the results back. convert(BatchBalanceRequest) looks up the main account for the
 * current customer and fills a BankHeader with it and the request's header fields. It also turns
 * the ISO currency into a bank currency and parses the date range. On the way back,
 * convert(EBBankBalanceResponse) maps each BalanceInfo through convert(BalanceInfo), which renders
 * the account, time, currency and each non-null amount as strings.
 */
package kd.ebg.aqap.business.balance.utils;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.util.StringUtils;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.entity.biz.balance.Balance;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceRequest;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponseBody;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBPreCheckException;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

/**
 * Description:Balance convert tools
 */
public class BalanceConvert {
    public static BankBalanceRequest convert(BatchBalanceRequest batchBalanceRequest) {
        BankBalanceRequest request = new BankBalanceRequest();
        BankHeader header = new BankHeader();
        request.setHeader(header);
        String accNo = batchBalanceRequest.getHeader().getAccNo();
        List<String> accNos = batchBalanceRequest.getBody().getAccNos();
        // The account is looked up by the header's account number plus the customer ID held in the
        // current EBContext, and the same object is then edited and placed on the header.
        BankAcnt mainAcnt = BankAcntService.getInstance().selectByCustomIDAndAccNo(accNo, EBContext.getContext().getCustomID());

        //when only the main bank account is queried, the first prdSeq is set into Acnt.prdSeq
        if (accNos.size() == 1 && accNo.equals(accNos.get(0)) && CollectionUtil.isNotEmpty(batchBalanceRequest.getBody().getPrdSeqs())) {
            mainAcnt.setPrdSeq(batchBalanceRequest.getBody().getPrdSeqs().get(0));
        }
        header.setAcnt(mainAcnt);
        header.setBankLoginID(mainAcnt.getBankLoginId());
        header.setBankVersionID(mainAcnt.getBankVersionId());
        header.setBizType(batchBalanceRequest.getHeader().getBizType());
        header.setBizSeqID(batchBalanceRequest.getHeader().getLogBizSeqID());
        header.setCustomerID(batchBalanceRequest.getHeader().getCustomId());
        header.setSubBizType(batchBalanceRequest.getHeader().getSubBizType());
        header.setClientName(batchBalanceRequest.getHeader().getClientName());
        header.setClientVersion(batchBalanceRequest.getHeader().getClientVersion());
        // The header currency wins; only when it is null or empty does the main account's own
        // currency apply.
        String isoCurrency = batchBalanceRequest.getHeader().getCurrency();
        if (StringUtils.isEmpty(isoCurrency)) {
            isoCurrency = mainAcnt.getCurrency();
        }
        String bankCurrency = CurrencyUtils.convert2Bank(isoCurrency);
        // With no bank-side mapping the query stops here with a pre-check exception whose message
        // names the ISO code, so nothing reaches the bank.
        if(StringUtils.isEmpty(bankCurrency)){
            throw new EBPreCheckException(String.format(ResManager.loadKDString("无法找到:%s对应的银行币种，请在币种管理界面维护。","BalanceConvert_2","ebg-aqap-business",new Object[0]), isoCurrency));
        }
        header.setBankCurrency(bankCurrency);
        header.setExtData(batchBalanceRequest.getHeader().getExtData());
        String startDateStr = batchBalanceRequest.getBody().getStartDate();
        String endDateStr = batchBalanceRequest.getBody().getEndDate();
        // Both dates must be in BASIC_ISO_DATE form (yyyyMMdd, no separators); other text makes
        // LocalDate.parse throw DateTimeParseException, which is not caught here.
        LocalDate startDate = LocalDate.parse(startDateStr, DateTimeFormatter.BASIC_ISO_DATE);
        LocalDate endDate = LocalDate.parse(endDateStr, DateTimeFormatter.BASIC_ISO_DATE);

        request.setStartDate(startDate);
        request.setEndDate(endDate);
        // The request currency and the header bank currency carry the same bank-side code.
        request.setCurrency(bankCurrency);
        request.setExtData(batchBalanceRequest.getBody().getExtData());
        return request;
    }

    public static BatchBalanceResponse convert(EBBankBalanceResponse bankBalanceResponse) {
        BatchBalanceResponse response = new BatchBalanceResponse();
        BatchBalanceResponseBody body = new BatchBalanceResponseBody();
        response.setBody(body);
        List<BalanceInfo> balances = bankBalanceResponse.getBalances();
        response.setExtData(bankBalanceResponse.getExtData());
        // The bank's balance list must be non-null; its order is kept in the business body.
        body.setBalances(balances.stream().map(BalanceConvert::convert).collect(Collectors.toList()));
        return response;
    }

    public static Balance convert(BalanceInfo info) {
        Balance balance = new Balance();
        balance.setAccNo(info.getBankAcnt().getAccNo());
        // LocalDateTime.toString gives ISO-8601 text with a 'T' between date and time, and drops
        // the seconds when they are zero.
        balance.setBalanceDateTime(info.getBalanceDateTime().toString());
        balance.setBalanceID(info.getBalanceID());
        // This maps the bank code back to ISO, the reverse of the mapping done for the request.
        balance.setCurrency(CurrencyUtils.convert2Iso(info.getBankCurrency()));
        // Null amounts leave the Balance field unset, because String.valueOf with a null
        // BigDecimal resolves to valueOf(Object) and would yield the text "null".
        if (isNotNull(info.getCurrentBalance()))
            balance.setCurrentBalance(String.valueOf(info.getCurrentBalance()));
        if (isNotNull(info.getAvailableBalance()))
            balance.setAvailableBalance(String.valueOf(info.getAvailableBalance()));
        if (isNotNull(info.getLastDayAvlBalance()))
            balance.setLastDayAvailableBalance(String.valueOf(info.getLastDayAvlBalance()));
        if (isNotNull(info.getFreezeBalance()))
            balance.setFreezeBalance(String.valueOf(info.getFreezeBalance()));
        if (isNotNull(info.getDepositBalance()))
            balance.setDepositBalance(String.valueOf(info.getDepositBalance()));
        if (isNotNull(info.getLargeDepositBalance()))
            balance.setLargeDepositBalance(info.getLargeDepositBalance().toPlainString());
        balance.setError(info.getError());
        // The extra account is copied only when it is neither null nor empty.
        if (StringUtils.isNotEmpty(info.getExtraBankAcnt())) {
            balance.setExtraAccNo(info.getExtraBankAcnt());
        }
        return balance;
    }

    private static boolean isNotNull(BigDecimal obj) {
        return obj != null;
    }

}
