/*
 * Queries an account's historical daily balances from the bank over a date range, under trade code
 * 500003. pack builds an XML request: a root, then ReqData holding the shared request head and a
 * ReqParam with the account and the two dates. parse reads the XML reply and turns each TranInfo
 * row into a BalanceInfo. The account and the currency on each balance come from the request, not
 * from the reply, and configFactory marks the HTTP body as XML.
 */
package kd.ebg.aqap.banks.ynhtb.dc.services.balance;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ynhtb.dc.utils.YnhtbPacker;
import kd.ebg.aqap.banks.ynhtb.dc.utils.YnhtbParser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class HisBalanceImpl extends AbstractBalanceImpl implements IHisBalance {

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        return packHisBalance(bankBalanceRequest);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String responseStr) {
        return parseHisBalance(bankBalanceRequest, responseStr);
    }

    @Override
    public LocalDate limitDate() {
        return LocalDate.of(1970, 1, 1);
    }

    @Override
    public String getDeveloper() {
        return "ynhtb_dev";
    }

    @Override
    public String getBizCode() {
        return "500003";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("历史余额查询", "HisBalanceImpl_0", "ebg-aqap-banks-ynhtb-dc", new Object[0]);
    }

    /**
     * Both ends of the range are taken from the request and sent as compact yyyyMMdd strings; each
     * call gets a new serial from Sequence.genSequence for the head.
     */
    public String packHisBalance(BankBalanceRequest request) {
        String acctNo = request.getAcnt().getAccNo();
        String beginDate = request.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        String endDate = request.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd"));

        Element root = YnhtbPacker.packRoot();
        Element reqData = JDomUtils.addChild(root, "ReqData");
        Element reqHead = YnhtbPacker.packReqHead("500003", Sequence.genSequence());
        JDomUtils.addChild(reqData, reqHead);

        Element reqParam = JDomUtils.addChild(reqData, "ReqParam");
        JDomUtils.addChild(reqParam, "AcctNo", acctNo);
        JDomUtils.addChild(reqParam, "BeginDate", beginDate);
        JDomUtils.addChild(reqParam, "EndDate", endDate);
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    public EBBankBalanceResponse parseHisBalance(BankBalanceRequest request, String rspStr) {
        Element root = YnhtbParser.parseString2Root(rspStr);
        Element rspData = JDomUtils.getChildElement(root, "RspData");
        // The reply may wrap its head in RspData or put it directly under the root; both layouts
        // are accepted, and Result is later looked up under the same parent.
        Element rspHead = null;

        if (rspData == null) {
            rspHead = JDomUtils.getChildElement(root, "RspHead");
        } else {
            rspHead = JDomUtils.getChildElement(rspData, "RspHead");
        }

        List<BalanceInfo> hisBalanceList = new ArrayList<>(16);
        // When parseRspHead returns false, no rows are read and the response holds an empty list.
        boolean success = YnhtbParser.parseRspHead(rspHead);
        if (success) {
            Element resultElement = JDomUtils.getChildElement(rspData == null ? root : rspData, "Result");
            JDomUtils.getChildTextTrim(resultElement, "Num");
            Element listElement = JDomUtils.getChildElement(resultElement, "List");
            List<Element> tranInfos = listElement.getChildren("TranInfo");
            for (Element e : tranInfos) {
                BalanceInfo balanceInfo = new BalanceInfo();
                balanceInfo.setBankAcnt(request.getAcnt());
                balanceInfo.setBankCurrency(request.getBankCurrency());
                String tranDate = JDomUtils.getChildTextTrim(e, "TranDate");
                // TranDate must be in yyyy-MM-dd form; six zeros are appended so the pattern
                // yyyy-MM-ddHHmmss reads it as midnight of that day.
                setBalanceDateTime(balanceInfo, tranDate + "000000", DateTimeFormatter.ofPattern("yyyy-MM-ddHHmmss"));
                String availBal = JDomUtils.getChildTextTrim(e, "AvailBal");
                // Only AvailBal is read from each row, and it fills both the current and the
                // available balance.
                setCurrentBalance(balanceInfo, availBal);
                setAvailableBalance(balanceInfo, availBal);
                hisBalanceList.add(balanceInfo);
            }
        }
        return new EBBankBalanceResponse(hisBalanceList);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Runs the base configuration first, then adds the text/xml Content-Type header.
        super.configFactory(factory);
        factory.setHttpHeader("Content-Type", "text/xml");
    }
}
