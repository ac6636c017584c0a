/*
 * Queries today's balance of one account. pack builds a Message with the common Head and a Body of
 * account and currency, and the framework sends it over the connection that DetailImpl configures.
 * parse checks the Head code, then reads the Body's Map into one BalanceInfo.
 */
package kd.ebg.aqap.banks.sdnx.dc.services.balance;

import com.google.common.collect.Lists;

import java.time.LocalDateTime;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sdnx.dc.services.Constant;
import kd.ebg.aqap.banks.sdnx.dc.services.SDNX_DC_Packer;
import kd.ebg.aqap.banks.sdnx.dc.services.SDNX_DC_Parser;
import kd.ebg.aqap.banks.sdnx.dc.services.detail.DetailImpl;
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
 * Today's balance of one account with QRCB001.
 */
public class BalanceImpl extends AbstractBalanceImpl implements IBalance {

    @Override
    public String pack(BankBalanceRequest rqst) {
        // Sequence.gen14Sequence supplies the SerialNo, and the current time fills TranDate and
        // TranTime.
        Element root = SDNX_DC_Packer.getCommonHeader(getBizCode(), Sequence.gen14Sequence(), LocalDateTime.now());
        Element body = JDomUtils.addChild(root, "Body");
        JDomUtils.addChild(body, "PayerAcNo", rqst.getAcnt().getAccNo());
        JDomUtils.addChild(body, "Currency", rqst.getBankCurrency());
        // Serialized without indentation or line separators in the login's charset, the same
        // charset that parse reads the answer with.
        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest rqst, String rspStr) {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        // A missing Head leaves the code null, which also fails the check below.
        BankResponse bankResponse = SDNX_DC_Parser.parserCommonHeader(root);
        // Any code other than "000000" is raised with the bank's code and message.
        if (!"000000".equals(bankResponse.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(bankResponse.getResponseCode(), bankResponse.getResponseMessage()));
        }
        Element body = JDomUtils.getChildElement(root, "Body");
        // Every balance field is read from the Map element under Body.
        Element map = JDomUtils.getChildElement(body, "Map");

        BalanceInfo balanceInfo = new BalanceInfo();
        String accNo = JDomUtils.getChildText(map, "AcNo");
        // Without AcNo in the answer the requested account is used.
        if (StringUtils.isEmpty(accNo)) {
            accNo = rqst.getAcnt().getAccNo();
        }
        // The account number picks the matching account out of the request's account list.
        setBankAcnt(balanceInfo, rqst.getBankAcntList(), accNo);
        // The request's bank currency is passed along with the answer's Currency text.
        setBankCurrency(balanceInfo, rqst.getBankCurrency(), JDomUtils.getChildText(map, "Currency"));
        setCurrentBalance(balanceInfo, JDomUtils.getChildText(map, "Balance"));
        // Balance fills the current balance and AvailBal the available one, both passed on as
        // text.
        setAvailableBalance(balanceInfo, JDomUtils.getChildText(map, "AvailBal"));
        // The bank sends no balance time; the time of the answer is used.
        setBalanceDateTime(balanceInfo, LocalDateTime.now());
        // Always exactly one BalanceInfo, for the one requested account.
        return new EBBankBalanceResponse(Lists.newArrayList(balanceInfo));
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Same URI as the details: the login's password and signing flag as parameters.
        new DetailImpl().configFactory(factory);
    }

    @Override
    public String getDeveloper() {
        return "HSQ";
    }

    @Override
    public String getBizCode() {
        // The same code that pack writes as TransCode into the Head.
        return Constant.BALANCE_CODE;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("账户余额查询。", "BalanceImpl_0", "ebg-aqap-banks-sdnx-dc", new Object[0]);
    }
}
