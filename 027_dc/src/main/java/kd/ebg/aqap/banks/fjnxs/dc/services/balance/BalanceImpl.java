/*
 * Queries one group account's balance. pack builds a Message with a header from
 * EBUtils.buildPackerHead and a Body/List/Map carrying the group account, the queried account and
 * the currency. configFactory points the connection at a URI named after the biz code. parse
 * checks the response code and maps the first Map of the reply into a single BalanceInfo.
 */
package kd.ebg.aqap.banks.fjnxs.dc.services.balance;

import com.google.common.collect.Lists;

import java.time.LocalDateTime;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.fjnxs.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.fjnxs.dc.utils.EBUtils;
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
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/*
    集团账户余额查询
 */
public class BalanceImpl extends AbstractBalanceImpl implements IBalance {

    public String pack(BankBalanceRequest rqst) {
        String accNo = rqst.getAcnt().getAccNo();
        Element Message = new Element("Message");
        // Each request gets a new sequence from gen18Sequence, placed in the header together with
        // the biz code.
        JDomUtils.addChild(Message, EBUtils.buildPackerHead(getBizCode(), Sequence.gen18Sequence()));
        Element Body = JDomUtils.addChild(Message, "Body");
        // 二级上送
        Element List = JDomUtils.addChild(Body, "List");
        Element Map = JDomUtils.addChild(List, "Map");

        // AcNo carries the group signing account, or accNo itself when none is configured. QryAcNo
        // always carries the account whose balance is wanted.
        String groupAccount = BankBusinessConfig.getGroupAccount(accNo);
        JDomUtils.addChild(Map, "AcNo", groupAccount);
        JDomUtils.addChild(Map, "QryAcNo", accNo);
        JDomUtils.addChild(Map, "Currency", rqst.getBankCurrency());
        // Serialized with the request context charset, the same charset parse uses to read the
        // reply.
        return JDomUtils.root2String(Message, RequestContextUtils.getCharset());
    }

    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String response) {

        Element Message = JDomUtils.string2Root(response, RequestContextUtils.getCharset());
        BankResponse rsp = EBUtils.parserResponseInfo(Message);
        // Any code other than "000000" raises a service exception built from the code and message,
        // so no balance is read from a failed reply.
        if (!"000000".equals(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rsp.getResponseCode(), rsp.getResponseMessage()));
        }

        Element Body = Message.getChild("Body");
        Element List = Body.getChild("List");
        List<Element> Map_list = List.getChildren("Map");
        // Only the first Map is used, so one balance comes from each response. An empty List makes
        // get(0) throw.
        Element Map = Map_list.get(0);

        BalanceInfo balanceInfo = new BalanceInfo();
        String currency = JDomUtils.getChildText(Map, "Currency");
        setBankCurrency(balanceInfo, currency);
        String accNo = JDomUtils.getChildText(Map, "AcNo");
        // If the reply omits AcNo, the requested account is used to pick the matching bank
        // account.
        if (StringUtils.isEmpty(accNo)) {
            accNo = bankBalanceRequest.getAcnt().getAccNo();
        }
        setBankAcnt(balanceInfo, bankBalanceRequest.getBankAcntList(), accNo);
        // The balance time is the local clock at parse time, not a time sent by the bank.
        setBalanceDateTime(balanceInfo, LocalDateTime.now());

        String currentBalance = Map.getChildText("Balance");
        setCurrentBalance(balanceInfo, currentBalance);

        String AvailBal = Map.getChildText("AvailBal");
        setAvailableBalance(balanceInfo, AvailBal);

        return new EBBankBalanceResponse(Lists.newArrayList(balanceInfo));
    }

    public String getDeveloper() {
        return "";
    }

    public String getBizCode() {
        return "B2EGroupActBalQry";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("余额查询", "BalanceImpl_1", "ebg-aqap-banks-fjnxs-dc", new Object[0]);
    }

    public void configFactory(ConnectionFactory factory) {
        // For example, the URI becomes /eweb/B2EGroupActBalQry.do?userPassword=<value of bank
        // parameter "cif">&SIGDATA=1.
        String uri = "/eweb/"+getBizCode()+".do?userPassword=" + RequestContextUtils.getBankParameterValue("cif") + "&SIGDATA=1";
        factory.setUri(uri);
    }
}
