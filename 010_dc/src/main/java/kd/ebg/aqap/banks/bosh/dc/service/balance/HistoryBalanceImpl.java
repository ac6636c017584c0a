/*
 * Builds the request for one account's end-of-day balance on one day and turns the answer into a
 * single balance record. pack sends the account number and the start date as QYDT, then signs on
 * for a session just as the current-balance query does. parse takes the account and currency from
 * the request, not from the answer. It stamps the record at the last second of the queried day.
 * queryDays and limitDate tell the framework to ask one day at a time, ending no later than
 * yesterday.
 */
package kd.ebg.aqap.banks.bosh.dc.service.balance;

import com.google.common.collect.Lists;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bosh.dc.service.login.LoginAndOut;
import kd.ebg.aqap.banks.bosh.dc.utils.CommumicationHelper;
import kd.ebg.aqap.banks.bosh.dc.utils.Packer;
import kd.ebg.aqap.banks.bosh.dc.utils.Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * One account's end-of-day balance of one day (queryHistoryBalance1_1Op): ReqParam ACNO and QYDT
 * (yyyyMMdd); the answer's opResult has BALN and AVBL. Days are asked one by one.
 */
public class HistoryBalanceImpl extends AbstractBalanceImpl implements IHisBalance {

    /**
     * Eight digits with no separators: four for the year, two for the month, two for the day. The
     * same format is used for QYDT.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyyMMdd");

    @Override
    public String pack(BankBalanceRequest request) {
        Element reqParam = new Element("ReqParam");
        JDomUtils.addChild(reqParam, "ACNO", request.getAcnt().getAccNo());
        // Only the start date is sent and the end date is ignored. Because queryDays returns 1,
        // each request is meant to cover exactly that one day.
        JDomUtils.addChild(reqParam, "QYDT", request.getStartDate().format(DATE));
        String message = JDomUtils.xml2XmlWithOutIndentLineSeparator(Packer.packAllInOne(Sequence.gen16Sequence(), reqParam),
                CommumicationHelper.getEncoding4Comm());
        return Packer.getCommonBizReqData(LoginAndOut.login4GetSession(), getBizCode(), message);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        Element opResult = Parser.opResult(responseStr);
        BalanceInfo balanceInfo = new BalanceInfo();
        // The answer carries no ACNO that is read here, so the account comes only from the
        // request.
        setBankAcnt(balanceInfo, request.getAcnt());
        setBankCurrency(balanceInfo, request.getBankCurrency());
        setCurrentBalance(balanceInfo, opResult.getChildTextTrim("BALN"));
        setAvailableBalance(balanceInfo, opResult.getChildTextTrim("AVBL"));
        // The balance is stamped at 23:59:59 of the queried day, whatever time the answer arrives.
        // This marks it as the closing balance of that day.
        setBalanceDateTime(balanceInfo, request.getStartDate().atTime(LocalTime.of(23, 59, 59)));
        return new EBBankBalanceResponse(Lists.newArrayList(balanceInfo));
    }

    @Override
    public int queryDays() {
        // Each history query spans a single day.
        return 1;
    }

    @Override
    public LocalDate limitDate() {
        // Yesterday, by the local clock at the moment of each call, is the latest day this query
        // accepts.
        return LocalDate.now().minusDays(1);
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
        return "queryHistoryBalance1_1Op";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("历史余额查询", "HistoryBalanceImpl_0", "ebg-aqap-banks-bosh-dc");
    }
}
