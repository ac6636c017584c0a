/*
 * Queries the deposit balance for the accounts that BankBusinessConfig marks for it. match picks
 * this path only when the request covers just today and at least one account qualifies. pack
 * applies the same filter, so the message carries only those accounts. parse reads the
 * pipe-delimited reply and returns one BalanceInfo per successful record, stored as a deposit
 * balance. Failed records are logged and left out of the result.
 */
package kd.ebg.aqap.banks.bocom.dc.service.balance;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.ITodayBatchDepositBalBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 批量上存余额查询
 */
public class DepositBalanceImpl extends AbstractBalanceImpl implements ITodayBatchDepositBalBalance {
    EBGLogger log = EBGLogger.getInstance().getLogger(DepositBalanceImpl.class);

    /**
     * 组装批量余额报文
     *
     * @param bankBalanceRequest 入参
     * @return 返回
     */
    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        List<BankAcnt> bankAcntList = bankBalanceRequest.getBankAcntList();
        // This repeats the filter from match, so packRoot's count and the body elements both
        // reflect only configured accounts. Unconfigured accounts in the request are dropped from
        // the message.
        bankAcntList = bankAcntList.stream()
                .filter(bankAcnt -> BankBusinessConfig.isQueryDepositBal(bankAcnt.getAccNo()))
                .collect(Collectors.toList());
        Element root = BOCOM_DC_Packer.packRoot("310105", bankAcntList.size());
        Element body;
        for (BankAcnt bankAcnt : bankAcntList) {
            body = JDomUtils.addChild(root, "body");
            String accNo = bankAcnt.getAccNo();
            JDomUtils.addChild(body, "acno", accNo);
        }
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
    }

    /**
     * 批量余额查询应答
     *
     * @param bankBalanceRequest 入参
     * @param rspStr             报文
     * @return 回参
     */
    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String rspStr) {
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(rspStr, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(root);
        ParserUtils.checkRspCode(rsp, "0000");
        Element body = root.getChild("body");
        String field_num = ParserUtils.checkUnNullableElement(body, "field_num");
        String record_num = ParserUtils.checkUnNullableElement(body, "record_num");
        String serial_record = ParserUtils.checkUnNullableElement(body, "serial_record");
        // Non-numeric counts throw here and fail the whole parse.
        int recordNum = Integer.parseInt(record_num);
        int fieldNum = Integer.parseInt(field_num);
        String[] splits = serial_record.split("\\|");
        List<BalanceInfo> balances = new ArrayList<>(10);
        // These offsets differ from the batch current-balance query. With fieldNum 7 and i 1, the
        // account is at 7, balance at 9, message at 12 and code at 13. There is no per-record try
        // here, so a short record throws and fails the whole parse.
        for (int i = 1; i <= recordNum; i++) {
            String accNo = splits[fieldNum * i];
            String balance = splits[fieldNum * i + 2];
            String rspMsg = splits[fieldNum * i + 5];
            String rspCode = splits[fieldNum * i + 6];
            // Failed accounts are only logged and left out, so the response can hold fewer entries
            // than were requested.
            if (!"0".equals(rspCode)) {
                log.info("账户" + accNo + "查询失败,原因" + rspMsg);
                continue;
            }
            BalanceInfo balanceInfo = new BalanceInfo();
            // A new BankAcnt carries only the account number, not the request's account object.
            // The currency is taken from the request, not from the reply.
            BankAcnt bankAcnt = new BankAcnt();
            bankAcnt.setAccNo(accNo);
            balanceInfo.setBankAcnt(bankAcnt);
            balanceInfo.setBankCurrency(bankBalanceRequest.getBankCurrency());
            // The balance string is passed without trimming, unlike the current-balance queries.
            setDepositBalance(balanceInfo, balance);
            balances.add(balanceInfo);
        }
        return new EBBankBalanceResponse(balances);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "310105";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("上存余额查询", "DepositBalanceImpl_0", "ebg-aqap-banks-bocom-dc", new Object[0]);
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        LocalDate today = LocalDate.now();
        // Both start and end must equal today. A null date gives false, because
        // LocalDate.equals(null) is false.
        boolean matchTime = today.equals(request.getStartDate()) && today.equals(request.getEndDate());
        List<BankAcnt> bankAcntList = request.getBankAcntList();
        if (bankAcntList == null)
            return false;
        // matchConfig is true when no account qualifies, which is why the return statement negates
        // it.
        boolean matchConfig = bankAcntList.stream()
                .filter(bankAcnt -> BankBusinessConfig.isQueryDepositBal(bankAcnt.getAccNo()))
                .collect(Collectors.toList()).isEmpty();
        return matchTime && !matchConfig;
    }
}
