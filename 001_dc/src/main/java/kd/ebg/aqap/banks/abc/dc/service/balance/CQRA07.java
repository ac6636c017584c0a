/*
 * Builds the CQRA07 request for one account's balance and reads the answer into a single
 * BalanceInfo. pack puts the account in the Cmp block in the bank's form, a 15- or 19-digit number
 * with a separate province code, and adds Corp/PrdSeq only when a sub-account is configured. parse
 * fails on any RespCode other than "0000" and then checks that the account answered is the one
 * asked.
 */
package kd.ebg.aqap.banks.abc.dc.service.balance;

import com.google.common.collect.Lists;

import java.time.LocalDateTime;

import kd.ebg.aqap.banks.abc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Packer;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Parser;
import kd.ebg.aqap.banks.abc.dc.service.AcntNumberHelper;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.BalanceUtil;
import kd.ebg.aqap.business.util.BalanceUtils;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Today's balance of a notice deposit account (通知存款户, account type "tzck"), CQRA07: the
 * account with its sub-account number (子账户序号, ABC_DC_ZZHXH) when one is configured.
 */
public class CQRA07 {

    public static String pack(BankBalanceRequest request) {
        BankAcnt acnt = request.getAcnt();
        Element root = ABC_DC_Packer.createABCRoot4New("CQRA07", Sequence.genSequence());
        Element cmp = JDomUtils.addChild(root, "Cmp");
        // A 17-digit number such as 33123456789012345 is sent as 123456789012345; a 19-digit one
        // is sent unchanged.
        JDomUtils.addChild(cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(acnt.getAccNo()));
        // Fails when the account has no configured code and its number, after any FTE/FTN/NRA
        // prefix, is not 17 digits.
        JDomUtils.addChild(cmp, "DbProv", AcntNumberHelper.getAreaCodeByAcnt(acnt));
        JDomUtils.addChild(cmp, "DbCur", request.getBankCurrency());
        String subAccount = BankBusinessConfig.getZZHXH(acnt.getAccNo());
        // Without a sub-account the Corp element is left out, not sent empty.
        if (StringUtils.isNotEmpty(subAccount)) {
            Element corp = JDomUtils.addChild(root, "Corp");
            JDomUtils.addChild(corp, "PrdSeq", subAccount);
        }
        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    /**
     * The balance of Acc; an answer for another account than the one asked carries the
     * inconsistent-account error, any code other than "0000" fails.
     */
    public static EBBankBalanceResponse parse(BankBalanceRequest request, String rspStr) {
        Element root = ABC_DC_Parser.parseString2Root(rspStr);
        BankResponse rsp = ABC_DC_Parser.parseHeader(root);
        if (!"0000".equals(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(
                    ShowTipUtil.getResponseErrorTips(rsp.getResponseCode(), rsp.getResponseMessage()));
        }
        Element cmp = root.getChild("Cmp");
        Element acc = root.getChild("Acc");
        BalanceInfo balance = new BalanceInfo();
        BalanceUtil.setBalance(balance, JDomUtils.getChildTextTrim(acc, "Bal"), BalanceUtils.currentBalanceVerification);
        String availBal = JDomUtils.getChildTextTrim(acc, "AvailBal");
        // Bal stands in for a missing AvailBal, so both balances then come out equal.
        BalanceUtil.setAvailableBalance(balance, StringUtils.isEmpty(availBal) ? JDomUtils.getChildTextTrim(acc, "Bal") : availBal);
        BalanceUtil.setBankCurrency(balance, request.getBankCurrency(), JDomUtils.getChildTextTrim(cmp, "DbCur"));
        // The time of parsing, not a time taken from the answer.
        balance.setBalanceDateTime(LocalDateTime.now());
        BankAcnt bankAcnt = new BankAcnt();
        balance.setBankAcnt(bankAcnt);
        String accNo = JDomUtils.getChildTextTrim(cmp, "DbAccNo");
        String requestAccNo = request.getAcnt().getAccNo();
        // The bank answers with the shortened form, so its number is compared with the request
        // number shortened the same way. Asking 33123456789012345 and getting 123456789012345
        // matches, and an empty DbAccNo counts as a match. On a mismatch the BankAcnt gets no
        // account number and the error is set on the balance instead of thrown.
        if (StringUtils.isEmpty(accNo) || accNo.equalsIgnoreCase(AcntNumberHelper.fixAccNoTo15Or19(requestAccNo))) {
            bankAcnt.setAccNo(requestAccNo);
        } else {
            balance.setError(BalanceUtils.inconsistentAcc());
        }
        return new EBBankBalanceResponse(Lists.newArrayList(balance));
    }
}
