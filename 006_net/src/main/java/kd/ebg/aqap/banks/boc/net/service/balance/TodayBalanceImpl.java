/*
 * Fetches today's balance through the bank's b2e0005 query and adds to it the previous day's
 * balance and, for configured accounts, the large-deposit total. match accepts any account that is
 * not a cash-pool, fixed or aggregator account, with no date condition. pack borrows a login
 * token, writes one block per account and releases the lock in a finally block. parse reads one
 * balance record and fills the current, available and frozen amounts. It then asks HisBalanceImpl
 * for yesterday and LargeDepositBalanceImpl for deposits, each with its own request, and turns
 * failures in those lookups into logged errors or defaults.
 */
package kd.ebg.aqap.banks.boc.net.service.balance;

import java.math.BigDecimal;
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
import kd.ebg.aqap.business.balance.atomic.IBalance;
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
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.apache.commons.lang3.StringUtils;
import org.jdom2.Element;

public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {

    EBGLogger log = EBGLogger.getInstance()
            .getLogger(TodayBalanceImpl.class);

    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        return !CashPoolHelper.isCashPoolAcnt(request.getHeader()
                .getAcnt()
                .getAccNo())
                && !BankPropertyConfig.isFixedAcnt(request.getAcnt()
                .getAccNo())
                && !BankBusinessConfig.isAggregatorsAcnt(request.getAcnt()
                .getAccNo());
    }

    @Override
    public EBBankBalanceResponse balance(BankBalanceRequest request) {
        EBBankBalanceResponse ebBankBalanceResponse = new EBBankBalanceResponse();
        List<BalanceInfo> balanceInfos = new ArrayList<>(1);
        EBBankBalanceResponse response = doBiz(request);
        balanceInfos.addAll(response.getBalances());
        ebBankBalanceResponse.setBalances(balanceInfos);
        return ebBankBalanceResponse;

    }

    @Override
    public String pack(BankBalanceRequest request) {
        List<BankAcnt> bankAcntList = request.getBankAcntList();
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            //打包报文头
            Element root = Packer.getHeader(token, "b2e0005");

            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0005-rq");

            // One b2e0005-rq block is written per account, each with its CNAPS code and number,
            // though parse reads only the first result block.
            for(BankAcnt acnt:bankAcntList) {
                Element rq = JDomUtils.addChild(trn, "b2e0005-rq");

                Element account = JDomUtils.addChild(rq, "account");
                JDomUtils.addChild(account, "ibknum", acnt.getCnaps());
                JDomUtils.addChild(account, "actacn", acnt.getAccNo());
            }
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                // Errors from releasing the lock are discarded without logging.
                la.unavailableRelease();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        // The large-deposit decision further down uses this header account, not the account number
        // returned by the bank.
        BankAcnt acnt = request.getHeader()
                .getAcnt();




        if (CashPoolHelper.isCashPoolAcnt(acnt.getAccNo())) {
        }

        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        /**
         * 判断是否是b2e错误报文
         */
        Parser.parserB2eError(root);
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0005-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");

        //验证token
        LoginAccessManager.searchLock()
                .checkTokenValid(rspcod);

        //校验rspcod
        if (!"B001".equalsIgnoreCase(rspcod)) {
            // Both the message-level status and the record's own status must be B001; unlike the
            // batch history parser, a failed record throws here instead of being stored on a
            // BalanceInfo.
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rspcod, rspmsg));
        }

        // getChild returns only the first b2e0005-rs, so any further records in the reply are
        // ignored.
        Element rs = trn.getChild("b2e0005-rs");
        Element another_status = rs.getChild("status");
        String another_rspcod = another_status.getChildTextTrim("rspcod");
        String another_rspmsg = another_status.getChildTextTrim("rspmsg");

        //校验rspcod
        if (!"B001".equalsIgnoreCase(another_rspcod)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(another_rspcod, another_rspmsg));
        }


        Element account = rs.getChild("account");
        String actacn = account.getChildTextTrim("actacn");
        log.info("解析到中行返回的'账号'为" + actacn);
        String acntname = account.getChildTextTrim("actname");
        log.info("解析到中行返回的'账户名称'为" + acntname);
        String curcde = account.getChildTextTrim("curcde");
        log.info("解析到中行返回的'余额币种'为" + curcde);

        Element balance = rs.getChild("balance");
        String bokbal = balance.getChildTextTrim("bokbal");
        String frzamt = balance.getChildTextTrim("frzamt");
        // A blank avabal becomes 0.00, while bokbal and frzamt are passed on as read.
        String avabal = StringUtils.defaultIfBlank(balance.getChildTextTrim("avabal"), "0.00");
        log.info("解析到中行返回的'当前余额'为" + bokbal);
        log.info("解析到中行返回的'可用余额'为" + avabal);

        String baldat = rs.getChildTextTrim("baldat");
        log.info("解析到中行返回的'余额日期'为" + baldat + "");

        List<BalanceInfo> balances = new ArrayList<>(1);
        BalanceInfo balanceInfo = new BalanceInfo();
        balances.add(balanceInfo);

        setCurrentBalance(balanceInfo, bokbal);
        setAvailableBalance(balanceInfo, avabal);
        setFreezeBalance(balanceInfo, frzamt);
        BankAcnt bankAcnt = new BankAcnt();
        balanceInfo.setBankAcnt(bankAcnt);
        balanceInfo.setBankCurrency(request.getBankCurrency());
        // The balance time is the local clock at parse time; baldat is only logged.
        balanceInfo.setBalanceDateTime(LocalDateTime.now());
        bankAcnt.setAccNo(actacn);
        setBankCurrency(balanceInfo, request.getCurrency(), curcde);

        try {
            // getLastDayBalance traps its own errors and still returns a BalanceInfo, so this
            // catch only covers failures after it returns, which fall back to 0.00.
            BalanceInfo lastDayBalance = getLastDayBalance(request);
            balanceInfo.setLastDayAvlBalance(lastDayBalance.getAvailableBalance());
        } catch (Exception e) {
            balanceInfo.setLastDayAvlBalance(BigDecimal.valueOf(0.00));
        }

        // The lookup runs only when the config marks the header account, and a null total from it
        // leaves the field unset.
        if (BankBusinessConfig.isLargeDeposit(acnt.getAccNo())) {
            BalanceInfo largeDeposit = getLargeDeposit(request);
            if (largeDeposit.getLargeDepositBalance() != null) {
                balanceInfo.setLargeDepositBalance(largeDeposit.getLargeDepositBalance());
            }
        }
        return new EBBankBalanceResponse(balances);
    }

    private BalanceInfo getLargeDeposit(BankBalanceRequest request) {
        BalanceInfo largeDepositBalance = new BalanceInfo();

        try {
            // A new LargeDepositBalanceImpl runs through its inherited balance entry point with
            // this same request; any Throwable is logged and an empty BalanceInfo is returned, so
            // a failure here does not abort parse.
            EBBankBalanceResponse ebBankBalanceResponse = new LargeDepositBalanceImpl().balance(request);
            List<BalanceInfo> balances = ebBankBalanceResponse.getBalances();
            // Only the first entry is read, which is the single positive total that
            // LargeDepositBalanceImpl.parse yields when there is one.
            if (CollectionUtil.isNotEmpty(balances)) {
                largeDepositBalance.setLargeDepositBalance(balances.get(0)
                        .getLargeDepositBalance());
            }
        } catch (Throwable t) {
            log.error("查询中行大额存单余额异常", t);
        }

        return largeDepositBalance;
    }

    /**
     * 查询中行上日余额
     */
    private BalanceInfo getLastDayBalance(BankBalanceRequest rqst) {
        BalanceInfo lastDayBalance = new BalanceInfo();
        try {
            /**
             * 取上日余额
             */
            LocalDate yesterday = LocalDate.now()
                    .minusDays(1);

            // The new request copies the original account list, currency, extData and header, so
            // the history service works on the same accounts and header.
            BankBalanceRequest bankHisBalanceRequest = new BankBalanceRequest();
            bankHisBalanceRequest.setBankAcntList(rqst.getBankAcntList());
            bankHisBalanceRequest.setCurrency(rqst.getCurrency());
            bankHisBalanceRequest.setStartDate(yesterday);
            bankHisBalanceRequest.setEndDate(yesterday);
            bankHisBalanceRequest.setExtData(rqst.getExtData());
            bankHisBalanceRequest.setHeader(rqst.getHeader());
            // Only the first returned balance is used; a null or empty list leaves the available
            // balance unset.
            HisBalanceImpl hisBalance = new HisBalanceImpl();
            EBBankBalanceResponse ebBankBalanceResponse = hisBalance.hisBalance(bankHisBalanceRequest);
            List<BalanceInfo> balances = ebBankBalanceResponse.getBalances();
            if (null != balances && balances.size() > 0) {
                // HisBalanceImpl keeps b2e0012's avabal as the current balance.
                lastDayBalance.setAvailableBalance(balances.get(0)
                        .getCurrentBalance());
                log.info("中行上日余额:" + balances.get(0)
                        .getCurrentBalance());
            }
        } catch (Throwable t) {
            // Errors are logged at info level and swallowed, and the BalanceInfo is returned as
            // far as it was filled.
            log.info("查询中行上日余额出错.", t);
        }
        return lastDayBalance;
    }

    @Override
    public String getDeveloper() {
        return "dev user";
    }

    @Override
    public String getBizCode() {
        return "b2e0005";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("今日余额", "TodayBalanceImpl_1", "ebg-aqap-banks-boc-net", new Object[0]);
    }

}
