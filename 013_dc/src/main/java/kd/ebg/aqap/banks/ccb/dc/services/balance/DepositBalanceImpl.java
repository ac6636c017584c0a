/*
 * Queries today's deposit balance of one account with bank transaction 6WCZ02 and turns the reply
 * into a single balance record. pack sends both the configured main account and the requested
 * account. parse rejects any reply whose code is not "000000". It then looks for the DETAILLIST
 * entry whose BRA_ACCT_NO equals the requested account and takes FATH_RELATED_AMT as the deposit
 * balance and FRZN_AMT as the frozen amount. match picks this implementation only for a query
 * covering today alone, with deposit-balance querying enabled in config, for an account that is
 * not a fixed account.
 */
package kd.ebg.aqap.banks.ccb.dc.services.balance;

import com.google.common.collect.Lists;

import java.time.LocalDate;
import java.util.List;

import kd.ebg.aqap.banks.ccb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Packer;
import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.ITodayDepositBalBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class DepositBalanceImpl extends AbstractBalanceImpl implements ITodayDepositBalBalance {

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        BankAcnt acnt = bankBalanceRequest.getAcnt();
        // A new 16-digit sequence number is drawn on every call, so each request carries its own
        // serial.
        String request_sn = String.valueOf(Sequence.gen16NumSequence());
        //报文头
        Element root = CCB_DC_Packer.createTransactionHeader("6WCZ02", request_sn);
        //交易头
        Element TX_INFO = new Element("TX_INFO");
        // ACC_NO holds the main account that BankBusinessConfig maps from the requested account,
        // while ACCT_NO holds the requested account itself.
        JDomUtils.addChild(TX_INFO, "ACC_NO", BankBusinessConfig.getMainAccount(acnt.getAccNo()));
        JDomUtils.addChild(TX_INFO, "ACCT_NO", acnt.getAccNo());

        return CCB_DC_Packer.packAll2XML(root, TX_INFO);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String rspStr) {
        Element root = CCB_DC_Parser.parseString2Root(rspStr);
        BankResponse response = CCB_DC_Parser.parseResponse(root);
        // The comparison is exact, so any other code, including null, raises a service exception
        // carrying the bank's code and message, and no balance is read.
        if (!"000000".equals(response.getResponseCode())) {
            throw EBExceiptionUtil
                    .serviceException(ShowTipUtil.getResponseErrorTips(response.getResponseCode(), response.getResponseMessage()));
        }
        //解析
        Element TX_INFO = root.getChild("TX_INFO");
        Element DETAILLIST = TX_INFO.getChild("DETAILLIST");
        List<Element> children = DETAILLIST.getChildren();
        // The first entry whose BRA_ACCT_NO matches wins and parse returns at once. For example,
        // if the list holds three entries and the second matches, the third is never read.
        for (Element detailInfo : children) {
            String braAcctNo = detailInfo.getChildText("BRA_ACCT_NO");
            String depositBalance = detailInfo.getChildText("FATH_RELATED_AMT");
            String freezeAmt = detailInfo.getChildText("FRZN_AMT");
            // The match is a case-sensitive string equality against the request account number.
            if (bankBalanceRequest.getAcnt().getAccNo().equals(braAcctNo)) {
                BalanceInfo balance = new BalanceInfo();
                setDepositBalance(balance, depositBalance);
                setFreezeBalance(balance, freezeAmt);
                setBankAcnt(balance, bankBalanceRequest.getAcnt());
                setBankCurrency(balance, bankBalanceRequest.getBankCurrency());
                return new EBBankBalanceResponse(Lists.newArrayList(balance));
            }
        }
        // 未找到对应账户时返回空结果
        return new EBBankBalanceResponse();
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "6WCZ02";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        LocalDate today = LocalDate.now();
        // Both dates must equal today: a start date of today with an end date of tomorrow gives
        // false.
        boolean matchTime = today.equals(request.getStartDate()) && today
                .equals(request.getEndDate());
        // The config flag is read for the first account in getBankAcntList, while the
        // fixed-account check below uses getAcnt.
        boolean matchConfig = BankBusinessConfig.isQueryDepositBal(request.getBankAcntList().get(0).getAccNo());
        boolean isFixedAcnt = BankPropertyConfig.isFixedAcnt(request.getAcnt().getAccNo());
        return matchTime && matchConfig && !isFixedAcnt;
    }

}
