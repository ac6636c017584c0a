/*
 * Builds and reads the bank's XML messages for a historical balance query on one account over a
 * date range. pack runs the login helper first, then builds a Transaction root. The root holds a
 * common header with the business code and a body whose request entity carries the account number,
 * the start and end dates, the currency and a flag derived from the currency. parse cleans the
 * reply and throws a service exception if the bank reports failure. Otherwise it turns each LIST1
 * record into a BalanceInfo, or returns one error entry when the record count is zero or less.
 */
package kd.ebg.aqap.banks.cdb.ccip.services.balance;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cdb.ccip.common.CDBBankResponse;
import kd.ebg.aqap.banks.cexim.dc.util.CommonPacker;
import kd.ebg.aqap.banks.cdb.ccip.common.CommonParser;
import kd.ebg.aqap.banks.cdb.ccip.helper.LoginUtils;
import kd.ebg.aqap.banks.cexim.dc.util.JDomExtUtils;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;

import org.jdom2.Element;

public class HisBalanceImpl extends AbstractBalanceImpl implements IHisBalance {

    EBGLogger logger = EBGLogger.getInstance().getLogger(HisBalanceImpl.class);
    /**
     * Shared by both request dates in pack, so each date goes out as eight digits (year, month,
     * day) with no separators.
     */
    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd");

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {

        // Runs the login helper's business step before any XML is built, so whatever it sets up is
        // in place before the request is serialized and sent.
        LoginUtils.getInstance().doBiz();

        Element root = new Element("Transaction");

        Element body = JDomExtUtils.addChild(root, "Transaction_Body");

        // The header's business code is the same literal that getBizCode returns.
        // Sequence.genSequence is called separately for the header and for the request entity
        // below.
        Element headr = CommonPacker.packCommonHeader("P1CMSER47", Sequence.genSequence());
        root.addContent(headr);

        Element request = CommonPacker.packComEntity("O0220001", Sequence.genSequence());
        JDomExtUtils.addChild(body, request);
        // The fixed count of 1 matches the single LIST1 entry built next, which holds only the
        // requested account number.
        JDomExtUtils.addChildCDData(request, "Rvl_Rcrd_Num", "1");
        Element list1 = JDomExtUtils.addChild(request, "LIST1");
        JDomExtUtils.addChildCDData(list1, "AccNo", bankBalanceRequest.getAcnt().getAccNo());

        JDomExtUtils.addChildCDData(request, "StDt", bankBalanceRequest.getStartDate().format(formatter));
        JDomExtUtils.addChildCDData(request, "EdDt", bankBalanceRequest.getEndDate().format(formatter));
        JDomExtUtils.addChildCDData(request, "CcyCd", bankBalanceRequest.getBankCurrency());
        // The currency is compared without regard to case, so "cny" or "CNY" sends "0" and any
        // other code, such as "USD", sends "1".
        JDomExtUtils.addChildCDData(request, "CshEx_Cd",
                "CNY".equalsIgnoreCase(bankBalanceRequest.getBankCurrency()) ? "0" : "1"); // 现汇/现钞标志

        return JDomExtUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String rspStr) {

        // preParse runs first, and its output feeds both the status check and the later XML parse,
        // so both see the same cleaned text.
        rspStr = CommonParser.preParse(rspStr);
        CDBBankResponse bankResp = CommonParser.getBankPreResponse(rspStr);

        if (!bankResp.isSuccess()) {
            throw EBExceiptionUtil
                    .serviceException(String.format(ResManager.loadKDString("查询历史余额银行返回失败。%1$s,%2$s", "HisBalanceImpl_4",
                            "ebg-aqap-banks-cdb-ccip", new Object[0]), bankResp.getResponseCode(),
                            bankResp.getResponseMessage()));
        }

        Element root = JDomExtUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Element body = JDomExtUtils.getChildElement(root, "Transaction_Body");
        Element response = JDomExtUtils.getChildElement(body, "response");
        List<Element> list1 = response.getChildren("LIST1");

        // If Rvl_Rcrd_Num is absent or not a plain integer, parseInt throws NumberFormatException
        // and no balances are returned.
        int balanceCount = Integer.parseInt(response.getChildText("Rvl_Rcrd_Num"));
        List<BalanceInfo> hisBalanceInfos = new ArrayList<>(16);

        // A positive count only opens the loop. The entries built come from the LIST1 children
        // actually present, not from the count's value.
        if (balanceCount > 0) {// 避免空值的问题 遍历发送返回为空 导致异常 if里面的的就不会遍历了
            for (Element node : list1) {
                String accNo = JDomExtUtils.getChildText(node, "AccNo"); // 银行账号
                String currency = JDomExtUtils.getChildText(node, "CcyCd"); // 币种
                String AcBa = JDomExtUtils.getChildText(node, "AcBa"); // 账户余额
                String AccAvlBal = JDomExtUtils.getChildText(node, "Acc_Avl_Bal"); // 可用余额
                String transDateStr = JDomExtUtils.getChildText(node, "Txn_Dt"); // 交易日期

                BalanceInfo info = new BalanceInfo();
                // Txn_Dt carries only a date, so six zeros are appended to fit the 14-digit
                // pattern, which stamps the balance at midnight of that day.
                setBalanceDateTime(info, transDateStr + "000000", DateTimeFormatter.ofPattern("yyyyMMddHHmmss")); // 交易日期
                setAvailableBalance(info, AccAvlBal); // 可用余额
                setCurrentBalance(info, AcBa); // 账面余额
                // The account is resolved from the request's account list using the number the
                // bank returned, not taken from the single request account as in the zero-record
                // branch.
                setBankAcnt(info, bankBalanceRequest.getBankAcntList(), accNo); // 银行账号
                setBankCurrency(info, currency); // 币种

                hisBalanceInfos.add(info);
            }
        } else {// 若返回的历史明细条数为空 则自定义
            // The caller always gets at least one entry. When nothing is returned it is the
            // request's account carrying a not-found error text, with no balance amounts set.
            BalanceInfo info = new BalanceInfo();
            setBankAcnt(info, bankBalanceRequest.getAcnt());
            info.setError(ResManager.loadKDString( "未查询到余额信息.",
                    "HisBalanceImpl_2", "ebg-aqap-banks-cdb-ccip", new Object[0]));
            hisBalanceInfos.add(info);
        }

        EBBankBalanceResponse rsp = new EBBankBalanceResponse();
        rsp.setBalances(hisBalanceInfos);
        return rsp;
    }

    @Override
    public LocalDate limitDate() {
        return null;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // Must stay equal to the code packed into the request header in pack.
        return "P1CMSER47";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("历史余额查询", "HisBalanceImpl_3",
                "ebg-aqap-banks-cdb-ccip", new Object[0]);
    }
}
