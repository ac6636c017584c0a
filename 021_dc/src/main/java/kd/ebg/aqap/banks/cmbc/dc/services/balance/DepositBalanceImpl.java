/*
 * Queries the same-day deposit balance of an account. match selects this implementation only when
 * both request dates are today and the config enables deposit queries for the first account. pack
 * builds a SignUpActFincDetailB2e message carrying a fresh transaction id, that account number and
 * the currency. parse checks the response code, then turns each Map entry under xDataBody/List
 * into a BalanceInfo with account, currency and deposit amount. configFactory points the
 * connection at the URL from Packer.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.balance;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.banks.cmbc.dc.services.Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.ITodayDepositBalBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.BalanceUtil;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class DepositBalanceImpl extends AbstractBalanceImpl implements ITodayDepositBalBalance {

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        // The message head is built with the same business code that getBizCode returns.
        Element root = Packer.createMessageWithHead("SignUpActFincDetailB2e");
        Element xDataBody = JDomUtils.addChild(root, "xDataBody");
        // Each request gets a new sequence number as its transaction id.
        JDomUtils.addChild(xDataBody, "trnId", Sequence.genSequence());
        // Only the first account in the request is queried, and the same index is used in parse
        // and match.
        final String reqAccNo = bankBalanceRequest.getBankAcntList().get(0).getAccNo();
        JDomUtils.addChild(xDataBody, "AcNo", reqAccNo);
        JDomUtils.addChild(xDataBody, "Currency", bankBalanceRequest.getBankCurrency());
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String rspStr) {
        // Parsed with the same request charset that pack used to serialize.
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseResponse(root);
        // Checks the parsed response against the success code "0", passing the first account and
        // the query description.
        ParserUtils.checkRspCode(bankBalanceRequest.getBankAcntList().get(0), ResManager.loadKDString("上存余额查询", "DepositBalanceImpl_0", "ebg-aqap-banks-cmbc-dc", new Object[0]), response,"0");
        Element xDataBody = root.getChild("xDataBody");
        Element listElement = JDomUtils.getChildElement(xDataBody,"List");
        List<Element> mapElements = listElement.getChildren("Map");
        // An empty Map list leaves an empty list, so the response then carries no balances.
        List<BalanceInfo> balanceInfos = new ArrayList<>(16);
        if (!mapElements.isEmpty()) {
            balanceInfos = new ArrayList<>(mapElements.size());
        }
        for (Element element : mapElements) {
            // Each Map entry is one account. The account number is taken from the response, not
            // from the request.
            String AcNo = element.getChildText("AcNo");
            String CurCode = element.getChildText("CurCode");
            String UppAmt = element.getChildText("UppAmt");
            BalanceInfo balanceInfo = new BalanceInfo();
            BankAcnt acnt = new BankAcnt();
            acnt.setAccNo(AcNo);
            //如果是国际 货币类型代码
            if (StringUtils.isNotEmpty(CurCode) && CurrencyUtils.isISOCurrency(CurCode)) {
                CurCode = CurrencyUtils.convert2Bank(CurCode);
            }
            BalanceUtil.setBankAcnt(balanceInfo, acnt);
            BalanceUtil.setBankCurrency(balanceInfo, CurCode);
            // The UppAmt text is handed over unparsed as the deposit balance.
            BalanceUtil.setDepositBalance(balanceInfo, UppAmt);
            balanceInfos.add(balanceInfo);
        }
        return new EBBankBalanceResponse(balanceInfos);
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        LocalDate today = LocalDate.now();
        // Both dates must equal today's system date. A range that includes today but spans other
        // days does not match.
        boolean matchTime = today.equals(request.getStartDate()) && today.equals(request.getEndDate());
        boolean matchConfig = BankBusinessConfig.isQueryDepositBal(request.getBankAcntList().get(0).getAccNo());
        return matchTime && matchConfig;
    }

    @Override
    public String getDeveloper() {
        // No developer name is supplied.
        return null;
    }

    @Override
    public String getBizCode() {
        return "SignUpActFincDetailB2e";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("上存余额查询", "DepositBalanceImpl_0", "ebg-aqap-banks-cmbc-dc", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri(Packer.getURL());
    }
}
