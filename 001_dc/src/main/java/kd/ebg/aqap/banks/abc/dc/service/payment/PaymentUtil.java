/*
 * Helpers for payment sequence ids and for accounts whose numbers start with FTE or FTN. Detail
 * and batch ids that already contain "KD_" pass through unchanged; otherwise a bank config flag
 * decides whether BizNoUtil adds its marker. getSeqIdFromYurref removes a leading "KD_". isFTEAcc
 * checks the account prefix and, through PreCheckFTEAcc, rejects such accounts unless they are
 * exactly 20 characters.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.BankBusinessConfig;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class PaymentUtil {

    /**
     * The "KD_" test matches anywhere in the id, not only at the start, so an id that is already
     * marked is never marked twice.
     */
    public static String getBankDetailSeqId(String id) {
        String bankDetailSeqID = id;
        if (bankDetailSeqID.contains("KD_")) {
            return bankDetailSeqID;
        }
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            return BizNoUtil.prefix_cont(bankDetailSeqID);
        }
        return bankDetailSeqID;
    }

    /**
     * The id is read from info, and msg is handed to BizNoUtil.cont only when the config flag is
     * on.
     */
    public static String getBankBatchSeqId(PaymentInfo info, String msg) {
        String bankBatchSeqID = info.getBankBatchSeqID();
        if (bankBatchSeqID.contains("KD_")) {
            return bankBatchSeqID;
        }
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            return BizNoUtil.cont(bankBatchSeqID, msg);
        }
        return bankBatchSeqID;
    }

    /**
     * If the reference starts with "KD_", that prefix is dropped. Otherwise
     * the reference is returned unchanged.
     */
    public static String getSeqIdFromYurref(String yurref) {
        if (yurref.startsWith("KD_")) {
            return yurref.substring("KD_".length());
        }
        return yurref;
    }

    /**
     * For example, "FTE" followed by 17 more characters returns true, while "FTN123" throws. Any
     * other prefix returns false without a length check.
     */
    public static boolean isFTEAcc(String accountNo) {
        if (accountNo.startsWith("FTE")) {
            PreCheckFTEAcc(accountNo);
            return true;
        } else if (accountNo.startsWith("FTN")) {
            PreCheckFTEAcc(accountNo);
            return true;
        }
        return false;
    }

    public static void PreCheckFTEAcc(String accountNo) {
        if (accountNo.length() != 20) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("FTE账户位数必须是20位", "PaymentUtil_0", "ebg-aqap-banks-abc-dc", new Object[0]));
        }
    }


}
