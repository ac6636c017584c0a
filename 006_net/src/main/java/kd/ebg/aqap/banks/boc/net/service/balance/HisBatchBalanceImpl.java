/*
 * Builds and reads the bank's b2e0012 request for historical balances over a date range, covering
 * several accounts in one message. match lets a request through only when all of these hold: the
 * account is not a cash-pool, fixed or aggregator account, batch query is switched on in the bank
 * config, and the end date is strictly before today. pack borrows a login token, writes one block
 * per account with the same date range, and hands the lock back in a finally block. parse checks
 * the overall status, then turns each per-account block into a BalanceInfo, recording per-account
 * failures instead of throwing.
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
import kd.ebg.aqap.business.balance.atomic.IHisBatchBalance;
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

public class HisBatchBalanceImpl extends AbstractBalanceImpl implements IHisBatchBalance {



    EBGLogger logger = EBGLogger.getInstance().getLogger(HisBatchBalanceImpl.class);

    public void configFactory(ConnectionFactory factory) {
        // All three balance services here post to this same servlet path, set on the connection
        // factory before sending.
        factory.setUri("/B2EC/E2BServlet");
    }
    @Override
    public boolean match(BankBalanceRequest request) {
        // The cash-pool test reads the account from the request header, while the fixed and
        // aggregator tests read request.getAcnt(); any one of the three excludes the request.
        boolean flag =
                !CashPoolHelper.isCashPoolAcnt(request.getHeader()
                        .getAcnt()
                        .getAccNo())
                        && !BankPropertyConfig.isFixedAcnt(request.getAcnt()
                        .getAccNo())
                        && !BankBusinessConfig.isAggregatorsAcnt(request.getAcnt()
                        .getAccNo());
        /**
         * 配置的是否需要批量查询历史余额
         */
        flag &= BankBusinessConfig.isBatchBalanceQuery();
        // Worked case: with an end date of yesterday, today isAfter it and this returns true; an
        // end date of today or later, or a missing end date, returns false.
        if (request.getEndDate() != null && flag) {
            return LocalDate.now()
                    .isAfter(request.getEndDate());
        } else {
            return false;
        }
    }

    @Override
    public String pack(BankBalanceRequest request) {
        // Both dates are required because every account block gets from and to elements; a null
        // date fails here with the localized message, before any token is taken.
        Objects.requireNonNull(request.getStartDate(), ResManager.loadKDString("开始日期不能为空。", "HisBatchBalanceImpl_0", "ebg-aqap-banks-boc-net", new Object[0]));
        Objects.requireNonNull(request.getEndDate(), ResManager.loadKDString("截止日期不能为空。", "HisBatchBalanceImpl_1", "ebg-aqap-banks-boc-net", new Object[0]));

        List<BankAcnt> bankAcntList = request.getBankAcntList();

        // The finally block below calls unavailableRelease on this lock whether or not packing
        // succeeds, and only logs if the release itself fails.
        LoginAccess la = LoginAccessManager.searchLock();

        try {
            /**
             * 获取token
             */
            String token = la.getToken();
            /**
             * 打包报文头
             */
            Element root = Packer.getHeader(token, "b2e0012");

            /**
             * trans节点
             */
            Element trans = JDomUtils.addChild(root, "trans");
            // One trn-b2e0012-rq wrapper holds one b2e0012-rq per account, so an empty account
            // list yields a wrapper with no request blocks.
            Element trn = JDomUtils.addChild(trans, "trn-b2e0012-rq");

            for (BankAcnt acnt : bankAcntList) {
                Element rq = JDomUtils.addChild(trn, "b2e0012-rq");


                /**
                 * account
                 */
                Element account = JDomUtils.addChild(rq, "account");
                JDomUtils.addChild(account, "ibknum", acnt.getCnaps());
                JDomUtils.addChild(account, "actacn", acnt.getAccNo());

                // BASIC_ISO_DATE writes each bound as eight digits (year, month, day) with no
                // separators, and every account gets the same two bounds.
                Element datescope = JDomUtils.addChild(rq, "datescope");
                //日期
                JDomUtils.addChild(datescope,
                        "from",
                        request.getStartDate()
                                .format(DateTimeFormatter.BASIC_ISO_DATE));

                JDomUtils.addChild(datescope,
                        "to",
                        request.getEndDate()
                                .format(DateTimeFormatter.BASIC_ISO_DATE));

            }

            // The XML is serialised with the request context's charset, the same charset parse
            // uses to read the reply.
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                la.unavailableRelease();
            } catch (Exception e) {
                logger.error("批量历史余额接口查询打包异常", e);
            }
        }
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());



        /**
         * 判断是否是b2e错误报文
         */
        Parser.parserB2eError(root);

        // The path trans/trn-b2e0012-rs/status is walked without null checks, so a reply missing
        // one of these elements ends in a NullPointerException rather than a service error.
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0012-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");


        /**
         * 验证token
         */
        LoginAccessManager.searchLock()
                .checkTokenValid(rspcod);

        /**
         * 判断rspcod
         */
        if (!"B001".equals(rspcod)) {
            // The code has already gone through the login token check, so that check sees failing
            // codes too; any message-level code other than B001 aborts the whole batch with the
            // bank's code and message.
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rspcod, rspmsg));
        }

        List<BalanceInfo> hisBalanceList = new ArrayList<>(16);
        // Each b2e0012-rs block becomes exactly one BalanceInfo, in reply order, whether it
        // succeeded or not.
        List rsList = trn.getChildren("b2e0012-rs");

        for (Iterator iterator = rsList.iterator(); iterator.hasNext(); ) {
            Element rs = (Element)iterator.next();
            Element another_status = rs.getChild("status");
            String another_rspcod = another_status.getChildTextTrim("rspcod");
            String another_rspmsg = another_status.getChildTextTrim("rspmsg");
            Element account = rs.getChild("account");
            String actacn = account.getChildTextTrim("actacn");
            String curcde = account.getChildTextTrim("curcde");
            BalanceInfo balanceInfo = new BalanceInfo();

            // The account is resolved from the request's own list by the returned actacn before
            // the status is checked, so failed entries still carry their account.
            setBankAcnt(balanceInfo, request.getBankAcntList(), actacn);

            /**
             * 判断单个账号的rspcod,失败时记录错误而不抛出异常
             */
            if (!"B001".equalsIgnoreCase(another_rspcod)) {
                // A failed account keeps only its error text, with no balance, currency or date,
                // and the loop moves on to the next block.
                balanceInfo.setError(ShowTipUtil.getResponseErrorTips(another_rspcod, another_rspmsg));

            } else {

                Element balance = rs.getChild("balance");
                //当前余额
                String bokbal = balance.getChildTextTrim("bokbal");
                //可用余额
                String avabal = balance.getChildTextTrim("avabal");
                String baldat = rs.getChildTextTrim("baldat");

                setLastDayAvlBalance(balanceInfo, bokbal);
                setCurrentBalance(balanceInfo, avabal);

                setBankCurrency(balanceInfo, request.getCurrency(), curcde);
                // baldat holds a date only; appending 235959 and parsing with yyyyMMddHHmmss
                // stamps the balance at the last second of that day.
                setBalanceDateTime(balanceInfo, baldat + "235959", DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
            }
            hisBalanceList.add(balanceInfo);

        }
        return new EBBankBalanceResponse(hisBalanceList);
    }

    @Override
    public EBBankBalanceResponse batchBalance(BankBalanceRequest request) {
        EBBankBalanceResponse ebBankBalanceResponse = new EBBankBalanceResponse();
        List<BalanceInfo> balanceInfos = new ArrayList<>(16);

        // The balances from the inherited doBiz call are copied into a fresh list on a new
        // response object.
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
        // This code matches the header name given to Packer and the trn element names written in
        // pack and read in parse.
        return "b2e0012";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("b2e0012历史余额查询", "HisBatchBalanceImpl_3", "ebg-aqap-banks-boc-net", new Object[0]);
    }
}
