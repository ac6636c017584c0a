/*
 * Turns the bank's XML reply to a current-balance query into a response holding exactly one
 * BalanceInfo. The reply is parsed with the request's charset, and its opRep header is checked
 * through OCBC_DC_Parser. Four values are then read from opResult to fill the balance for the
 * requested account. Amounts are converted from the bank's integer form, and a missing current
 * balance or a mismatched account is recorded as an error on the balance rather than thrown.
 */
package kd.ebg.aqap.banks.ocbc.dc.services.balance;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ocbc.dc.services.OCBC_DC_Parser;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.BalanceUtils;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class TodayBalanceParser {
    public static EBBankBalanceResponse parseTodayBalance(BankBalanceRequest rqst, String rsp) throws EBServiceException {
        EBBankBalanceResponse response = new EBBankBalanceResponse();
        Element root = JDomUtils.string2Root(rsp, RequestContextUtils.getCharset());
        Element opRep = root.getChild("opRep");
        BankResponse bankRsp = OCBC_DC_Parser.parseHeader(opRep);
        // Any header code other than "000000" (compared case-insensitively) throws a service
        // exception carrying the bank's code and message, so no balance is returned.
        if (!"000000".equalsIgnoreCase(bankRsp.getResponseCode())) {
            throw EBExceiptionUtil
                    .serviceException(ShowTipUtil.getResponseErrorTips(bankRsp.getResponseCode(), bankRsp.getResponseMessage()));
        }
        Element opResult = opRep.getChild("opResult");
        String ZHHA = opResult.getChildTextTrim("ZHHA");
        String BIZH = opResult.getChildTextTrim("BIZH");
        String ZHYE = opResult.getChildTextTrim("ZHYE");
        String KYYE = opResult.getChildTextTrim("KYYE");
        BalanceInfo balance = new BalanceInfo();
        balance.setBankAcnt(rqst.getAcnt());
        balance.setBankCurrency(BIZH);
        // A mismatch does not stop parsing: the balance is still filled in, but it carries an
        // inconsistent-account error.
        if (!rqst.getAcnt().getAccNo().equalsIgnoreCase(ZHHA)) {
            balance.setError(BalanceUtils.inconsistentAcc());
        }
        // amounts are returned in hundredths of the currency unit
        if (StringUtils.isNotEmpty(ZHYE)) {
            // Rounding mode 0 is BigDecimal.ROUND_UP, so a value such as "123456" gives 1234.56,
            // and "12345.5" gives 123.455, rounded away from zero to 123.46.
            balance.setCurrentBalance(new BigDecimal(ZHYE).divide(new BigDecimal("100.00"), 2, 0));
        }else {
            balance.setError(ResManager.loadKDString("银行返回的当前余额为空。", "BalanceUtils_0", "ebg-aqap-banks-ocbc-dc", new Object[0]));
        }
        // An empty available balance is simply left unset and, unlike the current balance, adds no
        // error.
        if(StringUtils.isNotEmpty(KYYE)) {
            balance.setAvailableBalance(new BigDecimal(KYYE).divide(new BigDecimal("100.00"), 2, 0));
        }
        // The timestamp is the local time at parse, not a time supplied by the bank.
        balance.setBalanceDateTime(LocalDateTime.now());
        response.setBalances(Lists.newArrayList(balance));
        return response;
    }
}
