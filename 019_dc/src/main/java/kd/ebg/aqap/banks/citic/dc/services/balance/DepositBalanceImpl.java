/*
 * Queries same-day deposit balances for several accounts in one request. match accepts a request
 * only when its start and end dates are both today and at least one account is enabled for
 * deposit-balance queries. pack sends only those enabled accounts as rows of an XML stream. parse
 * turns each returned row into a BalanceInfo with its currency, deposit amount and account.
 */
package kd.ebg.aqap.banks.citic.dc.services.balance;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.citic.dc.services.ParserProxy;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.ITodayBatchDepositBalBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class DepositBalanceImpl extends AbstractBalanceImpl implements ITodayBatchDepositBalBalance {

    public String pack(BankBalanceRequest bankBalanceRequest) {
        List<BankAcnt> acntList = bankBalanceRequest.getBankAcntList();
        // Only accounts that BankBusinessConfig enables for deposit-balance queries are sent; if
        // none qualify, the list element is written with no rows.
        acntList = acntList.stream().filter(bankAcnt -> BankBusinessConfig.isQueryDepositBal(bankAcnt.getAccNo()))
                .collect(Collectors.toList());
        Element root = new Element("stream");
        // The action holds the business code CMMACQRY, and userName is the bank parameter named
        // username from the current request context.
        JDomUtils.addChild(root, "action", getBizCode());
        JDomUtils.addChild(root, "userName", RequestContextUtils.getBankParameterValue("username"));
        Element list = JDomUtils.addChild(root, "list");
        list.setAttribute("name", "userDataList");
        for (BankAcnt acnt : acntList) {
            String accNo = acnt.getAccNo();
            Element row = JDomUtils.addChild(list, "row");
            JDomUtils.addChild(row, "accountNo", accNo);
        }
        // The same context charset is used to serialize the request here and to read the reply in
        // parse.
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(root, encoding);
    }

    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String responseStr) {
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(responseStr, encoding);
        BankResponse rsp = ParserProxy.parseResponeCode(root);
        // Any response code other than the literal AAAAAAA stops parsing and raises a service
        // exception with the bank's code and message.
        if (!"AAAAAAA".equals(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(
                    ShowTipUtil.getResponseErrorTips(rsp.getResponseCode(), rsp.getResponseMessage()));
        }
        List<BalanceInfo> balances = new ArrayList<>(1);
        Element list = root.getChild("list");
        List rows = list.getChildren("row");
        // Each row yields one BalanceInfo, which is added to the list before its fields are
        // filled; this works because the list holds the reference.
        for (int i = 0; i < rows.size(); i++) {
            Element element = (Element) rows.get(i);
            BalanceInfo balanceInfo = new BalanceInfo();
            String currencyID = element.getChildTextTrim("currencyID");
            setBankCurrency(balanceInfo, bankBalanceRequest.getBankCurrency(), currencyID);
            balances.add(balanceInfo);
            // The deposit amount comes from the GXAM child, and the account is looked up in the
            // full request list rather than the filtered one sent by pack.
            String dePositBal = element.getChildTextTrim("GXAM");
            setDepositBalance(balanceInfo, dePositBal);
            String accountNo = element.getChildTextTrim("accountNo");
            setBankAcnt(balanceInfo, bankBalanceRequest.getBankAcntList(), accountNo);
        }
        return new EBBankBalanceResponse(balances);
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return "CMMACQRY";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("上存余额查询接口", "DepositBalanceImpl_0", "ebg-aqap-banks-citic-dc",
                new Object[0]);
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        LocalDate today = LocalDate.now();
        // Both dates must equal today's date, so any other day or range is not matched.
        boolean matchTime = today.equals(request.getStartDate()) && today.equals(request.getEndDate());
        boolean matchConfig = false;
        List<BankAcnt> bankAcntList = request.getBankAcntList();
        if (bankAcntList != null) {
            // The loop stops at the first enabled account, and a null account list returns false.
            for (BankAcnt bankAcnt : bankAcntList) {
                matchConfig = BankBusinessConfig.isQueryDepositBal(bankAcnt.getAccNo());
                if (matchConfig) {
                    break;
                }
            }
            return matchTime && matchConfig;
        } else {
            return false;
        }
    }
}
