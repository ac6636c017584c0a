/*
 * Queries the historical balances of one account over a date range through bank transaction
 * b2e0039. pack builds the XML request while holding a login access lock. parse turns the response
 * into one BalanceInfo per returned record. configFactory points the connection at the servlet
 * path. Each returned record carries its own status, so a failing account becomes an error entry
 * instead of aborting the whole result.
 */
package kd.ebg.aqap.banks.boc.net.global.service.balance;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.global.service.Packer;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccessManager;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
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

public class HisBalanceImpl
        extends AbstractBalanceImpl
        implements IHisBalance {

    public String pack(BankBalanceRequest bankBalanceRequest) {
        // The token is read only while the login access is held; unavailableRelease sits in
        // finally, so it runs whether building the request succeeds or throws.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            BankAcnt acnt = bankBalanceRequest.getAcnt();
            String accNo = acnt.getAccNo();
            Element root = Packer.getHeader(token, "b2e0039");
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0039-rq");

            Element rq = JDomUtils.addChild(trn, "b2e0039-rq");
            Element account = JDomUtils.addChild(rq, "account");
            JDomUtils.addChild(account, "ibknum", acnt.getAreaCode());
            JDomUtils.addChild(account, "actacn", accNo);
            Element datescope = JDomUtils.addChild(rq, "datescope");
            // Start and end dates are written as eight-digit yyyyMMdd values, the same form the
            // detail query sends.
            JDomUtils.addChild(datescope, "from",
                    bankBalanceRequest.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            JDomUtils.addChild(datescope, "to",
                    bankBalanceRequest.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));

            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            la.unavailableRelease();
        }
    }

    @Override
    public LocalDate limitDate() {
        return null;
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String responseStr) {

        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());

        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0039-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");

        // The packet-level status is checked first: any rspcod other than B001 (case-insensitive)
        // throws with the bank's code and message, and no record is read.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            throw EBExceiptionUtil.serviceException(
                    ShowTipUtil.getResponseErrorTips(rspcod, rspmsg));
        }
        List<BalanceInfo> hisBalanceList = new ArrayList<>(16);

        List<Element> rsList = trn.getChildren("b2e0039-rs");
        for (Element rs : rsList) {
            BalanceInfo balanceInfo = new BalanceInfo();

            Element another_status = rs.getChild("status");
            String another_rspcod = another_status.getChildTextTrim("rspcod");
            String another_rspmsg = another_status.getChildTextTrim("rspmsg");

            // A record whose own status is not B001 is still added to the list, carrying the error
            // text and the request's account, and the loop moves on to the next record.
            if (!"B001".equalsIgnoreCase(another_rspcod)) {
                //若一笔错误，直接返回明确的错误信息
                balanceInfo.setError(ShowTipUtil.getResponseErrorTips(another_rspcod, another_rspmsg));
                balanceInfo.setBankAcnt(bankBalanceRequest.getAcnt());
            } else {
                Element account = rs.getChild("account");
                String actacn = account.getChildTextTrim("actacn");
                // On this branch the account comes from matching the returned actacn against the
                // request's account list, not from the request's single account as in the error
                // branch.
                setBankAcnt(balanceInfo, bankBalanceRequest.getBankAcntList(), actacn);
                Element balance = rs.getChild("balance");
                String todbal = balance.getChildText("todbal");
                String curcde = balance.getChildText("curcde");
                String baldat = balance.getChildText("baldat");
                setCurrentBalance(balanceInfo, todbal);
                setBankCurrency(balanceInfo, bankBalanceRequest.getCurrency(), curcde);
                // baldat is expected in yyyy/MM/dd form; appending 235959 stamps the balance at
                // the last second of that day before the string is parsed.
                setBalanceDateTime(balanceInfo, baldat + "235959", DateTimeFormatter.ofPattern("yyyy/MM/ddHHmmss"));
            }
            hisBalanceList.add(balanceInfo);
        }
        return new EBBankBalanceResponse(hisBalanceList);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    /**
     * b2e0039 matches the transaction code that pack writes into the header and into the trn and
     * rq element names.
     */
    @Override
    public String getBizCode() {
        return "b2e0039";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString(
                "全球账户历史余额查询",
                "HisBalanceImpl_1",
                "ebg-aqap-banks-boc-net-global",
                new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    /**
     * Limits one historical balance query to a span of 180 days.
     */
    @Override
    public int queryDays() {
        return 180;
    }
}
