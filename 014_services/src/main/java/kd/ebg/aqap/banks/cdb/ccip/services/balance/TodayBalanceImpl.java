/*
 * Builds and reads the bank's XML messages for a current-day balance query on one account. pack
 * runs the login helper, then builds a header with this query's business code and a request
 * entity. The entity holds one LIST1 entry with the account number, a fixed account-type value and
 * the currency. parse cleans the reply and throws on a failed status. It reads only the first
 * LIST1 record and returns exactly one BalanceInfo for the request's account, stamped with the
 * local clock time at parsing.
 */
package kd.ebg.aqap.banks.cdb.ccip.services.balance;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cdb.ccip.common.CDBBankResponse;
import kd.ebg.aqap.banks.cexim.dc.util.CommonPacker;
import kd.ebg.aqap.banks.cdb.ccip.common.CommonParser;
import kd.ebg.aqap.banks.cdb.ccip.helper.LoginUtils;
import kd.ebg.aqap.banks.cexim.dc.util.JDomExtUtils;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom2.Element;

public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {

    EBGLogger logger = EBGLogger.getInstance().getLogger(TodayBalanceImpl.class);

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {

        // The login step must come before the message is built, as in the other queries in this
        // package.
        LoginUtils.getInstance().doBiz();

        Element root = new Element("Transaction");
        Element body = JDomExtUtils.addChild(root, "Transaction_Body");
        Element headr = CommonPacker.packCommonHeader("P1CMSER18", Sequence.genSequence());

        root.addContent(headr);

        Element request = CommonPacker.packComEntity("O0220001", Sequence.genSequence());
        JDomExtUtils.addChild(body, request);

        // The count of 1 agrees with the single LIST1 entry. Here the account goes under
        // Cash_Cst_AccNo, while the historical query sends it under AccNo.
        JDomExtUtils.addChildCDData(request, "Rvl_Rcrd_Num", "1");
        Element list1 = JDomExtUtils.addChild(request, "LIST1");
        JDomExtUtils.addChildCDData(list1, "Cash_Cst_AccNo", bankBalanceRequest.getAcnt().getAccNo());
        JDomExtUtils.addChildCDData(list1, "CshMgt_Acc_TpCd", "1");// 现金管理账户类型
        JDomExtUtils.addChildCDData(list1, "CcyCd", bankBalanceRequest.getBankCurrency());
        return JDomExtUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String rspStr) {

        // Cleaned text is used for both the status check and the XML parse that follows.
        rspStr = CommonParser.preParse(rspStr);
        CDBBankResponse bankResp = CommonParser.getBankPreResponse(rspStr);

        if (!bankResp.isSuccess()) {
            throw EBExceiptionUtil
                    .serviceException(String.format(ResManager.loadKDString("查询余额银行返回失败。%1$s,%2$s", "TodayBalanceImpl_2",
                            "ebg-aqap-banks-cdb-ccip", new Object[0]), bankResp.getResponseCode(),
                            bankResp.getResponseMessage()));
        }

        Element root = JDomExtUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Element body = JDomExtUtils.getChildElement(root, "Transaction_Body");
        Element response = JDomExtUtils.getChildElement(body, "response");

        List<Element> list1 = response.getChildren("LIST1");
        // Only the first LIST1 record is read and any later ones are ignored. A reply with no
        // LIST1 makes get(0) throw IndexOutOfBoundsException.
        Element list = list1.get(0);
        String currency = JDomExtUtils.getChildText(list, "CcyCd"); // 币种
        String accAvlBal = JDomExtUtils.getChildText(list, "Acc_Avl_Bal"); // 账户可用余额
        String ystdBl = JDomExtUtils.getChildText(list, "YstdBl"); // 昨日余额
        String infRpt_AcBa = JDomExtUtils.getChildText(list, "InfRpt_AcBa"); // 账面余额

        EBBankBalanceResponse rsp = new EBBankBalanceResponse();
        BalanceInfo info = new BalanceInfo();

        // An empty available balance sets both balances to "0", even if InfRpt_AcBa has a value.
        // Otherwise the book balance is taken from InfRpt_AcBa as it stands.
        if (StringUtils.isEmpty(accAvlBal)) {
            setAvailableBalance(info, "0");
            setCurrentBalance(info, "0");
        } else {
            setAvailableBalance(info, accAvlBal); // 可用余额
            setCurrentBalance(info, infRpt_AcBa); // 账面余额
        }
        // The previous-day balance is set only when YstdBl has text and is otherwise left unset.
        if (!StringUtils.isEmpty(ystdBl)) {
            setLastDayAvlBalance(info, ystdBl); // 上日可用余额
        }
        // The account comes from the request, not from the reply. Only the currency is taken from
        // the returned record.
        setBankAcnt(info, bankBalanceRequest.getAcnt());
        setBankCurrency(info, currency);
        // The balance time is the server's clock when parsing, not a time from the reply.
        info.setBalanceDateTime(LocalDateTime.now());
        List<BalanceInfo> balanceInfoList = new ArrayList<>(16);
        balanceInfoList.add(info);
        rsp.setBalances(balanceInfoList);
        return rsp;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // Kept equal to the code packed into the header in pack.
        return "P1CMSER18";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("当日余额查询", "TodayBalanceImpl_1",
                "ebg-aqap-banks-cdb-ccip", new Object[0]);
    }

}
