/*
 * Asks the bank for one account's balance with B2EActBalQry and turns the reply into a single
 * BalanceInfo. pack writes a common header from ARCU_DC_Packer and a Body/List/Map, holding the
 * account number and bank currency, as one line of XML. configFactory points the connection at
 * ARCU_DC_Packer's URI. parse reads the reply in the same charset and raises a service exception
 * for any code but 000000 or for an answer about another account. It then fills the balance fields
 * from the same Map path.
 */
package kd.ebg.aqap.banks.arcu.dc.services.balance;

import com.google.common.collect.Lists;

import java.time.LocalDateTime;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.arcu.dc.services.utils.ARCU_DC_Packer;
import kd.ebg.aqap.banks.arcu.dc.services.utils.ARCU_DC_Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Today's balance of one account with B2EActBalQry.
 */
public class BalanceImpl extends AbstractBalanceImpl implements IBalance {

    @Override
    public String pack(BankBalanceRequest rqst) {
        // Each request gets a new sequence and the current time in its header.
        Element root = ARCU_DC_Packer.getCommonHeader(getBizCode(), Sequence.genSequence(), LocalDateTime.now());
        // addChild returns the child it adds, so the chain nests Body, List and Map; parse reads
        // back along that same path.
        Element map = JDomUtils.addChild(JDomUtils.addChild(JDomUtils.addChild(root, "Body"), "List"), "Map");
        JDomUtils.addChild(map, "AcNo", rqst.getAcnt().getAccNo());
        JDomUtils.addChild(map, "Currency", rqst.getBankCurrency());
        // Written without indent or line separators, in the request context's charset.
        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest rqst, String rspStr) {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse bankResponse = ARCU_DC_Parser.parserCommonHeader(root);
        // Any code other than "000000" is raised with the bank's code and message.
        if (!"000000".equals(bankResponse.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(bankResponse.getResponseCode(), bankResponse.getResponseMessage()));
        }
        Element map = JDomUtils.getChildElement(JDomUtils.getChildElement(JDomUtils.getChildElement(root, "Body"), "List"), "Map");
        String accNo = JDomUtils.getChildTextTrim(map, "AcNo");
        // The answer must be about the requested account; without AcNo the requested one is meant.
        if (StringUtils.isEmpty(accNo)) {
            accNo = rqst.getAcnt().getAccNo();
        } else if (!accNo.equals(rqst.getAcnt().getAccNo())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回的账号%1$s与查询账号%2$s不一致。",
                    "BalanceImpl_0", "ebg-aqap-banks-arcu-dc", new Object[0]), accNo, rqst.getAcnt().getAccNo()));
        }
        BalanceInfo balanceInfo = new BalanceInfo();
        // accNo is now the bank's value or, when the bank sent none, the requested one; either way
        // it equals the requested account.
        setBankAcnt(balanceInfo, rqst.getBankAcntList(), accNo);
        // Both the requested bank currency and the Currency the bank sent are passed on.
        setBankCurrency(balanceInfo, rqst.getBankCurrency(), JDomUtils.getChildTextTrim(map, "Currency"));
        // Balance fills the current balance and AvailBal the available one, both as trimmed text.
        setCurrentBalance(balanceInfo, JDomUtils.getChildTextTrim(map, "Balance"));
        setAvailableBalance(balanceInfo, JDomUtils.getChildTextTrim(map, "AvailBal"));
        // The bank sends no balance time; the time of the answer is used.
        setBalanceDateTime(balanceInfo, LocalDateTime.now());
        return new EBBankBalanceResponse(Lists.newArrayList(balanceInfo));
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Requests go to the URI that ARCU_DC_Packer gives.
        factory.setUri(ARCU_DC_Packer.getURI());
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // The same code names the transaction in the header that pack builds.
        return "B2EActBalQry";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("账户余额查询", "BalanceImpl_1", "ebg-aqap-banks-arcu-dc", new Object[0]);
    }
}
