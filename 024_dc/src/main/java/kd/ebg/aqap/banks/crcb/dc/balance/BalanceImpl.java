/*
 * Queries one account's current-day balance through bank interface CL0003. pack builds the XML
 * request from the account via RequestPacker. configFactory adds an XML Content-Type header to the
 * connection. parse pulls the body map out with JDOMHelper, and ResponseParser turns it into a
 * single BalanceInfo wrapped in the response.
 */
package kd.ebg.aqap.banks.crcb.dc.balance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.crcb.dc.helper.JDOMHelper;
import kd.ebg.aqap.banks.crcb.dc.helper.RequestPacker;
import kd.ebg.aqap.banks.crcb.dc.helper.ResponseParser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * 重庆农商银行 银企直联 余额查询
 */
public class BalanceImpl extends AbstractBalanceImpl implements IBalance {
    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "CL0003";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询当日余额", "BalanceImpl_0", "ebg-aqap-banks-crcb-dc");
    }

    @Override
    public void configFactory(ConnectionFactory connectionFactory) {
        // Parent setup runs first so the header is added on top of the framework's own connection
        // settings.
        super.configFactory(connectionFactory);
        connectionFactory.setHttpHeader("Content-Type", "text/xml;charset=UTF-8");
    }

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        // Only the account is passed on; no date is needed for the current-day query.
        return RequestPacker.packBalanceMessage(bankBalanceRequest.getAcnt());
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String rbody) {
        Map<String,Object> resBankMessage = JDOMHelper.getBodyData(rbody);
        // The code passed here matches getBizCode; HistoryBalanceImpl calls the same parser with
        // "CL0013".
        BalanceInfo balanceInfo = ResponseParser.parserBalanceMessage(resBankMessage,bankBalanceRequest,"CL0003");
        // The list always holds exactly one entry; 16 is only its initial capacity.
        List<BalanceInfo> balanceInfos = new ArrayList<>(16);
        balanceInfos.add(balanceInfo);
        return new EBBankBalanceResponse(balanceInfos);
    }

}
