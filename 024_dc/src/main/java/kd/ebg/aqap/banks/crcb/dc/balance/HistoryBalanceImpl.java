/*
 * Queries an account's balance for a given past date through interface CL0013, reusing
 * BalanceImpl's helpers. pack hands the whole request to RequestPacker.getHistoryBalanceMessage,
 * since the date as well as the account is needed. parse extracts the body with JDOMHelper and
 * passes it to ResponseParser with "CL0013". The result is one BalanceInfo in the response.
 * queryDays returns 1, which fits one balance per response.
 */
package kd.ebg.aqap.banks.crcb.dc.balance;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.crcb.dc.helper.JDOMHelper;
import kd.ebg.aqap.banks.crcb.dc.helper.RequestPacker;
import kd.ebg.aqap.banks.crcb.dc.helper.ResponseParser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * 查询指定日期余额
 */
public class HistoryBalanceImpl extends AbstractBalanceImpl implements IHisBalance {

    @Override
    public String pack(BankBalanceRequest rqst) {
        // The whole request is passed, not just the account as in BalanceImpl, so the packer can
        // read the query date too.
        return RequestPacker.getHistoryBalanceMessage(rqst);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String resp) {
        Map<String,Object> resBankMessage = JDOMHelper.getBodyData(resp);
        // This code must stay in step with getBizCode; each response yields a single BalanceInfo.
        BalanceInfo balanceInfo = ResponseParser.parserBalanceMessage(resBankMessage,bankBalanceRequest,"CL0013");
        List<BalanceInfo> balanceInfos = new ArrayList<>(16);
        balanceInfos.add(balanceInfo);
        return new EBBankBalanceResponse(balanceInfos);
    }

    @Override
    public void configFactory(ConnectionFactory connectionFactory) {
        super.configFactory(connectionFactory);
        // Same XML Content-Type header as the current-day query; super runs first so its settings
        // stay in place.
        connectionFactory.setHttpHeader("Content-Type", "text/xml;charset=UTF-8");
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "CL0013";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("历史余额", "HistoryBalanceImpl_0", "ebg-aqap-banks-crcb-dc");
    }

    @Override
    public LocalDate limitDate() {
        // Returns null instead of a date, so this class supplies no limit date.
        return null;
    }

    @Override
    public int queryDays() {
        // Declares one day per query, matching parse, which builds exactly one BalanceInfo per
        // response.
        return 1;
    }
}
