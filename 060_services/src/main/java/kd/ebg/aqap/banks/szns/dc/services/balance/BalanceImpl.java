/*
 * Queries one account's balance with B2EActBalQry. pack builds the common head from SZNS_DC_Packer
 * plus a Body/List/Map that holds the account and currency, and the request goes out on the
 * unsigned path. parse checks the head's return code, confirms the account and fills a single
 * BalanceInfo with the current and available balance.
 */
package kd.ebg.aqap.banks.szns.dc.services.balance;

import com.google.common.collect.Lists;

import java.time.LocalDateTime;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.szns.dc.services.SZNS_DC_Packer;
import kd.ebg.aqap.banks.szns.dc.services.SZNS_DC_Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 余额查询 (B2EActBalQry): today's balance of one account.
 */
public class BalanceImpl extends AbstractBalanceImpl implements IBalance {

    @Override
    public String pack(BankBalanceRequest rqst) {
        // Each balance query gets a fresh journal number from Sequence.
        Element root = SZNS_DC_Packer.getCommonHeader(getBizCode(), Sequence.genSequence());
        Element map = JDomUtils.addChild(JDomUtils.addChild(JDomUtils.addChild(root, "Body"), "List"), "Map");
        JDomUtils.addChild(map, "AcNo", rqst.getAcnt().getAccNo());
        JDomUtils.addChild(map, "Currency", rqst.getBankCurrency());
        // The request is serialized without indentation or line separators in the request's
        // charset, the same charset parse reads the answer with.
        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest rqst, String rspStr) {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse rsp = SZNS_DC_Parser.parserCommonHeader(root);
        // Any code other than "000000" aborts with a service exception that carries the bank's
        // code and message.
        if (!SZNS_DC_Parser.SUCCESS.equals(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rsp.getResponseCode(), rsp.getResponseMessage()));
        }
        Element map = JDomUtils.getChildElement(JDomUtils.getChildElement(JDomUtils.getChildElement(root, "Body"), "List"), "Map");
        // An empty or missing AcNo in the answer is accepted; only a different, non-empty account
        // number is rejected.
        String accNo = JDomUtils.getChildTextTrim(map, "AcNo");
        // The answer must be the requested account's.
        if (StringUtils.isNotEmpty(accNo) && !accNo.equals(rqst.getAcnt().getAccNo())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回的账号%1$s与查询账号%2$s不一致。",
                    "BalanceImpl_0", "ebg-aqap-banks-szns-dc", new Object[0]), accNo, rqst.getAcnt().getAccNo()));
        }
        BalanceInfo balanceInfo = new BalanceInfo();
        // The account is taken from the request, not the answer, and looked up in the request's
        // account list.
        setBankAcnt(balanceInfo, rqst.getBankAcntList(), rqst.getAcnt().getAccNo());
        setBankCurrency(balanceInfo, rqst.getBankCurrency(), JDomUtils.getChildTextTrim(map, "Currency"));
        setCurrentBalance(balanceInfo, JDomUtils.getChildTextTrim(map, "Balance"));
        setAvailableBalance(balanceInfo, JDomUtils.getChildTextTrim(map, "AvailBal"));
        // No time is read from the answer, so the balance is stamped with the local time of
        // parsing.
        setBalanceDateTime(balanceInfo, LocalDateTime.now());
        return new EBBankBalanceResponse(Lists.newArrayList(balanceInfo));
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Queries use the unsigned path, /eweb/b2econnect.do?SIGDATA=0.
        factory.setUri(SZNS_DC_Packer.getURI(false));
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // The transaction code, which pack also writes as TransCode in the head.
        return "B2EActBalQry";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("余额查询", "BalanceImpl_1", "ebg-aqap-banks-szns-dc", new Object[0]);
    }
}
