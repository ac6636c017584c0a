/*
 * Queries an account's current balance with request 200108 and turns the answer into BalanceInfo
 * entries. recv strips the frame, and parse decodes the ap text. parse throws if the head result
 * is anything other than 0_0000. It then walks the serial_record fields in rows of field_num,
 * after a leading row of names, and throws if a row names any account but the queried one.
 */
package kd.ebg.aqap.banks.jxnsb.cmp.services.balance;

import java.io.InputStream;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jxnsb.cmp.services.Common;
import kd.ebg.aqap.banks.jxnsb.cmp.services.Constants;
import kd.ebg.aqap.banks.jxnsb.cmp.services.Packer;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Today's balance (200108): the answer is a record string, the first field_num fields naming the fields, then one
 * row per account: acno|cur_code|balance|available balance|.
 */
public class BalanceImpl extends AbstractBalanceImpl implements IBalance {

    @Override
    public String pack(BankBalanceRequest request) {
        // req_no is a value from Sequence.genSequence(), and file_flag is 0 because no file goes
        // with the request.
        Element ap = Packer.createCommonHead(getBizCode(), Sequence.genSequence(), "0");
        Element body = ap.getChild(Constants.XML_body);
        JDomUtils.addChild(body, "acno", request.getAcnt().getAccNo());
        JDomUtils.addChild(body, "cur_code", request.getBankCurrency());
        return Common.pack(ap);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String rspStr) {
        Element ap = Common.read(rspStr);
        BankResponse response = Common.parseBankResponse(ap.getChild(Constants.XML_head));
        if (!"0_0000".equals(response.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(response.getResponseCode(), response.getResponseMessage()));
        }
        Element body = ap.getChild(Constants.XML_body);
        // A missing field_num or record_num reads as null, and Integer.parseInt then throws
        // NumberFormatException.
        int fieldNum = Integer.parseInt(body.getChildTextTrim(Constants.XML_field_num));
        int recordNum = Integer.parseInt(body.getChildTextTrim(Constants.XML_record_num));
        String[] fields = StringUtils.split(body.getChildTextTrim(Constants.XML_serial_record), Constants.separator);
        List<BalanceInfo> balances = new ArrayList<>(recordNum);
        for (int i = 0; i < recordNum; i++) {
            // Row i starts after i+1 blocks of field_num fields, because the first block holds the
            // field names. With field_num 4, row 0 reads fields 4 to 7 and row 1 reads fields 8 to
            // 11.
            int at = (i + 1) * fieldNum;
            String acno = fields[at];
            // A row for another account is refused by throwing, not skipped, so no balances are
            // returned from such an answer.
            if (!request.getAcnt().getAccNo().equals(acno)) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回的账号%1$s与查询账号%2$s不一致。",
                        "BalanceImpl_0", "ebg-aqap-banks-jxnsb-cmp"), acno, request.getAcnt().getAccNo()));
            }
            BalanceInfo balance = new BalanceInfo();
            setBankAcnt(balance, request.getAcnt());
            // The currency is taken from the row's cur_code field, next to the requested bank
            // currency.
            setBankCurrency(balance, request.getBankCurrency(), fields[at + 1]);
            setCurrentBalance(balance, fields[at + 2]);
            setAvailableBalance(balance, fields[at + 3]);
            // The answer carries no time of its own here, so the moment of parsing is recorded as
            // the balance time.
            setBalanceDateTime(balance, LocalDateTime.now());
            balances.add(balance);
        }
        return new EBBankBalanceResponse(balances);
    }

    @Override
    public String recv(InputStream inputStream) {
        // Only the frame is removed here. Decoding happens later in Common.read, which expects
        // text with the frame already removed.
        return Common.parseRecvMsg(super.recv(inputStream));
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return Constants.CODE_QueryBalance;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("当日余额查询(200108)", "BalanceImpl_1", "ebg-aqap-banks-jxnsb-cmp");
    }
}
