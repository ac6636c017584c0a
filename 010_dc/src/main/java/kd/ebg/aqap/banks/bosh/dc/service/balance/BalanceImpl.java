/*
 * Builds the current-balance request for one account and turns the bank's answer into a single
 * balance record. pack puts the account number in a ReqParam, wraps it with a fresh sequence from
 * Sequence.gen16Sequence, and serialises it in the communication encoding. It then signs on for a
 * session and wraps the message in the common request under this class's operation name. parse
 * reads the answer's opResult and fills one BalanceInfo from it.
 */
package kd.ebg.aqap.banks.bosh.dc.service.balance;

import com.google.common.collect.Lists;

import java.time.LocalDateTime;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bosh.dc.service.login.LoginAndOut;
import kd.ebg.aqap.banks.bosh.dc.utils.CommumicationHelper;
import kd.ebg.aqap.banks.bosh.dc.utils.Packer;
import kd.ebg.aqap.banks.bosh.dc.utils.Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Today's balance of one account (queryBalance1_1Op): ReqParam ACNO; the answer's opResult has
 * ACNO, BALN (balance) and AVBL (available balance).
 */
public class BalanceImpl extends AbstractBalanceImpl implements IBalance {

    @Override
    public String pack(BankBalanceRequest request) {
        Element reqParam = new Element("ReqParam");
        JDomUtils.addChild(reqParam, "ACNO", request.getAcnt().getAccNo());
        // The inner message is serialised before the session is fetched, so a sign-on failure
        // further down never leaves half-built state behind.
        String message = JDomUtils.xml2XmlWithOutIndentLineSeparator(Packer.packAllInOne(Sequence.gen16Sequence(), reqParam),
                CommumicationHelper.getEncoding4Comm());
        // login4GetSession sends a signOn1_1Op each time it is called, so every balance request
        // starts a new session. A refused sign-on throws here, and the balance request is then
        // never sent.
        return Packer.getCommonBizReqData(LoginAndOut.login4GetSession(), getBizCode(), message);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        Element opResult = Parser.opResult(responseStr);
        BalanceInfo balanceInfo = new BalanceInfo();
        String accNo = opResult.getChildTextTrim("ACNO");
        // If the bank leaves ACNO blank, the requested account number is used instead, so the
        // record can still be matched against the request's account list.
        setBankAcnt(balanceInfo, request.getBankAcntList(), StringUtils.isEmpty(accNo) ? request.getAcnt().getAccNo() : accNo);
        setBankCurrency(balanceInfo, request.getBankCurrency());
        setCurrentBalance(balanceInfo, opResult.getChildTextTrim("BALN"));
        setAvailableBalance(balanceInfo, opResult.getChildTextTrim("AVBL"));
        // The balance time is the moment the answer is parsed, not a time reported by the bank.
        setBalanceDateTime(balanceInfo, LocalDateTime.now());
        return new EBBankBalanceResponse(Lists.newArrayList(balanceInfo));
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        CommumicationHelper.configFactory(factory);
    }

    @Override
    public String getDeveloper() {
        return "example_dev";
    }

    @Override
    public String getBizCode() {
        return "queryBalance1_1Op";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("账户余额查询", "BalanceImpl_0", "ebg-aqap-banks-bosh-dc");
    }
}
