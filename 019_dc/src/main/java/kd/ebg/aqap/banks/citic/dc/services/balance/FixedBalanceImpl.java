/*
 * Reports the balance of a fixed-term account by querying its linked master account over windows
 * of up to one year, from the fixed account's opening date up to today. Paging drives the loop:
 * pack builds one window per page and stores its end date in a running parameter. parse first uses
 * that stored date to decide whether another page is needed, advancing the page counter, and then
 * sums the matching rows of the window. doBiz runs the inherited paging and adds the per-page sums
 * into one balance.
 */
package kd.ebg.aqap.banks.citic.dc.services.balance;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.citic.dc.services.FixedHelper;
import kd.ebg.aqap.banks.citic.dc.services.ParserProxy;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class FixedBalanceImpl extends AbstractBalanceImpl implements IBalance {
    private final static EBGLogger log = EBGLogger.getInstance().getLogger(FixedBalanceImpl.class);

    /**
     * Running-parameter key for the current window's end date; pack writes it, and the next pack
     * and isLastPageOnBalance read it, so pack must run before parse on each page.
     */
    private String endDateKey = "endDateStr";

    public boolean isSupportPage(BankBalanceRequest request) {
        return true;
    }

    @Override
    public EBBankBalanceResponse doBiz(BankBalanceRequest request) {
        // Each page contributes exactly one BalanceInfo from parse, so three windows give three
        // partial sums to add here.
        doBizWithPagePre(request);
        EBBankBalanceResponse response = this.doBizWithPage(request);

        List<BalanceInfo> balanceInfos = response.getBalances();

        // The sum starts at zero, so a response with no pages yields a zero balance.
        BigDecimal currentBalance = BigDecimal.ZERO;
        for (BalanceInfo balanceInfo : balanceInfos) {
            currentBalance = currentBalance.add(balanceInfo.getCurrentBalance());
        }

        BalanceInfo balance = new BalanceInfo();
        balance.setCurrentBalance(currentBalance);

        balance.setBalanceDateTime(LocalDateTime.now());
        balance.setBankAcnt(request.getAcnt());
        balance.setBankCurrency(request.getBankCurrency());

        // one balance for the account: the sum over all windows (pages)
        List<BalanceInfo> total = new ArrayList<>(1);
        total.add(balance);
        return new EBBankBalanceResponse(total);
    }

    public String pack(BankBalanceRequest request) {
        String accNo = request.getAcnt().getAccNo();
        // Both values are per-account extra properties; if either is empty a service exception is
        // thrown, unless the context is a unit test.
        String masterAccNo = BankBusinessConfig.getMasterAccount(accNo);
        String openAccountDate = BankBusinessConfig.getOpenFixAccountDate(accNo);
        if (StringUtils.isEmpty(masterAccNo) && EBContext.getContext().isUnitTest() == false) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("关联主账户不能为空，请在银企云账号附加属性维护。",
                    "FixedBalanceImpl_5", "ebg-aqap-banks-citic-dc",
                    new Object[0]));
        }
        if (StringUtils.isEmpty(openAccountDate) && EBContext.getContext().isUnitTest() == false) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("定期户开户日期不能为空，请在银企云账号附加属性维护。",
                    "FixedBalanceImpl_6", "ebg-aqap-banks-citic-dc",
                    new Object[0]));
        }
        Element root = new Element("stream");

        JDomUtils.addChild(root, "action", getBizCode());

        JDomUtils.addChild(root, "userName", RequestContextUtils.getBankParameterValue("username"));
        // The request is addressed to the master account, and parse picks out the fixed account's
        // rows by fixAccNo.
        JDomUtils.addChild(root, "accountNo", masterAccNo);
        JDomUtils.addChild(root, "qryFlg", "0");
        JDomUtils.addChild(root, "openChanl", "0");

        JDomUtils.addChild(root, "qryType", "0");

        // First page starts at the account opening date, later pages the day after the previous window
        LocalDate startDate;
        if (Objects.equals(getCurrentPage(), "0")) {
            startDate = LocalDateUtil.parserDate(openAccountDate);
        } else {
            String endDateStr = RequestContextUtils.getRunningParam(endDateKey);
            // minusDays(-1) adds one day, so the new window starts the day after the stored end
            // date.
            startDate = LocalDateUtil.parserDate(endDateStr).minusDays(-1);
        }

        LocalDate endDate = getNextDate(startDate);
        JDomUtils.addChild(root, "startDate", LocalDateUtil.formatDate(startDate));
        JDomUtils.addChild(root, "endDate", LocalDateUtil.formatDate(endDate));
        String encoding = RequestContextUtils.getCharset();
        String requestStr = JDomUtils.root2String(root, encoding);
        // The end date is stored only after the request string is built; the next page and
        // isLastPageOnBalance depend on it.
        RequestContextUtils.setRunningParam(endDateKey, LocalDateUtil.formatDate(endDate));
        return requestStr;
    }

    // Query window spans at most one year and never goes past today
    private LocalDate getNextDate(LocalDate startDate) {
        // minusYears(-1) adds one year. A start day D gives an end of D plus one year minus one
        // day, so the next window starts exactly on D plus one year with no gap or overlap; if
        // that anniversary is after today, the window ends today.
        LocalDate nextYear = startDate.minusYears(-1);
        if (nextYear.isAfter(LocalDate.now())) {
            return LocalDate.now();
        } else {
            return nextYear.minusDays(1);
        }
    }

    /**
     * Besides answering, this advances the page counter by one whenever the stored end date is
     * before today, so calling it twice for one response skips a page. A window ending today is
     * the last.
     */
    public boolean isLastPageOnBalance() {
        String endDateStr = RequestContextUtils.getRunningParam(endDateKey);
        LocalDate endDate = LocalDateUtil.parserDate(endDateStr);
        if (endDate.isBefore(LocalDate.now())) {
            String currentPage = getCurrentPage();
            setCurrentPage(Integer.toString(Integer.parseInt(currentPage) + 1));
            return false;
        } else {
            return true;
        }
    }

    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        // The last-page state is set before the reply is checked, using the end date pack stored
        // for this page.
        setLastPage(isLastPageOnBalance());
        BankAcnt acnt = request.getAcnt();
        String accNo = acnt.getAccNo();
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(responseStr, encoding);
        BankResponse rsp = ParserProxy.parseResponeCode(root);
        if (!"AAAAAAA".equals(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(
                    ShowTipUtil.getResponseErrorTips(rsp.getResponseCode(), rsp.getResponseMessage()));
        }
        Element list = JDomUtils.getChildElement(root, "list");
        List<Element> rows = list.getChildren("row");
        List<BalanceInfo> balanceInfos = new ArrayList<>(1);
        String currencyID = "";
        BigDecimal currentBalance = BigDecimal.ZERO;
        BalanceInfo balance = new BalanceInfo();

        for (int i = 0; i < rows.size(); i++) {
            Element row = rows.get(i);
            String fixAccNo = JDomUtils.getChildText(row, "fixAccNo");
            // Only rows whose fixAccNo equals the requested account, ignoring case, count; a row
            // with no cryType is taken as being in the request currency.
            if (accNo.equalsIgnoreCase(fixAccNo)) {
                currencyID = JDomUtils.getChildText(row, "cryType");
                if (StringUtils.isEmpty(currencyID) || currencyID.equalsIgnoreCase(request.getBankCurrency())) {
                    String balanceStr = JDomUtils.getChildText(row, "balance");
                    balance = new BalanceInfo();
                    // setCurrentBalance records a parse problem in the BalanceInfo error; such a
                    // row is logged and left out of the sum rather than failing the page.
                    setCurrentBalance(balance, balanceStr);
                    if (StringUtils.isEmpty(balance.getError())) {
                        BigDecimal bigDecimal = new BigDecimal(balanceStr);
                        currentBalance = currentBalance.add(bigDecimal);
                    } else {
                        log.error(balance.getError());
                    }
                }
            }
        }
        // The page always returns one BalanceInfo holding this window's sum, which is zero when no
        // row matches.
        balance.setCurrentBalance(currentBalance);
        balance.setBalanceDateTime(LocalDateTime.now());
        balance.setBankAcnt(acnt);
        balance.setBankCurrency(request.getBankCurrency());
        balanceInfos.add(balance);

        return new EBBankBalanceResponse(balanceInfos);
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        // Only accounts that FixedHelper judges fixed, by the header account number, are matched.
        return FixedHelper.isFixedAcnt(request.getHeader().getAcnt().getAccNo());
    }

    public String getDeveloper() {
        return "dev";
    }

    public String getBizCode() {
        return "DLFNDQRY";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("定期户余额", "FixedBalanceImpl_2", "ebg-aqap-banks-citic-dc",
                new Object[0]);
    }

}
