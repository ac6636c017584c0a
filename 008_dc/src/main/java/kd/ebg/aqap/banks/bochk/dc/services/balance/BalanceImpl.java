/*
 * Queries one account's balance in one currency with AcctBalanceREQ. pack builds the frame through
 * BOCHK_DC_Packer with a fresh package id and writes the account number mapped for the ISO
 * currency, plus the bank currency. parse reads the head through BOCHK_DC_Parser and throws on any
 * code other than S. It then finds the queried account among the request's accounts and fills one
 * BalanceInfo from AcctBalanceRLY.
 */
package kd.ebg.aqap.banks.bochk.dc.services.balance;

import com.google.common.collect.Lists;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_BankBatchSeqIdCreator;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Packer;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.services.MappingAcctService;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 本行账户香港活期余额（Host区域-单币种）: AcctBalanceREQ for one account and currency; the
 * answer AcctBalanceRLY gives the ledger and available balance (LedBalAmt, AvalBalAmt) and
 * LastUpdateTime. Called by RouteBalance when the bank setting chooses AcctBalance.
 */
public class BalanceImpl extends AbstractBalanceImpl implements IBalance {

    @Override
    public String pack(BankBalanceRequest request) {
        // Only the first account of the request is queried.
        BankAcnt acnt = request.getBankAcntList().get(0);
        // The ISO code is needed because MappingAcctService maps an account number per currency.
        String iso = CurrencyUtils.convert2Iso(request.getCurrency(), request.getHeader().getBankVersionID(),
                request.getHeader().getCustomerID());
        // A new package id for each request, from the login's packageIDPrefix or today's date.
        Element root = BOCHK_DC_Packer.createRootWithHead(BOCHK_DC_BankBatchSeqIdCreator.getPackageId());
        Element balanceREQ = JDomUtils.addChild(JDomUtils.addChild(root, "Tx"), "AcctBalanceREQ");
        JDomUtils.addChild(balanceREQ, "AcctNo", MappingAcctService.getInstance().mapping(acnt.getAccNo(), iso));
        JDomUtils.addChild(balanceREQ, "Cur", request.getBankCurrency());
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String xml) {
        Element root = JDomUtils.string2Root(xml, RequestContextUtils.getCharset());
        BankResponse bankRsp = BOCHK_DC_Parser.parseHead(root);
        // Any head code other than S, including a missing one, ends the query with the head's
        // ResponseDesc, ErrorCode and ErrorDesc.
        if (!"S".equals(bankRsp.getResponseCode())) {
            Element head = root.getChild("Head");
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "返回结果为(%1$s,%2$s);错误码：%3$s,错误说明：%4$s", "RegionBalanceImpl_7", "ebg-aqap-banks-bochk-dc"),
                    bankRsp.getResponseCode(), bankRsp.getResponseMessage(), head.getChildTextTrim("ErrorCode"),
                    head.getChildTextTrim("ErrorDesc")));
        }
        // Under S the reply is expected at Tx/AcctBalanceRLY.
        Element reply = root.getChild("Tx").getChild("AcctBalanceRLY");
        String iso = CurrencyUtils.convert2Iso(request.getCurrency(), request.getHeader().getBankVersionID(),
                request.getHeader().getCustomerID());
        String acctNo = reply.getChildTextTrim("AcctNo");
        // The returned AcctNo and ISO code are matched against the request's accounts with
        // RegionBalanceImpl's search. No match means the answer is about another account, so the
        // query fails.
        BankAcnt bankAcnt = new RegionBalanceImpl().search(request.getBankAcntList(), acctNo, iso);
        if (bankAcnt == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回的结果未包含待查询的账户。", "RegionBalanceImpl_3",
                    "ebg-aqap-banks-bochk-dc"));
        }
        BalanceInfo balanceInfo = new BalanceInfo();
        setBankAcnt(balanceInfo, bankAcnt);
        // LedBalAmt becomes the current balance and AvalBalAmt the available balance.
        setCurrentBalance(balanceInfo, reply.getChildTextTrim("LedBalAmt"));
        setAvailableBalance(balanceInfo, reply.getChildTextTrim("AvalBalAmt"));
        setBalanceDateTime(balanceInfo, parseBalanceTime(reply.getChildTextTrim("LastUpdateTime")));
        // The currency is taken from the reply, not from the request.
        setBankCurrency(balanceInfo, reply.getChildTextTrim("Cur"));
        return new EBBankBalanceResponse(Lists.newArrayList(balanceInfo));
    }

    /** yyyy/MM/dd HH:mm z like the region balance; today's midnight when absent or unreadable. */
    private LocalDateTime parseBalanceTime(String lastUpdateTime) {
        // A null, empty or unreadable LastUpdateTime throws inside parse and is caught, giving
        // today at 00:00 instead of failing the query.
        try {
            return LocalDateTime.parse(lastUpdateTime, DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm z"));
        } catch (Exception e) {
            return LocalDate.now().atStartOfDay();
        }
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory factory = super.getConnectionFactory();
        // The address comes from the login's bankUrl parameter; the content type names the run's
        // charset, for example application/xml;charset=UTF-8.
        factory.setUri(RequestContextUtils.getBankParameterValue("bankUrl"));
        factory.setHttpHeader("Content-Type", "application/xml;charset=" + RequestContextUtils.getCharset());
        return factory;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // The request element's name doubles as the business code.
        return "AcctBalanceREQ";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("本行账户余额查询（Host区域-单币种）。", "BalanceImpl_0", "ebg-aqap-banks-bochk-dc");
    }
}
