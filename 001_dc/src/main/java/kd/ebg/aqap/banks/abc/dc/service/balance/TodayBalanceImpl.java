/*
 * Builds and reads the bank's CQRA06 same-day balance messages for one account, and sends accounts
 * whose configured type is "tzck" to CQRA07 instead. pack and parse make the same type check, so a
 * request and its reply use the same message pair while that configuration is unchanged. An
 * account-type prefix found by AccTypeEnum is stripped from the number in both directions, so the
 * number the bank echoes back can be compared with the one that was sent.
 */
package kd.ebg.aqap.banks.abc.dc.service.balance;

import com.google.common.collect.Lists;

import java.io.OutputStream;
import java.time.LocalDateTime;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Packer;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Parser;
import kd.ebg.aqap.banks.abc.dc.service.AcntNumberHelper;
import kd.ebg.aqap.banks.abc.dc.service.acctype.AccTypeEnum;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.BalanceUtils;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(TodayBalanceImpl.class);

    @Override
    public String pack(BankBalanceRequest request) {
        // The type comes from per-account configuration, and the comparison ignores case and
        // surrounding spaces, so " TZCK " also goes to CQRA07.
        String subBizType = BankAcntPropertyConfig.getAccType(request.getAcnt().getAccNo());
        if ("tzck".equalsIgnoreCase(subBizType.trim()))
            return CQRA07.pack(request);
        return packNormalTodayBalance(request);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        String subBizType = BankAcntPropertyConfig.getAccType(request.getAcnt().getAccNo());
        if ("tzck".equalsIgnoreCase(subBizType.trim()))
            return CQRA07.parse(request, responseStr);
        return parseNormalTodayBalance(request, responseStr);
    }

    @Override
    public String getDeveloper() {
        return "chen hua";
    }

    @Override
    public String getBizCode() {
        return "CQRA06";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("当日余额", "TodayBalanceImpl_0",
                "ebg-aqap-banks-abc-dc", new Object[0]);
    }

    @Override
    public void closeOutputStreamQuietly(OutputStream outputStream) {
        IOUtils.closeOutputStreamQuietly(outputStream);
    }

    /**
     * The root carries a fresh sequence number. When the account number starts with a type prefix,
     * the prefix goes into DbAccType and only the remaining characters, normalised by
     * fixAccNoTo15Or19, go into DbAccNo.
     */
    public String packNormalTodayBalance(BankBalanceRequest rqst) {
        BankAcnt acnt = rqst.getAcnt();
        Element root = ABC_DC_Packer.createABCRoot4New("CQRA06", Sequence.genSequence());
        Element cmp = JDomUtils.addChild(root, "Cmp");
        String accTypeName = AccTypeEnum.getAccNoType(acnt.getAccNo());
        if (StringUtils.isNotEmpty(accTypeName)) {
            JDomUtils.addChild(cmp, "DbAccType", accTypeName);
            JDomUtils.addChild(cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(acnt.getAccNo().substring(accTypeName.length())));
        } else {
            JDomUtils.addChild(cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(acnt.getAccNo()));
        }
        JDomUtils.addChild(cmp, "DbProv", AcntNumberHelper.getAreaCodeByAcnt(acnt));
        JDomUtils.addChild(cmp, "DbCur", rqst.getBankCurrency());
        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    /**
     * Reads the echoed account number from the '|'-split RespPrvData1 fields: index 2 with a type
     * prefix, otherwise index 1. Fewer than three fields yields "", so "a|b|c" gives "c" with a
     * prefix and "b" without, while "a|b" gives "".
     */
    private String parseAccNo(boolean isContainsAccType, String[] respPrvData) {
        if (respPrvData == null || respPrvData.length < 3)
            return "";
        if (isContainsAccType)
            return respPrvData[2];
        return respPrvData[1];
    }

    /**
     * Currency sits one field further on and needs at least four fields. For "a|b|c" this returns
     * "", and the caller falls back to DbCur. For "a|b|c|d" it returns "d" with a prefix and "c"
     * without.
     */
    private String parseCurrency(boolean isContainsAccType, String[] respPrvData) {
        if (respPrvData == null || respPrvData.length < 4)
            return "";
        if (isContainsAccType)
            return respPrvData[3];
        return respPrvData[2];
    }

    public EBBankBalanceResponse parseNormalTodayBalance(BankBalanceRequest rqst, String rspStr) {
        String requestAccNo = rqst.getAcnt().getAccNo();
        String accTypeName = AccTypeEnum.getAccNoType(requestAccNo);
        boolean isContainsAccType = StringUtils.isNotEmpty(accTypeName);
        // Drops the prefix so the request number lines up with the bare number the bank echoes
        // back.
        if (isContainsAccType) {
            requestAccNo = requestAccNo.substring(accTypeName.length());
        }
        String requestCurrency = rqst.getBankCurrency();

        Element root = ABC_DC_Parser.parseString2Root(rspStr);
        BankResponse rsp = ABC_DC_Parser.parseHeader(root);

        // Only "0000" counts as success. Any other code becomes a service exception that carries
        // the bank's code and message, so no partial balance is returned.
        if (!"0000".equals(rsp.getResponseCode()))
            throw EBExceiptionUtil.serviceException(
                    ShowTipUtil.getResponseErrorTips(rsp.getResponseCode(), rsp.getResponseMessage()));
        Element cmp = root.getChild("Cmp");
        String RespPrvData1 = cmp.getChildTextTrim("RespPrvData1");
        String[] temp = StringUtils.split(RespPrvData1, "|");
        String accNo = parseAccNo(isContainsAccType, temp);
        String currency = parseCurrency(isContainsAccType, temp);
        // A missing DbCur element also yields "" rather than null.
        if (StringUtils.isEmpty(currency)) {
            currency = cmp.getChildTextTrim("DbCur");
            if (currency == null)
                currency = "";
        }
        Element acc = root.getChild("Acc");
        BalanceInfo balance = new BalanceInfo();
        setCurrentBalance(balance, acc.getChildTextTrim("Bal"));
        setAvailableBalance(balance, acc.getChildTextTrim("AvailBal"));
        setLastDayAvlBalance(balance, acc.getChildTextTrim("LastBal"));
        setFreezeBalance(balance, acc.getChildTextTrim("FrzAmt"));
        logger.info("解析到农行返回的'币种'为{}", currency);
        BankAcnt bankAcnt = new BankAcnt();
        balance.setBankAcnt(bankAcnt);
        setBankCurrency(balance, requestCurrency, currency);
        // The timestamp is the local clock at parse time, not a value taken from the reply.
        balance.setBalanceDateTime(LocalDateTime.now());
        // The echoed number must be non-empty and must equal, ignoring case, the stripped request
        // number after the same normalisation used in packing. On a match the result gets the full
        // original number, prefix included. Otherwise the result is flagged as an inconsistent
        // account, and its BankAcnt has no number.
        if (!StrUtil.isEmpty(accNo) && accNo.equalsIgnoreCase(AcntNumberHelper.fixAccNoTo15Or19(requestAccNo))) {
            bankAcnt.setAccNo(rqst.getAcnt().getAccNo());
        } else {
            balance.setError(BalanceUtils.inconsistentAcc());
        }
        return new EBBankBalanceResponse(Lists.newArrayList(balance));
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        // Selects this implementation only for accounts configured neither as fixed nor as
        // aggregator accounts.
        return !BankPropertyConfig.isFixedAcnt(request.getAcnt().getAccNo())
                && !BankBusinessConfig.isAggregatorsAcnt(request.getAcnt().getAccNo());
    }

}
