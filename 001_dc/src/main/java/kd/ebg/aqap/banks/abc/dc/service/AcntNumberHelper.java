package kd.ebg.aqap.banks.abc.dc.service;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.service.acctype.AccTypeEnum;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Account numbers as the bank wants them. The bank's accounts are 15 digits behind a 2-digit
 * province code (17 digits written together) or 19 digits; requests carry the province code
 * (DbProv/CrProv) and the number apart.
 */
public class AcntNumberHelper {

    /**
     * A 17-digit number (province code + 15 digits) becomes its 15 digits; any other is kept.
     */
    public static String fixAccNoTo15Or19(String accNo) {
        if (accNo == null) {
            return null;
        }
        String number = accNo.trim();
        return number.length() == 17 ? number.substring(2) : number;
    }

    /**
     * The last 15 characters of a longer number (e.g. an FT account: type, province code, 15
     * digits); a shorter one is kept.
     */
    public static String fixAccNoTo15(String accNo) {
        if (accNo == null) {
            return null;
        }
        String number = accNo.trim();
        return number.length() > 15 ? number.substring(number.length() - 15) : number;
    }

    /**
     * The account's province code: its configured code (bank_area_code), else the first two
     * digits of a 17-digit number.
     */
    public static String getAreaCodeByAcnt(BankAcnt acnt) {
        String areaCode = areaCodeOf(acnt.getAreaCode(), acnt.getAccNo());
        if (StringUtils.isEmpty(areaCode)) {
            throw missingAreaCode(acnt.getAccNo());
        }
        return areaCode;
    }

    /**
     * The province code of the payer's account (isIncome false: the payment's area code, the
     * account's configured code, or a 17-digit number's first two digits), or of the payee's
     * account (isIncome true: the payee's area code or a 17-digit number's first two digits, else
     * empty as other banks' accounts have none).
     */
    public static String getAreaCodeByPaymentInfo(PaymentInfo info, boolean isIncome) {
        if (isIncome) {
            String areaCode = areaCodeOf(info.getIncomeAreaCode(), info.getIncomeAccNo());
            return areaCode == null ? "" : areaCode;
        }
        String configured = info.getAreaCode();
        if (StringUtils.isEmpty(configured)) {
            BankAcnt acnt = BankAcntService.getInstance().selectByAccNo(info.getAccNo());
            configured = acnt == null ? null : acnt.getAreaCode();
        }
        String areaCode = areaCodeOf(configured, info.getAccNo());
        if (StringUtils.isEmpty(areaCode)) {
            throw missingAreaCode(info.getAccNo());
        }
        return areaCode;
    }

    private static String areaCodeOf(String configured, String accNo) {
        if (StringUtils.isNotEmpty(configured)) {
            return configured.trim();
        }
        if (accNo == null) {
            return null;
        }
        String number = accNo.trim().substring(AccTypeEnum.getAccNoType(accNo.trim()).length());
        return number.length() == 17 ? number.substring(0, 2) : null;
    }

    private static RuntimeException missingAreaCode(String accNo) {
        return EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                "账号%s未配置省市代码，请在账户的银行参数中设置省市代码。", "AcntNumberHelper_0", "ebg-aqap-banks-abc-dc"), accNo));
    }
}
