/*
 * Queries today's balance of one account. pack builds the common head for code 200108 with a fresh
 * sequence, adds the account and currency, and wraps the XML serialized in the login's charset.
 * parse unwraps the answer and fails unless the head code is 0_0000. It then cuts the
 * pipe-separated serial_record into one BalanceInfo per record and fails on any record for another
 * account.
 */
package kd.ebg.aqap.banks.bcs.dc.service.balance;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bcs.dc.util.Common;
import kd.ebg.aqap.banks.bcs.dc.util.Packer;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 当日余额查询（200108）：应答为记录串，首行为字段名，其后每账户一行：账号|币种|账面余额|可用余额|。
 */
public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {

    @Override
    public String pack(BankBalanceRequest request) {
        // The last argument is the file flag, 0 here because nothing goes as a file; genSequence
        // gives each request its own serial.
        Element ap = Packer.createCommonHead(getBizCode(), Sequence.genSequence(), "0");
        Element body = ap.getChild("body");
        JDomUtils.addChild(body, "acno", request.getAcnt().getAccNo());
        JDomUtils.addChild(body, "cur_code", request.getBankCurrency());
        return Common.createCommonMsg(JDomUtils.root2StringWithoutXMLDeclaration(ap, RequestContextUtils.getCharset()));
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String rspStr) {
        // The reverse of pack: Common.parseRecvMsg unwraps the text, which is then parsed in the
        // same charset.
        Element ap = JDomUtils.string2Root(Common.parseRecvMsg(rspStr), RequestContextUtils.getCharset());
        BankResponse response = Common.parseBankResponse(ap.getChild("head"));
        if (!"0_0000".equals(response.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(response.getResponseCode(), response.getResponseMessage()));
        }
        Element body = ap.getChild("body");
        // Integer.parseInt throws NumberFormatException if field_num or record_num is missing or
        // not numeric.
        int fieldNum = Integer.parseInt(body.getChildTextTrim("field_num"));
        int recordNum = Integer.parseInt(body.getChildTextTrim("record_num"));
        String[] fields = StringUtils.split(body.getChildTextTrim("serial_record"), "|");
        List<BalanceInfo> balances = new ArrayList<>(recordNum);
        // The first fieldNum values name the fields; record i starts at (i + 1) * fieldNum.
        for (int i = 0; i < recordNum; i++) {
            // With fieldNum 4 and the values ACNO|CUR|BAL|AVAIL|A1|CNY|100.00|90.00|, record 0
            // starts at 4: account A1, currency CNY, balance 100.00, available 90.00.
            int at = (i + 1) * fieldNum;
            String acno = fields[at];
            // Only the requested account is answered for; another account means a wrong answer.
            if (!request.getAcnt().getAccNo().equals(acno)) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回的账号%1$s与查询账号%2$s不一致。",
                        "TodayBalanceImpl_0", "ebg-aqap-banks-bcs-dc"), acno, request.getAcnt().getAccNo()));
            }
            BalanceInfo balanceInfo = new BalanceInfo();
            setBankAcnt(balanceInfo, request.getBankAcntList(), acno);
            // Both the requested currency and the bank's value are handed over.
            setBankCurrency(balanceInfo, request.getBankCurrency(), fields[at + 1]);
            setCurrentBalance(balanceInfo, fields[at + 2]);
            setAvailableBalance(balanceInfo, fields[at + 3]);
            // The answer carries no time, so the moment of parsing is used.
            setBalanceDateTime(balanceInfo, LocalDateTime.now());
            balances.add(balanceInfo);
        }
        return new EBBankBalanceResponse(balances);
    }

    @Override
    public String getDeveloper() {
        return "dev";
    }

    @Override
    public String getBizCode() {
        return "200108";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("当日余额查询", "TodayBalanceImpl_1", "ebg-aqap-banks-bcs-dc");
    }
}
