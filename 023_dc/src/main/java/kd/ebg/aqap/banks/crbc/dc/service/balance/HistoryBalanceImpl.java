/*
 * Queries one account's balance for a single past day. pack sends the account, the currency and
 * the request's start date as QUERY_DATE under code QRY_HIS_BAL. parse hands the answer to
 * TodayBalanceImpl.parseBalance, with the start of that day as the balance time.
 */
package kd.ebg.aqap.banks.crbc.dc.service.balance;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.crbc.dc.service.CRBC_DC_Packer;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 历史余额 (QRY_HIS_BAL): the account's balance at the end of one day (QUERY_DATE).
 */
public class HistoryBalanceImpl extends AbstractBalanceImpl implements IHisBalance {

    @Override
    public String pack(BankBalanceRequest request) {
        Element root = CRBC_DC_Packer.createRoot(getBizCode());
        Element body = CRBC_DC_Packer.createBody(root);
        JDomUtils.addChild(body, "ACCT_NO", request.getAcnt().getAccNo());
        JDomUtils.addChild(body, "CCY", request.getBankCurrency());
        // BASIC_ISO_DATE writes the date as eight digits, year then month then day, with no
        // separators; the request's end date is not sent.
        JDomUtils.addChild(body, "QUERY_DATE", request.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        return CRBC_DC_Packer.toXml(root);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String response) {
        // Stamping the start of the queried day, rather than the current time, ties the balance to
        // that day.
        return TodayBalanceImpl.parseBalance(this, request, response, request.getStartDate().atStartOfDay());
    }

    @Override
    public LocalDate limitDate() {
        return null;
    }

    @Override
    public int queryDays() {
        // One day per request, matching the single QUERY_DATE that pack sends.
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "QRY_HIS_BAL";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("历史余额查询", "HistoryBalanceImpl_0", "ebg-aqap-banks-crbc-dc");
    }
}
