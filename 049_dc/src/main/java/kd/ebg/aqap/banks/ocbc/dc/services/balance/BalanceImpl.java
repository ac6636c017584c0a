/*
 * Asks for one account's current balance in the OCBC_DC envelope: configFactory points the
 * connection at the service path, pack fills ZHHA and BIZH under ReqParam, and parse hands the raw
 * answer to TodayBalanceParser. getBizCode feeds both the path and the opName, so the two stay in
 * step.
 */
package kd.ebg.aqap.banks.ocbc.dc.services.balance;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ocbc.dc.services.OCBC_DC_Packer;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Today's balance of one account (srv002_balanceQuery: ZHHA account, BIZH currency), read by
 * TodayBalanceParser.
 */
public class BalanceImpl extends AbstractBalanceImpl implements IBalance {

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Yields /DirectLinkClient/srv002_balanceQuery.do for this service.
        factory.setUri(OCBC_DC_Packer.getUri(getBizCode()));
    }

    @Override
    public String pack(BankBalanceRequest request) {
        Element root = OCBC_DC_Packer.createRoot(getBizCode());
        Element reqParam = OCBC_DC_Packer.getReqParam(root);
        // The account comes from the request's account object and the currency from its bank
        // currency code.
        JDomUtils.addChild(reqParam, "ZHHA", request.getAcnt().getAccNo());
        JDomUtils.addChild(reqParam, "BIZH", request.getBankCurrency());
        return OCBC_DC_Packer.toXml(root);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String rspStr) {
        return TodayBalanceParser.parseTodayBalance(request, rspStr);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "srv002_balanceQuery";
    }

    @Override
    public String getBizDesc() {
        // Display name read from the module's resources under key BalanceImpl_0.
        return ResManager.loadKDString("今日余额查询", "BalanceImpl_0", "ebg-aqap-banks-ocbc-dc", new Object[0]);
    }
}
