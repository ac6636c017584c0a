/*
 * Queries today's balances of global accounts with one b2e0038 request that lists every account of
 * the request under the login's session token. parse lets Parser throw on an error answer, then
 * requires packet status B001. It then builds one BalanceInfo per b2e0038-rs, in the answer's
 * order. Each entry holds either the bank's error or currency, book balance and available balance
 * stamped with the current time. The token is dropped whenever the packet status is not B001, B002
 * or B003.
 */
package kd.ebg.aqap.banks.boc.net.global.service.balance;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.global.service.Packer;
import kd.ebg.aqap.banks.boc.net.global.service.Parser;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccessManager;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 全球账户实时余额查询（b2e0038）：与历史余额（b2e0039）同一结构，每个账户一个 b2e0038-rs。
 */
public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {

    @Override
    public String pack(BankBalanceRequest request) {
        // Borrowing the session may sign on first; the finally block below hands it back.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            Element root = Packer.getHeader(la.getToken(), getBizCode());
            Element trn = JDomUtils.addChild(JDomUtils.addChild(root, "trans"), "trn-b2e0038-rq");
            for (BankAcnt acnt : request.getBankAcntList()) {
                Element account = JDomUtils.addChild(JDomUtils.addChild(trn, "b2e0038-rq"), "account");
                // An empty account list still yields a request, with no b2e0038-rq elements in it.
                JDomUtils.addChild(account, "ibknum", acnt.getAreaCode());
                JDomUtils.addChild(account, "actacn", acnt.getAccNo());
            }
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            // Resets the session's idle clock even when packing throws.
            la.unavailableRelease();
        }
    }

    /**
     * The packet status must be B001 or the query fails; an account whose own status is not B001
     * gets an entry carrying the bank's error instead of a balance.
     */
    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        // An error answer throws here, before trn-b2e0038-rs is looked up.
        Parser.parserB2eError(root);
        Element trn = root.getChild("trans").getChild("trn-b2e0038-rs");
        String rspcod = JDomUtils.getChildTextTrim(trn.getChild("status"), "rspcod");
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        // B002 and B003 keep the token in checkTokenValid but still fail here, since only B001 is
        // accepted.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rspcod,
                    JDomUtils.getChildTextTrim(trn.getChild("status"), "rspmsg")));
        }
        List<BalanceInfo> balances = new ArrayList<>(16);
        for (Element rs : trn.getChildren("b2e0038-rs")) {
            BalanceInfo balanceInfo = new BalanceInfo();
            Element status = rs.getChild("status");
            String code = JDomUtils.getChildTextTrim(status, "rspcod");
            if (!"B001".equalsIgnoreCase(code)) {
                balanceInfo.setError(ShowTipUtil.getResponseErrorTips(code, JDomUtils.getChildTextTrim(status, "rspmsg")));
                // The error branch reads no balance element, so a failed account's answer need not
                // carry one; both branches pass the answer's actacn and the request's accounts to
                // setBankAcnt.
                setBankAcnt(balanceInfo, request.getBankAcntList(), rs.getChild("account").getChildTextTrim("actacn"));
            } else {
                setBankAcnt(balanceInfo, request.getBankAcntList(), rs.getChild("account").getChildTextTrim("actacn"));
                Element balance = rs.getChild("balance");
                // The request's currency is passed together with the curcde found inside the
                // balance element.
                setBankCurrency(balanceInfo, request.getBankCurrency(), balance.getChildTextTrim("curcde"));
                setCurrentBalance(balanceInfo, balance.getChildTextTrim("bokbal"));
                setAvailableBalance(balanceInfo, balance.getChildTextTrim("avabal"));
                // The timestamp is the local time of parsing; no date is read from the answer.
                setBalanceDateTime(balanceInfo, LocalDateTime.now());
            }
            balances.add(balanceInfo);
        }
        return new EBBankBalanceResponse(balances);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // Sent as trncod in the head, while the element names in pack and parse are written out
        // separately, so a change here must be matched there.
        return "b2e0038";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("全球账户实时余额查询", "TodayBalanceImpl_0", "ebg-aqap-banks-boc-net-global", new Object[0]);
    }
}
