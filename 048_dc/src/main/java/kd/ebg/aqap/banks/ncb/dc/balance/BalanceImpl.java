/*
 * Queries one account's current balance with bank code 0001. pack builds the shared NCB_DC head
 * with a freshly generated request number, plus a body of account and currency. parse reads the
 * answer head first and only then the body. Any RespCode other than 000000 throws a service error
 * carrying the bank's code and message, and no balance is returned. The balance time is the local
 * clock when parse runs, not a value sent by the bank.
 */
package kd.ebg.aqap.banks.ncb.dc.balance;

import com.google.common.collect.Lists;

import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ncb.dc.helper.Packer;
import kd.ebg.aqap.banks.ncb.dc.helper.Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Today's balance (0001) of one account: body accountNo, acct_curr, Balance and AvailBalance.
 */
public class BalanceImpl extends AbstractBalanceImpl implements IBalance {

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri(Packer.URI);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "0001";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("今日余额查询", "BalanceImpl_0", "ebg-aqap-banks-ncb-dc", new Object[0]);
    }

    @Override
    public String pack(BankBalanceRequest request) {
        Element root = Packer.buildHead(getBizCode(), Sequence.gen18Sequence());
        Map<String, String> parameters = new LinkedHashMap<>();
        // The LinkedHashMap keeps insertion order, so the body's child elements come out as AcctNo
        // followed by AcctCurr.
        parameters.put("AcctNo", request.getAcnt().getAccNo());
        parameters.put("AcctCurr", request.getBankCurrency());
        Packer.buildBody(JDomUtils.getChildElement(root, "body"), parameters);
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String rspStr) {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse bankResponse = Parser.parserCommonInfo(root);
        // The code is checked before the body is touched, so an error answer that has no body
        // still reports the bank's code and message.
        if (!"000000".equals(bankResponse.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(bankResponse.getResponseCode(), bankResponse.getResponseMessage()));
        }
        Element body = JDomUtils.getChildElementNotNull(root, "body");
        BalanceInfo balanceInfo = new BalanceInfo();
        // The answered accountNo and acct_curr are handed to the inherited setters together with
        // the request's account list and currency.
        setBankAcnt(balanceInfo, request.getBankAcntList(), JDomUtils.getChildTextTrim(body, "accountNo"));
        setBankCurrency(balanceInfo, request.getBankCurrency(), JDomUtils.getChildTextTrim(body, "acct_curr"));
        // Balance and AvailBalance are passed on as the bank's strings; in NcbTest, a Balance of
        // 88.10 comes back as the current balance "88.10".
        setCurrentBalance(balanceInfo, JDomUtils.getChildTextTrim(body, "Balance"));
        setAvailableBalance(balanceInfo, JDomUtils.getChildTextTrim(body, "AvailBalance"));
        setBalanceDateTime(balanceInfo, LocalDateTime.now());
        return new EBBankBalanceResponse(Lists.newArrayList(balanceInfo));
    }
}
