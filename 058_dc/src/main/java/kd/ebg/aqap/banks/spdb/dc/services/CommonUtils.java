package kd.ebg.aqap.banks.spdb.dc.services;

import kd.ebg.aqap.banks.spdb.dc.BankBusinessConfig;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.string.StringUtils;

/** Values several 浦发 messages share. */
public class CommonUtils {

    /** The KD flag sent in a note: the last 13 characters of the bank detail number (as DetailImpl reads it back). */
    private static final int KD_FLAG_LENGTH = 13;

    /** 企业客户号: the account's own (SPDB_DC_TRANSMASTERID), else the login's masterIds. */
    public static String getClientID(String accNo) {
        String clientID = BankBusinessConfig.getPayMasterID(accNo);
        if (StringUtils.isEmpty(clientID)) {
            clientID = RequestContextUtils.getBankParameterValue("masterIds");
        }
        return clientID == null ? "" : clientID.trim();
    }

    /** Whether the account is one of the reserve-fund pool's (bfj_account_pool, accounts separated by ";"). */
    public static boolean isBFJAccount(String accNo) {
        if (StringUtils.isEmpty(accNo)) {
            return false;
        }
        for (String value : BankBusinessConfig.getBFJAccounts()) {
            for (String account : value.split(";")) {
                if (accNo.trim().equals(account.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The payment's note: its explanation, led by the KD flag when SPDB_DC_IS_ADDKDFLAG is on. */
    public static String getExplanation(PaymentInfo paymentInfo) {
        return withKdFlag(paymentInfo, paymentInfo.getExplanation());
    }

    /** A payroll line's note: the explanation, else the use text, led by the KD flag when it is on. */
    public static String getExplanationForSalary(PaymentInfo paymentInfo) {
        String note = paymentInfo.getExplanation();
        if (StringUtils.isEmpty(note)) {
            note = paymentInfo.getUseCN();
        }
        return withKdFlag(paymentInfo, note);
    }

    private static String withKdFlag(PaymentInfo paymentInfo, String note) {
        String text = note == null ? "" : note;
        if (!BankBusinessConfig.isAddKDFlagToPay() || StringUtils.isEmpty(paymentInfo.getBankDetailSeqId())) {
            return text;
        }
        String id = paymentInfo.getBankDetailSeqId();
        String flag = id.length() > KD_FLAG_LENGTH ? id.substring(id.length() - KD_FLAG_LENGTH) : id;
        PaymentUtil.setKdFlagID(paymentInfo, flag);
        return BizNoUtil.cont(flag, text);
    }
}
