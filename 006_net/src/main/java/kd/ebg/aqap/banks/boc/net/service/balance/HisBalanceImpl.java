/*
 * Queries historical balances for one or more ordinary accounts with the bank's b2e0012
 * transaction. pack writes one request block per account in the request's account list, all
 * sharing the same date range, under a header carrying a login token. parse turns each response
 * block into a BalanceInfo. An account whose block failed gets an error on its BalanceInfo instead
 * of aborting the rest. hisBalance runs the exchange through the inherited doBiz and copies the
 * balances into a fresh response.
 */
package kd.ebg.aqap.banks.boc.net.service.balance;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.BankBusinessConfig;
import kd.ebg.aqap.banks.boc.net.service.CashPoolHelper;
import kd.ebg.aqap.banks.boc.net.global.service.Packer;
import kd.ebg.aqap.banks.boc.net.global.service.Parser;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccessManager;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class HisBalanceImpl extends AbstractBalanceImpl implements IHisBalance {
    EBGLogger log = EBGLogger.getInstance().getLogger(HisBalanceImpl.class);

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        // Accepts an account only if it is not a cash-pool, fixed-term or aggregator account. The
        // fixed-term test is the same one FixHisBalanceImpl.match uses, so the two never both
        // accept an account. The cash-pool test reads the header's account, while the other two
        // read request.getAcnt().
        return !CashPoolHelper.isCashPoolAcnt(request.getHeader().getAcnt().getAccNo())
                && !BankPropertyConfig.isFixedAcnt(request.getAcnt().getAccNo())
                && !BankBusinessConfig.isAggregatorsAcnt(request.getAcnt().getAccNo());
    }

    @SuppressWarnings("unchecked")
    @Override
    public String pack(BankBalanceRequest request) {
        // A null date fails with a localized message before the login lock is taken, so invalid
        // input never holds the lock.
        Objects.requireNonNull(request.getStartDate(), ResManager.loadKDString("开始日期不能为空。",
                "HisBalanceImpl_0", "ebg-aqap-banks-boc-net", new Object[0]));
        Objects.requireNonNull(request.getEndDate(), ResManager.loadKDString("截止日期不能为空。",
                "HisBalanceImpl_1", "ebg-aqap-banks-boc-net", new Object[0]));
        List<BankAcnt> bankAcntList = request.getBankAcntList(); //查询账号列表

        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();

            Element root = Packer.getHeader(token, "b2e0012");
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0012-rq"); //交易代码

            // Every account gets its own b2e0012-rq block under the single trn element. Three
            // accounts give three blocks with identical from and to values, and an empty list
            // gives a trn with no blocks.
            for (BankAcnt acnt : bankAcntList) {
                Element rq = JDomUtils.addChild(trn, "b2e0012-rq");
                Element account = JDomUtils.addChild(rq, "account");
                JDomUtils.addChild(account, "ibknum", acnt.getCnaps());
                JDomUtils.addChild(account, "actacn", acnt.getAccNo());
                Element datescope = JDomUtils.addChild(rq, "datescope");
                // BASIC_ISO_DATE on a LocalDate yields eight digits with no offset, the same form
                // FixHisBalanceImpl builds by pattern.
                JDomUtils.addChild(datescope, "from", request.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE));
                JDomUtils.addChild(datescope, "to", request.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE));
            }
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            // The login lock is released whether packing succeeds or throws, and any release
            // exception is swallowed.
            try {
                la.unavailableRelease();
            } catch (Exception e) {
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        //一个查询账号对应一个响应，有几个查询账号就有几个响应内容
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        Parser.parserB2eError(root);

        //交易
        Element trans = root.getChild("trans");

        //第1个trn
        Element trn = trans.getChild("trn-b2e0012-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // The token is checked against the overall code before the success test, so a
        // token-related code is seen even when the method then throws.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        if (!"B001".equalsIgnoreCase(rspcod)) {
            //所有查询都失败
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rspcod, rspmsg));
        }

        List<BalanceInfo> hisBalanceList = new ArrayList<>(16);
        List rsList = trn.getChildren("b2e0012-rs");
        Iterator iterator = rsList.iterator();
        while (iterator.hasNext()) {
            Element rs = (Element) iterator.next();
            Element another_status = rs.getChild("status");
            String another_rspcod = another_status.getChildTextTrim("rspcod");
            String another_rspmsg = another_status.getChildTextTrim("rspmsg");
            //账户信息
            Element account = rs.getChild("account");
            String actacn = account.getChildTextTrim("actacn");
            //余额信息
            BalanceInfo balanceInfo = new BalanceInfo();
            // The inherited setBankAcnt is given the account number the bank echoed, together with
            // the requested account list, and links the result to an account from that list.
            setBankAcnt(balanceInfo, request.getBankAcntList(), actacn);
            // A failed block records the bank's code and message as this account's error, and the
            // loop continues with the next block.
            if (!"B001".equalsIgnoreCase(another_rspcod)) {
                balanceInfo.setError(ShowTipUtil.getResponseErrorTips(another_rspcod, another_rspmsg));
            } else {
                String curcde = account.getChildTextTrim("curcde");
                Element balance = rs.getChild("balance");
                String bokbal = balance.getChildTextTrim("bokbal");
                String avabal = balance.getChildTextTrim("avabal");

                String baldat = rs.getChildTextTrim("baldat");

                // The booked balance becomes the last-day balance and the available balance
                // becomes the current balance. The bank's currency code is passed to
                // setBankCurrency together with the requested currency.
                setLastDayAvlBalance(balanceInfo, bokbal);
                setCurrentBalance(balanceInfo, avabal);
                setBankCurrency(balanceInfo, request.getCurrency(), curcde);
                // The bank's balance date gets 235959 appended, placing the balance at the end of
                // that day. An eight-digit baldat then fits the fourteen-digit pattern.
                setBalanceDateTime(balanceInfo, baldat + "235959", DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
            }
            hisBalanceList.add(balanceInfo);
        }
        return new EBBankBalanceResponse(hisBalanceList);
    }

    @Override
    public EBBankBalanceResponse hisBalance(BankBalanceRequest request) {
        // Copies the balances from doBiz into a new list and a new response object rather than
        // returning the response doBiz produced.
        EBBankBalanceResponse ebBankBalanceResponse = new EBBankBalanceResponse();
        List<BalanceInfo> balanceInfos = new ArrayList<>(1);
        EBBankBalanceResponse response = doBiz(request);
        balanceInfos.addAll(response.getBalances());
        ebBankBalanceResponse.setBalances(balanceInfos);
        return ebBankBalanceResponse;
    }

    @Override
    public LocalDate limitDate() {
        // Returns the start of 1970 as the earliest date, unlike FixHisBalanceImpl, which returns
        // null.
        return LocalDate.of(1970, 01, 01);
    }

    @Override
    public String getDeveloper() {
        return "jian ming";
    }

    @Override
    public String getBizCode() {
        return "b2e0012";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("历史余额", "HisBalanceImpl_3", "ebg-aqap-banks-boc-net", new Object[0]);
    }
}
