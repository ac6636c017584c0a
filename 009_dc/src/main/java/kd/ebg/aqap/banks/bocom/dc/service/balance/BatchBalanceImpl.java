/*
 * Builds and reads the bank's batch current-balance query for up to 50 accounts. pack writes one
 * body element per account under a root sized by the account count. parse checks for reply code
 * "0000", splits the pipe-delimited serial_record, and turns each record into a BalanceInfo
 * matched back to the requested accounts. match keeps Hong Kong, fixed-deposit, cash-pool and
 * offshore accounts out of this path. A per-record error stays attached to that record instead of
 * failing the whole reply.
 */
package kd.ebg.aqap.banks.bocom.dc.service.balance;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Parser;
import kd.ebg.aqap.banks.bocom.dc.service.hk.Utils;
import kd.ebg.aqap.banks.bocom.dc.service.util.Check;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.ITodayBatchBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 批量余额查询
 */
public class BatchBalanceImpl extends AbstractBalanceImpl implements ITodayBatchBalance {
    EBGLogger logger = EBGLogger.getInstance().getLogger(BatchBalanceImpl.class);
    /**
     * 交通银行直连 批量余额查询
     */
    final static String transCode = "310101";

    /**
     * 批量余额查询
     *
     * @param bankBalanceRequest 参数
     * @return 报文
     */
    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        List<BankAcnt> bankAcntList = bankBalanceRequest.getBankAcntList();
        // Checked before packing, so an oversized list never reaches the bank. The limit comes
        // from limit(), but the message text names 50 literally, so the two must be changed
        // together.
        if (bankAcntList.size() > limit()) {
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("交通银行批量余额查询一次查询账号不能超过50个。", "BatchBalanceImpl_0", "ebg-aqap-banks-bocom-dc", new Object[0]));
        }
        Element root = BOCOM_DC_Packer.packRoot(transCode, bankAcntList.size());
        Element body;
        // Each account gets its own body element directly under root, rather than all acno nodes
        // sharing one body.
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
     * @param bankBalanceRequest 参数
     * @param rspStr             报文
     * @return 解析结果
     */
    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String rspStr) {
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(rspStr, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(root);
        Check.checkResponseCode(rsp, "0000");
        Element body = root.getChild("body");
        String field_num = ParserUtils.checkUnNullableElement(body, "field_num");
        String record_num = ParserUtils.checkUnNullableElement(body, "record_num");
        String serial_record = ParserUtils.checkUnNullableElement(body, "serial_record");
        logger.info("返回的余额记录 serial_record:" + serial_record);
        // parseInt throws NumberFormatException on a non-numeric count, which fails the whole
        // parse before any record is built.
        int recordNum = Integer.parseInt(record_num);
        int fieldNum = Integer.parseInt(field_num);
        // The records arrive as one flat pipe-separated list. Because i starts at 1, positions 0
        // to fieldNum-1 are never read, and record i occupies the positions from fieldNum*i
        // onward.
        String[] splits = serial_record.split("\\|");
        List<BalanceInfo> balanceInfos = new ArrayList<>(16);
        for (int i = 1; i <= recordNum; i++) {
            BalanceInfo balanceInfo = new BalanceInfo();
            // Added before the try, so a record that throws still appears in the result, carrying
            // the error set in the catch.
            balanceInfos.add(balanceInfo);
            try {
                balanceInfo.setBalanceDateTime(LocalDateTime.now());
                // Worked offsets with fieldNum 10 and i 1: account at 11, currency 12, balance 13,
                // available balance 14, message 18 and code 19. An index past the array end throws
                // and is handled by the catch below.
                String accNo = splits[fieldNum * i + 1];
                setBankAcnt(balanceInfo, bankBalanceRequest.getBankAcntList(), accNo);
                String currency = splits[fieldNum * i + 2];
                String balanceStr = splits[fieldNum * i + 3];
                String availableBalanceStr = splits[fieldNum * i + 4];
                // 处理返回信息
                String rspMsg = splits[fieldNum * i + 8];
                String rspCode = splits[fieldNum * i + 9];
                // For a non-"0" code the balance setters are skipped, so that entry keeps its
                // account and error text but no amounts.
                if (!"0".equals(rspCode)) {
                    // 提供账号错误的明细也设置上去
                    balanceInfo.setError(rspMsg);
                    continue;
                }
                // Amounts are trimmed before conversion. The currency is resolved from both the
                // request's currency and the code returned in the record.
                setCurrentBalance(balanceInfo, balanceStr.trim());
                setAvailableBalance(balanceInfo, availableBalanceStr.trim());
                setBankCurrency(balanceInfo, bankBalanceRequest.getBankCurrency(), currency);
            } catch (Exception e) {
                // Any exception inside one record, such as a bad amount or a short record, is
                // logged and stored as that record's error. The loop then moves on to the next
                // record.
                logger.error("余额查询异常：" + e.getMessage(), e);
                String rspMsg = String.format(ResManager.loadKDString("余额查询异常,%s", "BatchBalanceImpl_2", "ebg-aqap-banks-bocom-dc", new Object[0]), e.getMessage());
                balanceInfo.setError(rspMsg);
            }
        }

        EBBankBalanceResponse balanceResponse = new EBBankBalanceResponse();
        balanceResponse.setBalances(balanceInfos);
        return balanceResponse;
    }

    /**
     * @return 开发者名
     */
    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return transCode;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("批量账号余额查询", "BatchBalanceImpl_1", "ebg-aqap-banks-bocom-dc", new Object[0]);
    }

    @Override
    public int limit() {
        return 50;
    }

    /**
     * 在香港不支持，不能查询定期存款，现金池，离岸户
     */
    @Override
    public boolean match(BankBalanceRequest request) {
        // Only the first account is tested for Hong Kong. get(0) throws on an empty list.
        if (Utils.isHKBiz(request.getBankAcntList().get(0).getAccNo())) {
            return false;
        }
        List<BankAcnt> bankAcntList = request.getBankAcntList();
        // A single fixed, cash-pool or offshore account anywhere in the list rejects the whole
        // batch for this implementation.
        for (BankAcnt bankAcnt : bankAcntList) {
            if (BankBusinessConfig.isFixedAcnt(bankAcnt.getAccNo())
                    || BankBusinessConfig.isCashPoolAcnt(bankAcnt.getAccNo())
                    || BankBusinessConfig.isOsaAcnt(bankAcnt.getAccNo())) {
                return false;
            }
        }
        return true;
    }
}
