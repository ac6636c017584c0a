/*
 * Queries today's real-time balances for a batch of accounts through the bank's b2e0005 XML
 * transaction. pack borrows a login token, writes one account entry per requested account, and
 * always releases the login lock afterwards. parse checks the transaction status and builds one
 * BalanceInfo per returned account, holding either an error or the booked, available and frozen
 * amounts. It then adds yesterday's balance from HisBatchBalanceImpl and large-deposit balances
 * from LargeDepositBalanceImpl, matched by account number. A failure in either extra lookup is
 * logged and only leaves those fields unset; it does not fail the response.
 */
package kd.ebg.aqap.banks.boc.net.service.balance;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.BankBusinessConfig;
import kd.ebg.aqap.banks.boc.net.service.CashPoolHelper;
import kd.ebg.aqap.banks.boc.net.global.service.Packer;
import kd.ebg.aqap.banks.boc.net.global.service.Parser;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccessManager;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.ITodayBatchBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 批量实时余额
 */
public class TodayBatchBalanceImpl extends AbstractBalanceImpl implements ITodayBatchBalance {
    EBGLogger logger = EBGLogger.getInstance().getLogger(TodayBatchBalanceImpl.class);

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Every request sent by this implementation goes to this servlet path on the connection
        // factory.
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        // The cash-pool check reads the account from the request header, while the fixed-account
        // and aggregator checks read request.getAcnt(); all three must be false.
        boolean flag = !CashPoolHelper.isCashPoolAcnt(request.getHeader().getAcnt().getAccNo())
                && !BankPropertyConfig.isFixedAcnt(request.getAcnt().getAccNo())
                && !BankBusinessConfig.isAggregatorsAcnt(request.getAcnt().getAccNo());
        flag &= BankBusinessConfig.isBatchBalanceQuery();
        // Matching needs the batch-query switch on and a start date of exactly today. A null start
        // date, or a start date of yesterday, returns false even when every other check passes.
        if (request.getStartDate() != null && flag) {
            return LocalDate.now().equals(request.getStartDate());
        }
        return false;
    }

    @Override
    public String pack(BankBalanceRequest request) {
        List<BankAcnt> bankAcntList = request.getBankAcntList();
        // The lock taken here is released in the finally block even if building the XML throws. An
        // exception raised by the release itself is only logged, so it never hides the packed
        // message or the original error.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            Element root = Packer.getHeader(token, "b2e0005");
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0005-rq");
            // Entries follow the order of bankAcntList, each with the account's CNAPS code and
            // number. An empty list yields a trn-b2e0005-rq element with no request entries.
            for (BankAcnt acnt : bankAcntList) {
                Element rq = JDomUtils.addChild(trn, "b2e0005-rq");
                Element account = JDomUtils.addChild(rq, "account");
                JDomUtils.addChild(account, "ibknum", acnt.getCnaps());
                JDomUtils.addChild(account, "actacn", acnt.getAccNo());
            }
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                la.unavailableRelease();
            } catch (Exception e) {
                logger.error("批量当日余额接口查询打包异常", e);
            }
        }
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        // The overall error check runs before any element under trans is read.
        Parser.parserB2eError(root);
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0005-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // The token check gets the response code before it is compared with B001, so it also runs
        // for failed responses.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        // Any overall code other than B001 throws a service exception, so no per-account results
        // come back at all.
        if (!"B001".equals(rspcod)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rspcod, rspmsg));
        }
        List<Element> elements = trn.getChildren("b2e0005-rs");
        List<BalanceInfo> balances = new ArrayList<>(16);
        AggregateBalanceImpl balance = new AggregateBalanceImpl();
        BankBalanceRequest request1 = new BankBalanceRequest();
        BankHeader head = new BankHeader();
        request1.setHeader(head);
        List<BankAcnt> bankAcntList = request.getBankAcntList();
        for (Element rs : elements) {
            Element another_status = rs.getChild("status");
            String another_rspcod = another_status.getChildTextTrim("rspcod");
            String another_rspmsg = another_status.getChildTextTrim("rspmsg");
            Element account = rs.getChild("account");
            String actacn = account.getChildTextTrim("actacn");
            logger.info("解析到中行返回的'账号'为" + actacn);
            BalanceInfo balanceInfo = new BalanceInfo();
            // Each result is tied to a requested account through the actacn returned by the bank,
            // not through its position in the response.
            setBankAcnt(balanceInfo, bankAcntList, actacn);
            balanceInfo.setBankCurrency(request.getBankCurrency());
            // The balance time is the local clock at parse time; the returned baldat is read but
            // not used for it.
            balanceInfo.setBalanceDateTime(LocalDateTime.now());
            // A failed account keeps its entry with only an error set, so one bad account does not
            // drop the others from the response.
            if (!"B001".equals(another_rspcod)) {
                balanceInfo.setError(ShowTipUtil.getResponseErrorTips(another_rspcod, another_rspmsg));
            } else {
                String actname = account.getChildTextTrim("actname");
                String curcde = account.getChildTextTrim("curcde"); // 币种
                Element balance2 = rs.getChild("balance");
                String bokbal = balance2.getChildTextTrim("bokbal"); // 余额
                String avabal = balance2.getChildTextTrim("avabal"); // 可用余额
                String baldat = rs.getChildTextTrim("baldat");
                setBankCurrency(balanceInfo, request.getCurrency(), curcde);
                setCurrentBalance(balanceInfo, bokbal);
                setAvailableBalance(balanceInfo, avabal);
                String frzamt = balance2.getChildTextTrim("frzamt");
                setFreezeBalance(balanceInfo, frzamt);
            }
            balances.add(balanceInfo);
        }

        // For each of yesterday's entries, this takes the first of today's entries with the same
        // account number, copies the balance, and stops searching. Accounts missing from either
        // list keep lastDayAvlBalance unset. A null list, which means empty or failed, skips the
        // merge.
        List<BalanceInfo> lastDayBalanceList = getBatchLastDayBalance(request);
        if (lastDayBalanceList != null) {
            for (int i = 0; i < lastDayBalanceList.size(); i++) {
                for (int j = 0; j < balances.size(); j++) {
                    if (lastDayBalanceList.get(i).getBankAcnt().getAccNo().equals(balances.get(j).getBankAcnt().getAccNo())) {
                        // HisBatchBalanceImpl keeps b2e0012's avabal as the current balance.
                        balances.get(j).setLastDayAvlBalance(lastDayBalanceList.get(i).getCurrentBalance());
                        logger.info("上日余额匹配成功，账号：" + lastDayBalanceList.get(i).getBankAcnt().getAccNo());
                        break;
                    }
                }
            }
        }
        // The large-deposit amount is copied only when it is non-null. Because the break sits
        // inside that check, an entry with a null amount just keeps searching without changing
        // anything.
        List<BalanceInfo> largeDepositBalanceList = getBatchLargeDepositBalance(request);
        if (CollectionUtil.isNotEmpty(largeDepositBalanceList)) {
            for (BalanceInfo largeDepositBalance : largeDepositBalanceList) {
                for (BalanceInfo balanceInfo : balances) {
                    if (largeDepositBalance.getBankAcnt().getAccNo().equals(balanceInfo.getBankAcnt().getAccNo())) {
                        if (largeDepositBalance.getLargeDepositBalance() != null) {
                            balanceInfo.setLargeDepositBalance(largeDepositBalance.getLargeDepositBalance());
                            break;
                        }
                    }
                }
            }
        }
        return new EBBankBalanceResponse(balances);
    }

    /**
     * Only accounts that the configuration flags as large deposit are queried, one call per
     * account. A single request object is reused for every account. The caller's own header object
     * has its account overwritten each time, so after the loop it points at the last large-deposit
     * account.
     */
    private List<BalanceInfo> getBatchLargeDepositBalance(BankBalanceRequest request) {
        List<BankAcnt> bankAcntList = request.getBankAcntList();
        BankBalanceRequest bankBalanceRequest = new BankBalanceRequest();
        List<BalanceInfo> lists = new ArrayList<>(bankAcntList.size());
        for (BankAcnt bankAcnt : bankAcntList) {
            if (!BankBusinessConfig.isLargeDeposit(bankAcnt.getAccNo())) {
                continue;
            }
            bankBalanceRequest.setCurrency(request.getCurrency());
            bankBalanceRequest.setStartDate(request.getStartDate());
            bankBalanceRequest.setEndDate(request.getEndDate());
            BankHeader header = request.getHeader();
            header.setAcnt(bankAcnt);
            bankBalanceRequest.setHeader(header);
            try {
                LargeDepositBalanceImpl largeDepositBalance = new LargeDepositBalanceImpl();
                // A failure for one account is logged and that account gets no entry; the other
                // accounts continue. When the call returns no balances, the entry is still added
                // with a null amount, which parse then ignores.
                EBBankBalanceResponse ebBankBalanceResponse = largeDepositBalance.balance(bankBalanceRequest);
                BalanceInfo largeDepositBalanceInfo = new BalanceInfo();
                List<BalanceInfo> balances = ebBankBalanceResponse.getBalances();
                largeDepositBalanceInfo.setBankAcnt(bankAcnt);
                if (CollectionUtil.isNotEmpty(balances)) {
                    // Only the first returned balance is used as the account's large-deposit
                    // amount.
                    largeDepositBalanceInfo.setLargeDepositBalance(balances.get(0).getLargeDepositBalance());
                }
                lists.add(largeDepositBalanceInfo);
            } catch (Throwable t) {
                logger.error("查询中行大额存单余额异常", t);
            }

        }
        return lists;
    }

    /**
     * Runs a batch historical query for the same accounts, currency, extra data and header, with
     * start and end both set to yesterday. Returns null when the result is empty or when any
     * exception occurs.
     */
    private List<BalanceInfo> getBatchLastDayBalance(BankBalanceRequest rqst) {
        try {
            LocalDate yesterday = LocalDate.now().minusDays(1);
            BankBalanceRequest bankHisBalanceRequest = new BankBalanceRequest();
            bankHisBalanceRequest.setBankAcntList(rqst.getBankAcntList());
            bankHisBalanceRequest.setCurrency(rqst.getCurrency());
            bankHisBalanceRequest.setStartDate(yesterday);
            bankHisBalanceRequest.setEndDate(yesterday);
            bankHisBalanceRequest.setExtData(rqst.getExtData());
            bankHisBalanceRequest.setHeader(rqst.getHeader());
            EBBankBalanceResponse hisBalance = new HisBatchBalanceImpl().batchBalance(bankHisBalanceRequest);
            List<BalanceInfo> balanceInfos = hisBalance.getBalances();
            if (null == balanceInfos || balanceInfos.size() <= 0) {
                return null;
            } else {
                return balanceInfos;
            }
        } catch (Exception e) {
            logger.error("查询中行上日余额出错.", e);
        }
        return null;

    }

    /**
     * 批量当日余额。
     *
     * @param request
     * @return
     */
    @Override
    public EBBankBalanceResponse batchBalance(BankBalanceRequest request) {
        // The balances from doBiz are copied into a new list inside a new response, rather than
        // returning that response directly.
        EBBankBalanceResponse ebBankBalanceResponse = new EBBankBalanceResponse();
        List<BalanceInfo> balanceInfos = new ArrayList<>(16);
        EBBankBalanceResponse response = doBiz(request);
        balanceInfos.addAll(response.getBalances());
        ebBankBalanceResponse.setBalances(balanceInfos);
        return ebBankBalanceResponse;
    }

    @Override
    public int limit() {
        return 15;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // This code matches the transaction code written into the packed header and the
        // trn-b2e0005 element names read back in parse.
        return "b2e0005";
    }

    @Override
    public String getBizDesc() {
        // The description comes from the resource bundle under this key and project name.
        return ResManager.loadKDString("b2e0005当日余额查询", "TodayBatchBalanceImpl_1", "ebg-aqap-banks-boc-net", new Object[0]);
    }
}
