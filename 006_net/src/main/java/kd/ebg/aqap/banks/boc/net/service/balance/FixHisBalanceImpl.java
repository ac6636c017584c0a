/*
 * Queries a fixed-term account's historical balance with the bank's b2e0016 transaction and folds
 * the reply into one BalanceInfo. pack builds the XML request with a login token taken under the
 * LoginAccessManager lock. parse checks the header error, the token and the overall status. It
 * then sums the available balances from every response entry whose account, own status and mapped
 * currency all fit the request. match limits this class to accounts that BankPropertyConfig marks
 * as fixed. queryDays allows one day per query, which is why the result is stamped with the start
 * date.
 */
package kd.ebg.aqap.banks.boc.net.service.balance;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.global.service.Packer;
import kd.ebg.aqap.banks.boc.net.global.service.Parser;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccessManager;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.BalanceUtils;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 历史余额接口, 使用定期户账号
 */
public class FixHisBalanceImpl extends AbstractBalanceImpl implements IHisBalance {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(FixHisBalanceImpl.class);

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        BankAcnt acnt = bankBalanceRequest.getAcnt();

        // The lock is taken before the token is read. It is released in the finally block whether
        // packing succeeds or throws. Any release exception is swallowed so it cannot replace the
        // packed string or the original exception.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();

            Element root = Packer.getHeader(token, "b2e0016");
            Element trans = JDomUtils.addChild(root, "trans");

            Element trn = JDomUtils.addChild(trans, "trn-b2e0016-rq");
            Element rq = JDomUtils.addChild(trn, "b2e0016-rq");
            JDomUtils.addChild(rq, "ibknum", acnt.getCnaps());
            JDomUtils.addChild(rq, "actacn", acnt.getAccNo());
            JDomUtils.addChild(rq, "curcde", bankBalanceRequest.getBankCurrency());
            // Both dates are sent as eight-digit year-month-day strings.
            JDomUtils.addChild(rq, "from", bankBalanceRequest.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            JDomUtils.addChild(rq, "to", bankBalanceRequest.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            JDomUtils.addChild(rq, "begnum", "");
            JDomUtils.addChild(rq, "recnum", "");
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
        // Header-level errors are checked before the trans element is read.
        Parser.parserB2eError(root);

        //交易
        Element trans = root.getChild("trans");

        //第1个trn
        Element trn = trans.getChild("trn-b2e0016-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // The token is checked against the overall code before the success test, so the login
        // manager sees a token-related code even when this method then throws.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        // Any overall code other than B001 aborts the whole query with the bank's code and
        // message.
        if (!"B001".equalsIgnoreCase(rspcod)) {

            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rspcod, rspmsg));
        }
        List rs_list = trn.getChildren("b2e0016-rs");
        int rs = rs_list.size();

        List<BalanceInfo> balances = new ArrayList<>(1);
        List<String> balanceList = new ArrayList<>(rs);
        boolean accError = false;
        boolean currencyError = false;
        for (int i = 0; i < rs; i++) {
            Element b2e_rs = (Element) rs_list.get(i);
            String accno = b2e_rs.getChildTextTrim("actacn");
            // An entry for another account is skipped but flagged. The flag only matters later, if
            // the summed balance is zero.
            if (!accno.equalsIgnoreCase(bankBalanceRequest.getAcnt().getAccNo())) {
                logger.info("定期户{}与请求查询账号{}不一致,忽略", accno, bankBalanceRequest.getAcnt().getAccNo());
                accError = true;
                continue;
            }
            Element another_status = b2e_rs.getChild("status");
            String another_rspcod = another_status.getChildTextTrim("rspcod");
            String another_rspmsg = another_status.getChildTextTrim("rspmsg");
            // An entry with its own non-B001 status is skipped silently and sets no flag.
            if (!"B001".equalsIgnoreCase(another_rspcod)) {
                continue;
            }
            String avabal = b2e_rs.getChildTextTrim("avabal");
            String curcde = b2e_rs.getChildTextTrim("curcde");
            // The bank's currency code is converted through BankCurrencyMapping before a
            // case-insensitive comparison with the requested currency. A mismatch sets its own
            // flag.
            String newBankCurrency = BankCurrencyMapping.getInstance().getNewBankCurrency(curcde);
            if (!bankBalanceRequest.getBankCurrency().equalsIgnoreCase(newBankCurrency)) {
                logger.info("定期户{}的币别{}与请求查询币别不一致,忽略", accno, newBankCurrency);
                currencyError = true;
                continue;
            }
            // An empty avabal is not collected, so it adds nothing to the sum.
            if (StringUtils.isNotEmpty(avabal)) {
                balanceList.add(avabal);
            }
        }

        //要么返回有效余额，不能返回无效余额
        BigDecimal balance = new BigDecimal("0.0");
        // Unparsable amounts are logged and skipped, so one bad value does not discard the others.
        // For example, "100.50", "abc" and "20" sum to 120.50.
        if (CollectionUtil.isNotEmpty(balanceList)) {
            for (String balanceStr : balanceList) {
                try {
                    balance = balance.add(new BigDecimal(balanceStr));
                } catch (NumberFormatException e) {
                    logger.info("银行返回金额{}格式有误，忽略", balanceStr);
                }
            }
        }
        BalanceInfo balanceInfo = new BalanceInfo();

        // A mismatch error is reported only when the sum is zero, and an account mismatch takes
        // precedence over a currency mismatch. A nonzero sum is reported even if other entries
        // mismatched. If every entry was skipped only for its status, or no entries came back, a
        // balance of zero is reported.
        if (balance.compareTo(BigDecimal.ZERO) == 0 && accError) {
            balanceInfo.setError(BalanceUtils.inconsistentAcc());
        } else if (balance.compareTo(BigDecimal.ZERO) == 0 && currencyError) {
            balanceInfo.setError(BalanceUtils.inconsistentCurrency());
        } else {
            setCurrentBalance(balanceInfo, balance.toPlainString());
            balanceInfo.setBankCurrency(bankBalanceRequest.getBankCurrency());
        }
        balanceInfo.setBankAcnt(bankBalanceRequest.getAcnt());

        // Because queryDays is 1, the start date stands for the whole query and is stamped at
        // 23:59:59.
        String yyyyMMdd = bankBalanceRequest.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        setBalanceDateTime(balanceInfo, yyyyMMdd + "235959", DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        balances.add(balanceInfo);

        return new EBBankBalanceResponse(balances);
    }

    @Override
    public LocalDate limitDate() {
        return null;
    }

    /**
     * 每次最多查询一天
     *
     * @return
     */
    public int queryDays() {
        return 1;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "b2e0016";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("定期账户历史余额查询", "FixHisBalanceImpl_1", "ebg-aqap-banks-boc-net", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        // Only accounts that BankPropertyConfig marks as fixed are routed here.
        return BankPropertyConfig.isFixedAcnt(request.getAcnt().getAccNo());
    }
}
