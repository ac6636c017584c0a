/*
 * Queries an account's current balance under code QRY_BAL and turns the answer into one
 * BalanceInfo. parseBalance is shared with HistoryBalanceImpl. It rejects refused answers through
 * CRBC_DC_Parser.checkedBody and checks that the answered ACCT_NO is the requested account. It
 * then fills the balance through the calling implementation's setters, with a time chosen by the
 * caller.
 */
package kd.ebg.aqap.banks.crbc.dc.service.balance;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.crbc.dc.service.CRBC_DC_Packer;
import kd.ebg.aqap.banks.crbc.dc.service.CRBC_DC_Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 当日余额 (QRY_BAL): the account's actual and available balance now.
 */
public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {

    @Override
    public String pack(BankBalanceRequest request) {
        Element root = CRBC_DC_Packer.createRoot(getBizCode());
        Element body = CRBC_DC_Packer.createBody(root);
        JDomUtils.addChild(body, "ACCT_NO", request.getAcnt().getAccNo());
        JDomUtils.addChild(body, "CCY", request.getBankCurrency());
        return CRBC_DC_Packer.toXml(root);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String response) {
        // The current time serves as the balance time of today's query.
        return parseBalance(this, request, response, LocalDateTime.now());
    }

    /** One balance of the requested account; the bank's account must be it. */
    static EBBankBalanceResponse parseBalance(AbstractBalanceImpl impl, BankBalanceRequest request, String response, LocalDateTime time) {
        Element body = CRBC_DC_Parser.checkedBody(response);
        String accNo = body.getChildTextTrim("ACCT_NO");
        // An absent ACCT_NO reads as null and fails this comparison too, so an answer without an
        // account is refused as well.
        if (!request.getAcnt().getAccNo().equals(accNo)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "银行返回的账号%1$s与请求的账号%2$s不一致。", "TodayBalanceImpl_1", "ebg-aqap-banks-crbc-dc"), accNo, request.getAcnt().getAccNo()));
        }
        BalanceInfo balance = new BalanceInfo();
        impl.setBankAcnt(balance, request.getAcnt());
        // Both the requested currency and the CCY the bank returned are handed to setBankCurrency.
        impl.setBankCurrency(balance, request.getBankCurrency(), body.getChildTextTrim("CCY"));
        // Balances are passed on as the bank's text: ACTUAL_BAL_AMT is the current balance and
        // AVAIL_BAL_AMT the available one.
        impl.setCurrentBalance(balance, body.getChildTextTrim("ACTUAL_BAL_AMT"));
        impl.setAvailableBalance(balance, body.getChildTextTrim("AVAIL_BAL_AMT"));
        // The caller decides the time: now for today's query, the start of the queried day for the
        // history one.
        impl.setBalanceDateTime(balance, time);
        List<BalanceInfo> balances = new ArrayList<>(1);
        balances.add(balance);
        return new EBBankBalanceResponse(balances);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "QRY_BAL";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("当日余额查询", "TodayBalanceImpl_0", "ebg-aqap-banks-crbc-dc");
    }
}
