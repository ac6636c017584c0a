/*
 * Queries the bank's b2e0382 large-deposit information for one account and reduces the reply to a
 * single total. match depends only on whether the bank config marks the account as a large-deposit
 * account. pack borrows a login token, sends the account number with every other filter element
 * left empty, and releases the lock in a finally block that discards release errors. parse sums
 * the book balances of the successful records and returns a one-entry response only when that
 * total is positive; TodayBalanceImpl reads the first entry of that response.
 */
package kd.ebg.aqap.banks.boc.net.service.balance;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.BankBusinessConfig;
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
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class LargeDepositBalanceImpl extends AbstractBalanceImpl implements IBalance {
    @Override
    public boolean match(BankBalanceRequest bankBalanceRequest) {
        return BankBusinessConfig.isLargeDeposit(bankBalanceRequest.getAcnt().getAccNo());
    }


    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {

        BankAcnt acnt = bankBalanceRequest.getAcnt();
        LoginAccess la = LoginAccessManager.searchLock();

        try {
            String token = la.getToken();
            //打包报文头
            Element root = Packer.getHeader(token, "b2e0382");

            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0382-rq");
            // Only one request block is written, for request.getAcnt() rather than for the
            // request's account list.
            Element rq = JDomUtils.addChild(trn, "b2e0382-rq");

            Element account = JDomUtils.addChild(rq, "account");
            JDomUtils.addChild(account, "actacn", acnt.getAccNo());
            // saveno, the date scope, querystatus, funcoption and pageinfo go out as empty
            // elements, so none of them narrows the query.
            JDomUtils.addChild(rq, "saveno", "");
            Element datescope = JDomUtils.addChild(rq, "datescope");
            JDomUtils.addChild(datescope, "from", "");
            JDomUtils.addChild(datescope, "to", "");
            JDomUtils.addChild(rq, "querystatus", "");
            JDomUtils.addChild(rq, "funcoption", "");
            JDomUtils.addChild(rq, "pageinfo", "");

            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                la.unavailableRelease();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        Parser.parserB2eError(root);
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0382-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        //验证token
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        // As in the other parsers here, the code first goes through the token check; a
        // message-level code other than B001, compared case-insensitively, ends parsing with a
        // service exception.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rspcod, rspmsg));
        }
        List<Element> list = trn.getChildren("b2e0382-rs");
        List<BalanceInfo> balances = new ArrayList<>(1);
        List<String> balanceList = new ArrayList<>(list.size());
        for (Element rs : list) {
            Element another_status = rs.getChild("status");
            String another_rspcod = another_status.getChildTextTrim("rspcod");
            // A record whose own status is not B001 is skipped silently, as is a successful one
            // with an empty bokbal; neither adds to the total.
            if (!"B001".equalsIgnoreCase(another_rspcod)) {
                continue;
            }
            String bokbal = rs.getChildTextTrim("bokbal");
            if (StringUtils.isNotEmpty(bokbal)) {
                balanceList.add(bokbal);
            }
        }

        // Worked case: successful records with bokbal 100.00 and 50.50 sum to 150.50; a bokbal
        // that is not a number makes the BigDecimal constructor throw NumberFormatException.
        BigDecimal balance = new BigDecimal("0.0");
        if (CollectionUtil.isNotEmpty(balanceList)) {
            for (String balanceStr : balanceList) {
                balance = balance.add(new BigDecimal(balanceStr));
            }
        }
        BalanceInfo balanceInfo = new BalanceInfo();
        // A total of zero or less, including when no record qualified, leaves the list empty, so
        // callers get no balances rather than a zero entry.
        if (balance.compareTo(BigDecimal.ZERO) > 0) {
            balanceInfo.setLargeDepositBalance(balance);
            balances.add(balanceInfo);
        }
        return new EBBankBalanceResponse(balances);

    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "b2e0382";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("大额存单账户信息查询", "LargeDepositBalanceImpl_1", "ebg-aqap-banks-boc-net", new Object[0]);
    }
}
